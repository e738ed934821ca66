/*
 * Exercises ChatActivity and its ChatFragment after a real sign-in. signIn stores lisi (a2) as
 * zhangsan's worker, a3 as a friend with a note name and the group cg1, then starts MainActivity
 * and waits for online state 1. Messages reach the app through a Peer's call("sendMsg", record,
 * to(id)), and what a Peer received is read with last(). open builds ChatActivity with the partner
 * as the key_chat_object extra and idles the main looper. row lays the list out so its children
 * are bound views. Assertions read titles, rows, toasts, notifications, started Intents and
 * MessageManager counters.
 */
package com.garrotix.pro.xuntong.fragment;

import static com.garrotix.pro.xuntong.Session.allText;
import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrotix.biz.service.bean.Agent;
import com.garrotix.biz.service.bean.Customer;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.Session.Peer;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.activity.ApplyFriendActivity;
import com.garrotix.pro.xuntong.activity.ChatActivity;
import com.garrotix.pro.xuntong.activity.CustomerEditActivity;
import com.garrotix.pro.xuntong.activity.GroupInfoActivity;
import com.garrotix.pro.xuntong.activity.MainActivity;
import com.garrotix.pro.xuntong.activity.UserInfoActivity;
import com.garrotix.pro.xuntong.activity.WorkSheetServiceActivity;
import com.garrotix.pro.xuntong.bean.AcceptUserInfo;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.CustomerItem;
import com.garrotix.pro.xuntong.bean.FileBean;
import com.garrotix.pro.xuntong.bean.TextBean;
import com.garrotix.pro.xuntong.db.MessageDB;
import com.garrotix.pro.xuntong.db.bean.FMAgent;
import com.garrotix.pro.xuntong.db.bean.MChatGroup;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.dialog.DialogListener;
import com.garrotix.pro.xuntong.dialog.UseRemarkDialog;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.mana.MessageManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;
import stubserver.Store;

/**
 * The chat screen (ChatActivity hosting ChatFragment) as the app runs it after sign-in: zhangsan
 * (a1) signed in with his colleague lisi, his friend in the second shop and the group 产品交流群
 * stored, MainActivity binding the IM service in-process; the other users are Peers on the
 * stand-in's IM host.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    private StubServer server;
    private Store store;
    private ActivityController<MainActivity> main;
    /**
     * stop closes only the Peers in this list, so a Peer made with new Peer must be added by hand,
     * as the visitor is.
     */
    private final List<Peer> peers = new ArrayList<Peer>();

    @Before
    public void signIn() throws Exception {
        server = Session.signIn("zhangsan");
        store = server.store();
        WMAgent lisi = WMAgent.createWMAgent(store.publicAgent(store.account("lisi")));
        lisi.setOwnerAgentId("a1");
        ContactManager.saveWorkerList(new ArrayList<WMAgent>(Collections.singletonList(lisi)));
        FMAgent friend = new FMAgent();
        friend.setAgentId("a3");
        friend.setAgentName("李四(二店)");
        // The note name, not the agent name, becomes the friend chat's title.
        friend.setNoteName("二店李四");
        friend.setOwnerAgentId("a1");
        ContactManager.saveFriendList(new ArrayList<FMAgent>(Collections.singletonList(friend)));
        MChatGroup group = new MChatGroup();
        group.setChatGroupId("cg1");
        group.setChatGroupName("产品交流群");
        group.setHostId("site1");
        group.setOwnerAgentId("a1");
        ContactManager.saveChatGroupList(new ArrayList<MChatGroup>(Collections.singletonList(group)));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> SysConfig.netonlineState == 1);
    }

    @After
    public void stop() {
        for (Peer p : peers) {
            p.nc.close();
        }
        Session.end(server, main);
    }

    private Peer peer(String userName) throws Exception {
        Peer p = new Peer(server, userName);
        peers.add(p);
        return p;
    }

    private static ChatActivity open(Object partner) {
        // The partner is passed as a Serializable extra; anything else fails the cast with
        // ClassCastException.
        return open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("key_chat_object", (Serializable) partner));
    }

    private static ChatActivity open(Intent intent) {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Idling 200 ms of main-looper time lets the screen's delayed posts run before the test
        // reads its views.
        idle(200);
        return chat;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ListView messages(Activity chat) {
        return chat.findViewById(R.id.lv_message);
    }

    /** The row at position as the list shows it (laid out, with its listeners). */
    private static View row(Activity chat, int position) {
        // The list is measured at exactly 1080×5000 and laid out, so it creates its child views.
        // getChildAt is offset by the first visible position and returns null for a row that is
        // not laid out.
        ListView list = messages(chat);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String title(Activity chat) {
        return ((TextView) chat.findViewById(R.id.tv_title)).getText().toString();
    }

    private static EditText input(Activity chat) {
        return chat.findViewById(R.id.et_input);
    }

    private static void send(Activity chat, String text) {
        input(chat).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    private static TextBean text(ChatRecord record) {
        return new Gson().fromJson(record.getMessage(), TextBean.class);
    }

    /**
     * The record has media type 4 and carries the TextBean serialized as its message. A null
     * content is allowed because callers may replace the message afterwards.
     */
    private static ChatRecord textRecord(String from, String to, String content) {
        ChatRecord r = new ChatRecord();
        r.setCreatorId(from);
        r.setAcceptId(to);
        r.setMediaType(4);
        TextBean bean = new TextBean();
        bean.setContent(content);
        r.setMessage(bean.toString());
        return r;
    }

    private static AcceptUserInfo to(String id) {
        AcceptUserInfo a = new AcceptUserInfo();
        a.setClientId(id);
        a.setSearchType("0");
        return a;
    }

    private static void clickPopup(String item) {
        // The popup is the latest one the application opened, and the item is found by its visible
        // text.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Session.withText(popup.getContentView(), item).performClick();
        idle(100);
    }

    /** The text of the IM service's new-message count notification, null while none is shown. */
    private static String newMessagesNote() {
        // Returns the text of the first notification whose EXTRA_TEXT starts with 您有, or null if
        // none matches.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (text != null && text.toString().startsWith("您有")) {
                return text.toString();
            }
        }
        return null;
    }

    /**
     * Two messages from lisi show a count of 2. Once the chat with a2 is open, a third message
     * shows a count of 1, so the count restarted. Pausing and resuming main then removes the
     * notification.
     */
    @Test
    public void readingTheChatOrTheConversationsStartsTheNewMessageCountAgain() throws Exception {
        Peer lisi = peer("lisi");
        ServiceClient.serviceClient.saveMsgAlertOption(true, true, true, false, 0, 0);
        lisi.call("sendMsg", textRecord("a2", "a1", "一"), to("a1"));
        lisi.call("sendMsg", textRecord("a2", "a1", "二"), to("a1"));
        waitFor(() -> "您有2条新消息".equals(newMessagesNote()));

        open(ContactManager.findContact("a2"));
        lisi.call("sendMsg", textRecord("a2", "a1", "三"), to("a1"));
        waitFor(() -> newMessagesNote() != null);
        assertEquals("您有1条新消息", newMessagesNote());

        main.pause().resume();
        assertNull(newMessagesNote());
    }

    /**
     * A group message reaches both lisi and the friend, with cg1 set for lisi. The friend, the
     * temporary agent wangwu and the visitor each get their own text. The visitor's copy arrives
     * with accepter type 1.
     */
    @Test
    public void opensAConversationWithEachKindOfPartnerAndSendsToIt() throws Exception {
        final Peer lisi = peer("lisi");
        final Peer friend = peer("lisi_shop2");
        final Peer wangwu = peer("wangwu");
        // The visitor Peer is created directly rather than through peer(), so it is added to peers
        // by hand for stop to close.
        final Peer visitor = new Peer(server, "v1", "customer", "v1", "访客", "a1", 4);
        peers.add(visitor);
        waitFor(() -> MessageManager.getChatClient("v1") != null);

        ChatActivity group = open(ContactManager.findMChatGroup("cg1"));
        assertEquals("产品交流群", title(group));
        send(group, "大家好");
        waitFor(() -> lisi.last() != null && friend.last() != null);
        assertEquals("cg1", lisi.last().getChatGroupId());
        assertEquals("大家好", text(friend.last()).getContent());

        ChatActivity toFriend = open(ContactManager.findContact("a3"));
        assertEquals("二店李四", title(toFriend));
        send(toFriend, "在吗");
        waitFor(() -> "在吗".equals(text(friend.last()).getContent()));

        Agent temporary = store.publicAgent(store.account("wangwu"));
        ChatActivity interim = open(temporary);
        assertEquals("王五", title(interim));
        // A non-contact agent gets a different tv_right icon than a colleague does (compare the
        // assertion on the colleague chat).
        assertEquals("\ue64e", ((TextView) interim.findViewById(R.id.tv_right)).getText().toString());
        send(interim, "您好");
        waitFor(() -> wangwu.last() != null);
        assertEquals("a1", wangwu.last().getCreatorId());

        ChatActivity customer = open(MessageManager.getChatClient("v1").getMessageItem());
        assertEquals("访客", title(customer));
        send(customer, "欢迎光临");
        waitFor(() -> visitor.last() != null);
        assertEquals(1, visitor.last().getAccepterType());
        assertEquals("欢迎光临", text(visitor.last()).getContent());
    }

    /**
     * Sending to lisi clears the input and shows a progress bar on the row until the message is
     * delivered. The bar is then hidden and no resend button shows.
     */
    @Test
    public void aTextReachesTheColleagueAndTheirReplyShowsInTheOpenChat() throws Exception {
        final Peer lisi = peer("lisi");
        final ChatActivity chat = open(ContactManager.findContact("a2"));
        assertEquals("李四", title(chat));
        assertEquals("\ue63c", ((TextView) chat.findViewById(R.id.tv_right)).getText().toString());

        // Whitespace-only input sends nothing and adds no row.
        send(chat, "   ");
        assertEquals(0, messages(chat).getCount());
        send(chat, "你好，李四");
        assertEquals("", input(chat).getText().toString());
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.progress_bar).getVisibility());
        waitFor(() -> lisi.last() != null);
        assertEquals("你好，李四", text(lisi.last()).getContent());
        assertEquals("a1", lisi.last().getCreatorId());
        waitFor(() -> row(chat, 0).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.resendbutton).getVisibility());

        lisi.call("sendMsg", textRecord("a2", "a1", "收到[微笑]"), to("a1"));
        waitFor(() -> messages(chat).getCount() == 2);
        TextView reply = row(chat, 1).findViewById(R.id.tv_msg_content);
        assertEquals("收到[微笑]", reply.getText().toString());
        // The reply keeps its [微笑] token as text but renders it with exactly one ImageSpan. Its
        // unread count stays 0 because the chat is open.
        assertEquals(1, ((Spanned) reply.getText()).getSpans(0, reply.length(), ImageSpan.class).length);
        assertEquals(0, MessageManager.getChatClient("a2").getUnreadCount());

        // A media type 0 message is shown as HTML: tags are stripped and the link becomes a
        // ClickableSpan. Clicking the span opens WorkSheetServiceActivity with the href as url.
        ChatRecord html = textRecord("a2", "a1", null);
        html.setMediaType(0);
        html.setMessage("<b>通知</b>：<a href=\"http://127.0.0.1/n/1\">详情</a>");
        lisi.call("sendMsg", html, to("a1"));
        waitFor(() -> messages(chat).getCount() == 3);
        TextView shown = row(chat, 2).findViewById(R.id.tv_msg_content);
        assertEquals("通知：详情", shown.getText().toString());
        ((Spanned) shown.getText()).getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(shown);
        assertEquals("http://127.0.0.1/n/1", Session.started(chat, WorkSheetServiceActivity.class).getStringExtra("url"));
    }

    /**
     * The customer v9 is served by a2, so sending is refused with a toast naming the serving
     * agent. The input text is kept and no row is added.
     */
    @Test
    public void aCustomerServedByAnotherAgentCannotBeMessaged() {
        CustomerItem item = new CustomerItem();
        item.setClientId("v9");
        Customer customer = new Customer();
        customer.setCustomerName("王女士");
        item.setCustomer(customer);
        item.setServiceAgentId("a2");
        item.setServiceAgentName("李四");
        ChatActivity chat = open(item);

        send(chat, "在吗");
        assertEquals("与李四聊天中，不能发送消息", ShadowToast.getTextOfLatestToast());
        assertEquals("在吗", input(chat).getText().toString());
        assertEquals(0, messages(chat).getCount());

        // The toast is reset so the next assertion proves that extend-grid item 4 raises its own
        // refusal.
        ShadowToast.reset();
        GridView extend = chat.findViewById(R.id.extend_view);
        extend.performItemClick(null, 4, 4);
        assertEquals("与李四聊天中，不能发送消息", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With the cursor at 0, the first emoji is inserted before 好. The second child of the tab bar
     * switches panels, and item 1 there is sent at once as a gif. Its row has no tv_msg_content.
     */
    @Test
    public void anEmojiGoesIntoTheInputAndABigEmojiIsSentAtOnce() throws Exception {
        final Peer lisi = peer("lisi");
        ChatActivity chat = open(ContactManager.findContact("a2"));
        chat.findViewById(R.id.iv_emoji).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.emoji_view).getVisibility());
        ViewGroup emojiView = chat.findViewById(R.id.emoji_view);
        GridView icons = (GridView) emojiView.getChildAt(0);

        input(chat).setText("好");
        input(chat).setSelection(0);
        icons.performItemClick(null, 0, 0);
        assertEquals("[微笑]好", input(chat).getText().toString());

        ((ViewGroup) emojiView.getChildAt(1)).getChildAt(1).performClick();
        ((GridView) emojiView.getChildAt(0)).performItemClick(null, 1, 1);
        idle(100);
        assertEquals(1, messages(chat).getCount());
        assertNull(row(chat, 0).findViewById(R.id.tv_msg_content));
        waitFor(() -> lisi.last() != null);
        assertTrue(text(lisi.last()).isgif());
        assertEquals("[动图:加油]", text(lisi.last()).getContent());
    }

    /**
     * Extend-grid item 4 opens selectCommWordsDialog, whose list is the second child of its view.
     * Once the server's two phrases load, tapping index 1 sends that phrase, and the dialog is no
     * longer added.
     */
    @Test
    public void aCommonPhraseIsChosenFromTheServersListAndSent() throws Exception {
        final Peer lisi = peer("lisi");
        ChatActivity chat = open(ContactManager.findContact("a2"));
        chat.findViewById(R.id.iv_extend).performClick();
        ((GridView) chat.findViewById(R.id.extend_view)).performItemClick(null, 4, 4);
        idle(100);
        DialogFragment dialog = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("selectCommWordsDialog");
        final ListView words = (ListView) ((ViewGroup) dialog.getView()).getChildAt(1);
        waitFor(() -> words.getCount() == 2);
        Session.clickRow(words, 1);
        waitFor(() -> lisi.last() != null);
        assertEquals("稍等，我帮您查一下。", text(lisi.last()).getContent());
        assertTrue(allText(row(chat, 0)).contains("稍等，我帮您查一下。"));
        idle(100);
        assertFalse(dialog.isAdded());
    }

    /**
     * directSend with a sendBody shows the card preview. tvSendDirect sends it as media type 10
     * with the body unchanged and hides the preview.
     */
    @Test
    public void aSharedCardIsSentDirectlyToTheTemporaryAgent() throws Exception {
        final Peer wangwu = peer("wangwu");
        String card = "{\"title\":\"春季新品\",\"price\":\"¥99\",\"description\":\"限时优惠\",\"url\":\"http://127.0.0.1/p/1\"}";
        ChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("key_chat_object", store.publicAgent(store.account("wangwu")))
                .putExtra("key_chat_type", "interim").putExtra("directSend", true).putExtra("sendBody", card));
        View preview = chat.findViewById(R.id.flShowMsg);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(allText(preview).contains("春季新品|¥99|限时优惠|"));

        chat.findViewById(R.id.tvSendDirect).performClick();
        idle(200);
        assertEquals(View.GONE, preview.getVisibility());
        assertTrue(allText(row(chat, 0)).contains("春季新品"));
        waitFor(() -> wangwu.last() != null);
        assertEquals(10, wangwu.last().getMediaType());
        assertEquals(card, wangwu.last().getMessage());
    }

    /**
     * Twenty messages one second apart leave 20 unread. Opening the chat shows the newest 15 (消息6
     * to 消息20) and clears the unread count. Only the first row shows a timestamp, because the
     * second is one second later.
     */
    @Test
    public void olderHistoryComesPageByPageFromTheMessageStore() throws Exception {
        Peer lisi = peer("lisi");
        long start = System.currentTimeMillis() - 3600 * 1000;
        for (int i = 1; i <= 20; i++) {
            ChatRecord r = textRecord("a2", "a1", "消息" + i);
            r.setCreateTime(new Date(start + i * 1000));
            lisi.call("sendMsg", r, to("a1"));
        }
        waitFor(() -> MessageManager.getChatClient("a2") != null && MessageManager.getChatClient("a2").getChatOldRecord().size() == 20);
        assertEquals(20, MessageManager.getChatClient("a2").getUnreadCount());

        ChatActivity chat = open(ContactManager.findContact("a2"));
        assertEquals(15, messages(chat).getCount());
        assertTrue(allText(row(chat, 0)).contains("消息6"));
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.tv_mesage_time).getVisibility());
        assertEquals(View.GONE, row(chat, 1).findViewById(R.id.tv_mesage_time).getVisibility());
        assertEquals(0, MessageManager.getChatClient("a2").getUnreadCount());

        SwipeRefreshLayout swipe = chat.findViewById(R.id.chat_swipe_layout);
        ((SwipeRefreshLayout.OnRefreshListener) Session.field(swipe, "mListener")).onRefresh();
        idle(600);
        // The refresh loads the remaining 5 (20 - 15), which brings the list to 20 rows starting
        // at 消息1. The swipe is then disabled because no older page is left.
        assertEquals(20, messages(chat).getCount());
        assertTrue(allText(row(chat, 0)).contains("消息1|"));
        assertFalse(swipe.isEnabled());
    }

    /**
     * A file (media type 6) and a text arrive from lisi. Copy puts the text on the clipboard and
     * leaves both rows. Delete removes a row from the list and from MessageDB.
     */
    @Test
    public void aMessageIsCopiedOrDeletedAndAFailedOneResent() throws Exception {
        final Peer lisi = peer("lisi");
        final ChatActivity chat = open(ContactManager.findContact("a2"));
        ChatRecord file = new ChatRecord();
        file.setCreatorId("a2");
        file.setAcceptId("a1");
        file.setMediaType(6);
        FileBean bean = new FileBean();
        bean.setId("f1.pdf");
        bean.setFileName("报价单.pdf");
        bean.setFileLength("1.2K");
        file.setMessage(bean.toString());
        lisi.call("sendMsg", file, to("a1"));
        lisi.call("sendMsg", textRecord("a2", "a1", "复制我"), to("a1"));
        waitFor(() -> messages(chat).getCount() == 2);

        // the list fills from the bottom: the file row, whose menu is only "delete", is bound last
        row(chat, 1).findViewById(R.id.tv_msg_content).performLongClick();
        clickPopup("复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制我", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(2, messages(chat).getCount());

        row(chat, 1).findViewById(R.id.tv_msg_content).performLongClick();
        clickPopup("删除");
        assertEquals(1, messages(chat).getCount());
        assertEquals(1, MessageDB.newInstance().getChatRecordPage("a2", 0, 15).size());

        // With the connection closed, a send shows the resend button. After reconnecting, pressing
        // it shows the progress bar again until the peer receives the message.
        ServiceClient.serviceClient.closeTempConnect();
        waitFor(() -> SysConfig.netonlineState == 0);
        send(chat, "断线时发的");
        waitFor(() -> row(chat, 1).findViewById(R.id.resendbutton).getVisibility() == View.VISIBLE);
        ServiceClient.serviceClient.openConnect();
        waitFor(() -> SysConfig.netonlineState == 1);
        row(chat, 1).findViewById(R.id.resendbutton).performClick();
        assertEquals(View.VISIBLE, row(chat, 1).findViewById(R.id.progress_bar).getVisibility());
        waitFor(() -> lisi.last() != null && "断线时发的".equals(text(lisi.last()).getContent()));
        waitFor(() -> row(chat, 1).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(chat, 1).findViewById(R.id.resendbutton).getVisibility());
    }

    /**
     * The avatar opens UserInfoActivity with agentId and hostId, and the title button opens it
     * with agentNo. For a stranger the title button opens ApplyFriendActivity, and for the group
     * it opens GroupInfoActivity for a result. The group chat finishes only when isFinish is "1".
     */
    @Test
    public void theAvatarAndTheTitleButtonOpenThePartnersScreens() throws Exception {
        Peer lisi = peer("lisi");
        ChatActivity chat = open(ContactManager.findContact("a2"));
        ChatRecord hello = textRecord("a2", "a1", "你好");
        hello.setSenderHostId("site1");
        lisi.call("sendMsg", hello, to("a1"));
        waitFor(() -> messages(chat).getCount() == 1);
        row(chat, 0).findViewById(R.id.iv_message_head_click).performClick();
        Intent profile = Session.started(chat, UserInfoActivity.class);
        assertEquals("a2", profile.getStringExtra("agentId"));
        assertEquals("site1", profile.getStringExtra("hostId"));
        chat.findViewById(R.id.tv_right).performClick();
        assertEquals("a2", Session.started(chat, UserInfoActivity.class).getStringExtra("agentNo"));

        ChatActivity stranger = open(store.publicAgent(store.account("wangwu")));
        stranger.findViewById(R.id.tv_right).performClick();
        assertEquals("a4", ((Agent) Session.started(stranger, ApplyFriendActivity.class).getSerializableExtra("agent")).getId());

        ChatActivity group = open(ContactManager.findMChatGroup("cg1"));
        group.findViewById(R.id.tv_right).performClick();
        Intent info = shadowOf(group).getNextStartedActivityForResult().intent;
        assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("cg1", info.getStringExtra("chatGroupId"));
        shadowOf(group).receiveResult(info, Activity.RESULT_OK, new Intent().putExtra("isFinish", "0"));
        assertFalse(group.isFinishing());
        shadowOf(group).receiveResult(info, Activity.RESULT_OK, new Intent().putExtra("isFinish", "1"));
        assertTrue(group.isFinishing());

        // For a visitor the title button opens CustomerEditActivity for a result, and the returned
        // customer's name becomes the chat title.
        CustomerItem item = new CustomerItem();
        item.setClientId("v9");
        Customer customer = new Customer();
        customer.setCustomerName("访客");
        item.setCustomer(customer);
        ChatActivity visitor = open(item);
        visitor.findViewById(R.id.tv_right).performClick();
        Intent edit = shadowOf(visitor).getNextStartedActivityForResult().intent;
        assertEquals(CustomerEditActivity.class.getName(), edit.getComponent().getClassName());
        Customer renamed = new Customer();
        renamed.setCustomerName("王女士");
        shadowOf(visitor).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("customer", renamed));
        assertEquals("王女士", title(visitor));
    }

    /**
     * The transfer text is shown as the customer name plus a link text, with the id hidden.
     * Clicking the link finishes this chat and opens a chat with CustomerItem v7 under that name.
     */
    @Test
    public void aTransferNoticeLinksToTheTransferredCustomersChat() throws Exception {
        Peer lisi = peer("lisi");
        ChatActivity chat = open(ContactManager.findContact("a2"));
        lisi.call("sendMsg", textRecord("a2", "a1", "我为您转接客户:王女士,客户ID:v7"), to("a1"));
        waitFor(() -> messages(chat).getCount() == 1);
        TextView notice = row(chat, 0).findViewById(R.id.tv_msg_content);
        assertEquals("我为您转接客户:王女士点击查看", notice.getText().toString());

        ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(notice);
        assertTrue(chat.isFinishing());
        Intent next = Session.started(chat, ChatActivity.class);
        CustomerItem item = (CustomerItem) next.getSerializableExtra("key_chat_object");
        assertEquals("v7", item.getClientId());
        assertEquals("王女士", item.getCustomer().getCustomerName());
    }

    /**
     * A blank remark toasts notnull and keeps the dialog open. " 老李 " is confirmed trimmed, and
     * the listener hears confirm then close, never cancel.
     */
    @Test
    public void theRemarkDialogWantsTextAndTheWaitMessageShowsUntilClosed() {
        ChatActivity chat = open(ContactManager.findContact("a3"));
        final List<String> heard = new ArrayList<String>();
        final UseRemarkDialog dialog = new UseRemarkDialog();
        dialog.setUserRemark("二店李四");
        dialog.setDialogListener(new DialogListener() {
            public void onConfirm(DialogFragment d) {
                heard.add("confirm " + dialog.getUserRemark());
            }

            public void onCancel(DialogFragment d) {
                heard.add("cancel");
            }

            public void onClose(DialogFragment d) {
                heard.add("close");
            }
        });
        dialog.show(chat.getSupportFragmentManager(), "useRemarkDialog");
        idle(100);
        EditText words = dialog.getDialog().findViewById(R.id.words);
        assertEquals("二店李四", words.getText().toString());
        words.setText("  ");
        dialog.getDialog().findViewById(R.id.button_submit).performClick();
        assertEquals(chat.getString(R.string.notnull), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        words.setText(" 老李 ");
        dialog.getDialog().findViewById(R.id.button_submit).performClick();
        idle(100);
        assertEquals("[confirm 老李, close]", heard.toString());

        // openTipDialog shows its text in tv_msg, and closeTipDialog hides that dialog.
        chat.openTipDialog("正在转接，请稍等");
        idle(100);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
        assertEquals("正在转接，请稍等", msg.getText().toString());
        chat.closeTipDialog();
        idle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
