/*
 * Exercises the conversations tab (pager item 0) of MainActivity, with a second user connected as
 * a Peer who sends chats and notices through the server. setUp waits for SysConfig.netonlineState
 * to reach 1 before the peer connects, so messages arrive at a connected app. Rows are found by
 * their text rather than by a fixed position, because arrival order decides where they land: row,
 * click and indexOf scan the adapter, and drag feeds synthetic touch sequences to start
 * pull-to-refresh or open a swipe menu. tearDown closes the peer's connection before Session.end
 * releases the server and screen.
 */
package com.garrotix.pro.xuntong.fragment;

import static com.garrotix.pro.xuntong.Session.allText;
import static com.garrotix.pro.xuntong.Session.started;
import static com.garrotix.pro.xuntong.Session.waitFor;
import static com.garrotix.pro.xuntong.Session.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.Session.Peer;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.activity.ChatActivity;
import com.garrotix.pro.xuntong.activity.InComeMoneyRecordActivity;
import com.garrotix.pro.xuntong.activity.MainActivity;
import com.garrotix.pro.xuntong.activity.NoTitleWebActivity;
import com.garrotix.pro.xuntong.activity.PublishMsgShowActivity;
import com.garrotix.pro.xuntong.activity.ShowNewsActivity;
import com.garrotix.pro.xuntong.activity.WorkSheetServiceActivity;
import com.garrotix.pro.xuntong.bean.AcceptUserInfo;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.db.bean.MPublishMsg;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.mana.MessageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import java.time.Duration;
import java.util.List;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import stubserver.StubServer;

/**
 * The conversations tab, fed by another user (zhangsan) through the IM host.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private StubServer server;
    private ActivityController<MainActivity> main;
    private Peer zhangsan;
    /**
     * The tab's list; the persistence test replaces it after rebuilding the activity, so the
     * helpers read this field anew on each call.
     */
    private PullToRefreshSwipeMenuListView list;

    @Before
    public void setUp() throws Exception {
        server = Session.signIn("lisi");
        Session.storeContacts(server);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> SysConfig.netonlineState == 1);
        list = main.get().getMainPagerAdapter().getItem(0).getView().findViewById(R.id.lv_message);
        zhangsan = new Peer(server, "zhangsan");
    }

    @After
    public void tearDown() {
        zhangsan.nc.close();
        Session.end(server, main);
    }

    /**
     * Scans only data positions, skipping headers at the start and footers at the end, and
     * inflates each row fresh (convertView null) to read its text; returns the first row
     * containing text, or null when none does.
     */
    private View row(String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (allText(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    private void click(String text) {
        // Messages arrive asynchronously, so the row is awaited before it is clicked.
        waitFor(() -> row(text) != null);
        View row = row(text);
        // getPositionForView returns -1 for a freshly inflated row that is not attached to the
        // list, so the position then falls back to a full adapter scan, which counts headers as
        // performItemClick expects.
        int position = list.getPositionForView(row) >= 0 ? list.getPositionForView(row) : indexOf(text);
        list.performItemClick(row, position, position);
    }

    /**
     * Unlike row, scans every adapter position including headers and footers, so the result is a
     * list position, or -1 when no row matches.
     */
    private int indexOf(String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (allText(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends down, a midpoint move, a final move and up, 50 ms apart on the event clock, in
     * list-local pixels; (100,5) to (100,600) is a pull down from the top, and (300,y) to (50,y) a
     * leftward swipe across one row.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void aNewMessageShowsAsAConversationThatOpensTheChatAndPullingDownRechecksTheLink() throws Exception {
        ChatRecord hello = new ChatRecord();
        hello.setCreatorId("a1");
        hello.setMediaType(4);
        // The body is JSON whose content field is what the conversation row must show.
        hello.setMessage("{\"content\":\"下午开会\",\"isgif\":false}");
        AcceptUserInfo to = new AcceptUserInfo();
        to.setClientId("a2");
        to.setSearchType("0");
        // The peer's remote call answers ok once the server has accepted the message.
        assertEquals("ok", zhangsan.call("sendMsg", hello, to));
        waitFor(() -> row("张三") != null);
        // The row text holds the unread count 1 followed by the message content.
        assertTrue(allText(row("张三")).contains("|1|下午开会|"));

        click("张三");
        Intent chat = started(main.get(), ChatActivity.class);
        // The chat intent carries the sender as a WMAgent, so the conversation opens on creator id
        // a1.
        assertEquals("a1", ((WMAgent) chat.getSerializableExtra("key_chat_object")).getAgentId());

        // Dragging from y=5 to y=600 pulls the list from its top and starts a refresh.
        drag(100, 5, 100, 600);
        assertTrue(list.isRefreshing());
        waitFor(() -> !list.isRefreshing());
        // No toast after the refresh means the link check found the connection up.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachKindOfNoticeOpensItsScreen() throws Exception {
        // Each notice type is addressed to the signed-in user's client id a2; the clicks below
        // check that each one opens its own screen.
        zhangsan.sendNote("cmsmsg", "{\"title\":\"停水通知\",\"catalogName\":\"news\",\"cmsItemId\":\"n6\",\"serverAddress\":\""
                + SysConfig.newsWebAddress + "\"}", "a2");
        zhangsan.sendNote("linkmsg", "{\"title\":\"春季活动\",\"url\":\"/act/spring\",\"bizType\":1}", "a2");
        zhangsan.sendNote("workSheetMsg", "{\"title\":\"新的报修单\",\"flowTemplateId\":\"t9\",\"formId\":\"f3\"}", "a2");
        zhangsan.sendNote("publishMsg", "{\"msgTile\":\"系统维护\",\"msg\":\"今晚维护\"}", "a2");
        zhangsan.sendNote("redpackage_msg", "{\"senderName\":\"张三\",\"moneyCount\":8.8}", "a2");

        click("停水通知");
        Intent news = started(main.get(), ShowNewsActivity.class);
        assertEquals("n6", news.getStringExtra("cmsItemId"));
        // Opening a notice hides its unread badge.
        assertEquals(View.GONE, row("停水通知").findViewById(R.id.tv_unread_count).getVisibility());

        click("春季活动");
        // A relative link url is given a base prefix before it opens in the untitled web screen.
        assertEquals("https://portal.example/act/spring", started(main.get(), NoTitleWebActivity.class).getStringExtra("path_url"));
        zhangsan.sendNote("linkmsg", "{\"title\":\"外部链接\",\"url\":\"https://www.site.example/a\",\"bizType\":9}", "a2");
        click("外部链接");
        // A link with an absolute url and another bizType opens in the work-sheet web screen with
        // its url unchanged.
        assertEquals("https://www.site.example/a", started(main.get(), WorkSheetServiceActivity.class).getStringExtra("url"));
        click("新的报修单");
        // The work-sheet notice builds its URL from the workflow address, the session token and
        // the notice's template and form ids.
        assertEquals(SysConfig.workflowaddress + "/processShow.jsp?token=" + SysConfig.sysToken + "&templateId=t9&formId=f3",
                started(main.get(), WorkSheetServiceActivity.class).getStringExtra("url"));
        click("系统维护");
        started(main.get(), PublishMsgShowActivity.class);
        // The red-packet row shows a fixed phrase rather than the sender's fields, so it is found
        // by that phrase.
        click("给你发了一个红包");
        started(main.get(), InComeMoneyRecordActivity.class);
    }

    @Test
    public void aConversationIsDeletedBySwipeOrLongPressAndItsSenderCanBeBlocked() throws Exception {
        zhangsan.sendNote("publishMsg", "{\"msgTile\":\"系统维护\"}", "a2");
        ChatRecord hello = new ChatRecord();
        hello.setCreatorId("a1");
        hello.setMessage("在吗");
        AcceptUserInfo to = new AcceptUserInfo();
        to.setClientId("a2");
        to.setSearchType("0");
        zhangsan.call("sendMsg", hello, to);
        // Both rows must exist before indexes are taken, or chat could point at a row that later
        // moves.
        waitFor(() -> row("张三") != null && row("系统维护") != null);

        // The long-click listener is called directly with a freshly inflated row, since no real
        // touch delivers a long press here.
        AdapterView.OnItemLongClickListener longClick = list.getOnItemLongClickListener();
        int chat = indexOf("张三");
        longClick.onItemLongClick(list, list.getAdapter().getView(chat, null, list), chat, chat);
        // The row menu appears as a PopupWindow, reached through the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(popup.getContentView(), "屏蔽消息").performClick();
        waitFor(() -> "已屏蔽其消息".equals(ShadowToast.getTextOfLatestToast()));
        // Blocking is recorded on the server as the receiving user a2 screening sender a1.
        assertTrue(server.store().isScreened("a2", "a1"));

        // The same index still points at the chat, because blocking did not remove the
        // conversation.
        longClick.onItemLongClick(list, list.getAdapter().getView(chat, null, list), chat, chat);
        withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除").performClick();
        waitFor(() -> row("张三") == null);
        // Deleting also drops the conversation from MessageManager.
        assertNull(MessageManager.getChatClient("a1"));

        // Idling lets the list lay out its children, so getChildAt and getTop read real geometry.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt takes a visible-child index, so the adapter index is offset by the first
        // visible position.
        View notice = list.getChildAt(indexOf("系统维护") - list.getFirstVisiblePosition());
        float y = notice.getTop() + notice.getHeight() / 2f;
        // A leftward drag along the row's vertical centre opens its swipe menu, whose delete
        // button is then clicked.
        drag(300, y, 50, y);
        withText(notice, "删除").performClick();
        assertNull(row("系统维护"));
        // With both conversations removed, MessageManager holds none at all.
        assertFalse(MessageManager.getClientList().iterator().hasNext());
    }

    @Test
    public void pullingDownWhileForcedOffEndsWithTheNetworkError() throws Exception {
        // A Peer opened and closed under the signed-in user's own name; the wait below shows the
        // app then reports state 2.
        new Peer(server, "lisi").nc.close();
        waitFor(() -> SysConfig.netonlineState == 2);
        drag(100, 5, 100, 600);
        assertTrue(list.isRefreshing());
        // Advances the looper clock two seconds so that delayed work on the main thread can run
        // and end the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !list.isRefreshing());
        assertEquals("网络错误，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theConversationsAndWhatWasReadOutliveTheProcess() throws Exception {
        zhangsan.sendNote("publishMsg", "{\"msgTile\":\"系统维护\"}", "a2");
        click("系统维护");
        ((List<?>) Session.field(new MessageManager(), "clientList")).clear();
        main.destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        list = main.get().getMainPagerAdapter().getItem(0).getView().findViewById(R.id.lv_message);
        // Gives the rebuilt tab 200 ms of looper time to load its conversations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(allText(row("系统维护")).contains("系统通知"));
        // The read flag set by the earlier click survived the rebuild: isRead is 1.
        assertEquals(1, ((MPublishMsg) MessageManager.getChatClient("publishMsg").getMessageItem()).getIsRead());
    }
}
