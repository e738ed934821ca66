/*
 * Robolectric tests of what the chat's title button opens: group info, where a member leaves and
 * an owner removes or dissolves, and a visitor's edit screen; one more test checks how a long sent
 * message lays out. start signs in, stores contacts, builds MainActivity and waits until the app
 * is online. Extra users connect as Peers, whose connections tearDown closes before Session.end.
 * chat builds a ChatActivity for a partner, titleButton opens the screen the button starts,
 * confirm accepts the latest dialog, and returnTo hands that screen's result back to the chat.
 */
package com.garrotix.pro.xuntong.activity;

import static com.garrotix.pro.xuntong.Session.clickRow;
import static com.garrotix.pro.xuntong.Session.rowTexts;
import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.Session.Peer;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.bean.AcceptUserInfo;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.TextBean;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.mana.MessageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The chat's title button opens the group info screen (leave, remove a member, dissolve) or
 * a web visitor's edit screen, after sign-in against the stand-in server; a long sent line wraps.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoTest {
    /**
     * Set by start; the tests here keep it for Session.end in tearDown.
     */
    private StubServer server;
    private ActivityController<MainActivity> main;
    /**
     * Every Peer a test connects must be added here so its connection is closed.
     */
    private final List<Peer> peers = new ArrayList<Peer>();

    private void start(String userName) throws Exception {
        server = Session.signIn(userName);
        Session.storeContacts(server);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // A state of 1 means the IM connection is up; the tests send and receive messages only
        // after this.
        waitFor(() -> SysConfig.netonlineState == 1);
    }

    @After
    public void tearDown() {
        // Peer connections are closed before the session ends so no peer keeps talking to a
        // stopped server.
        for (Peer p : peers) {
            p.nc.close();
        }
        Session.end(server, main);
    }

    private static ChatActivity chat(Object partner) {
        // The chat partner, a group, contact or visitor item, is passed as a Serializable extra.
        return Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("key_chat_object", (Serializable) partner)).setup().get();
    }

    /** The screen the chat's title button opens for a result. */
    private static <T extends Activity> T titleButton(ChatActivity chat, Class<T> screen) {
        chat.findViewById(R.id.tv_right).performClick();
        // The title button starts its screen for a result, and the class check makes a wrong
        // screen fail here rather than at a later cast.
        Intent next = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Waits for the screen to finish and hands its result back to the chat. */
    private static void returnTo(ChatActivity chat, Activity screen) {
        waitFor(screen::isFinishing);
        // The screen's own intent stands for the request, since it was built from the intent the
        // chat started.
        shadowOf(chat).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static ListView members(GroupInfoActivity info, int rows) {
        ListView list = info.findViewById(R.id.list_view);
        // The adapter is set only after the members load, so a null adapter is waited out before
        // rows are counted.
        waitFor(() -> list.getAdapter() != null && Session.dataRows(list) == rows);
        return list;
    }

    private static ChatRecord text(String groupId, String content) {
        ChatRecord r = new ChatRecord();
        r.setChatGroupId(groupId);
        // Media type 4 marks these records as text, with the TextBean's toString as the message
        // body.
        r.setMediaType(4);
        TextBean bean = new TextBean();
        bean.setContent(content);
        r.setMessage(bean.toString());
        return r;
    }

    @Test
    public void aMemberLeavesAndNoLongerGetsTheGroupsMessages() throws Exception {
        start("lisi");
        Peer zhangsan = new Peer(server, "zhangsan");
        Peer friend = new Peer(server, "lisi_shop2");
        peers.add(zhangsan);
        peers.add(friend);
        ChatActivity chat = chat(ContactManager.findMChatGroup("cg1"));
        GroupInfoActivity info = titleButton(chat, GroupInfoActivity.class);
        // The owner is listed first, marked as 群主.
        assertEquals("张三（群主）|\n李四|\n李四(二店)|\n", rowTexts(members(info, 3)));
        // A member who is not the owner sees 退出 on the title button; the owner sees 解散, as the
        // next test shows.
        assertEquals("退出", ((TextView) info.findViewById(R.id.tv_right)).getText().toString());
        info.findViewById(R.id.tv_right).performClick();
        confirm();
        returnTo(chat, info);
        // Leaving closes the chat, drops a2 from the group on the server and removes the group
        // from the local contacts.
        assertTrue(chat.isFinishing());
        assertFalse(server.store().chatGroup("cg1").members.contains("a2"));
        assertNull(ContactManager.findMChatGroup("cg1"));

        // The group message reaching lisi_shop2 shows the group is still live for the members who
        // remain.
        zhangsan.call("sendGroupMsg", text("cg1", "还在吗"));
        waitFor(() -> friend.last() != null);
        // a message sent after the group's reaches the app after it, had the group's come
        AcceptUserInfo lisi = new AcceptUserInfo();
        // The direct message goes to lisi's client id, a2.
        lisi.setClientId("a2");
        lisi.setSearchType("0");
        zhangsan.call("sendMsg", text(null, "你好"), lisi);
        waitFor(() -> MessageManager.getChatClient("a1") != null);
        // The direct chat from a1 arrived, but no chat was opened for cg1, so lisi no longer gets
        // the group's messages.
        assertNull(MessageManager.getChatClient("cg1"));
    }

    @Test
    public void theOwnerRemovesAMemberThenDissolvesTheGroup() throws Exception {
        start("zhangsan");
        ChatActivity chat = chat(ContactManager.findMChatGroup("cg1"));
        GroupInfoActivity info = titleButton(chat, GroupInfoActivity.class);
        ListView list = members(info, 3);
        // The click at position 2 removes 李四, as the member list and the empty group list for a2
        // confirm.
        clickRow(list, 2);
        confirm();
        assertEquals("张三（群主）|\n李四(二店)|\n", rowTexts(members(info, 2)));
        assertTrue(server.store().chatGroupsOf("a2").isEmpty());

        assertEquals("解散", ((TextView) info.findViewById(R.id.tv_right)).getText().toString());
        info.findViewById(R.id.tv_right).performClick();
        confirm();
        returnTo(chat, info);
        assertTrue(chat.isFinishing());
        // Dissolving deletes the group on the server, so its last other member, a3, is left in no
        // group.
        assertNull(server.store().chatGroup("cg1"));
        assertTrue(server.store().chatGroupsOf("a3").isEmpty());
        assertNull(ContactManager.findMChatGroup("cg1"));
    }

    @Test
    public void aVisitorsEditedNameTitlesTheChatAndIsListedByCustomerManager() throws Exception {
        start("zhangsan");
        // A visitor v1 shown as 访客 connects; once its message arrives, the app holds a chat client
        // under v1.
        peers.add(new Peer(server, "v1", "customer", "v1", "访客", "a1", 4));
        waitFor(() -> MessageManager.getChatClient("v1") != null);
        ChatActivity chat = chat(MessageManager.getChatClient("v1").getMessageItem());
        CustomerEditActivity edit = titleButton(chat, CustomerEditActivity.class);
        EditText name = edit.findViewById(R.id.et_name);
        assertEquals("访客", name.getText().toString());
        // A name of spaces only counts as empty, so it is refused with a toast and the screen
        // stays open.
        name.setText("  ");
        edit.findViewById(R.id.tv_right).performClick();
        SignedIn.toast("请输入客户名称");
        assertFalse(edit.isFinishing());

        name.setText("王女士");
        ((EditText) edit.findViewById(R.id.et_mobile)).setText("13500001111");
        edit.findViewById(R.id.tv_right).performClick();
        returnTo(chat, edit);
        // The edited name comes back with the result and becomes the chat's title.
        assertEquals("王女士", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        ListView customers = Robolectric.buildActivity(CustomerManagerActivity.class).setup().get().findViewById(R.id.list_view);
        waitFor(() -> customers.getAdapter() != null);
        // The customer list ends with the edited visitor's name and mobile.
        assertTrue(rowTexts(customers).endsWith("王女士|13500001111|\n"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongSentLineWrapsBesideTheAvatar() throws Exception {
        start("zhangsan");
        ChatActivity chat = chat(ContactManager.findContact("a2"));
        StringBuilder line = new StringBuilder();
        // 100 repeats of a six-character phrase give a 600-character line.
        for (int i = 0; i < 100; i++) {
            line.append("很长的一行字");
        }
        ((EditText) chat.findViewById(R.id.et_input)).setText(line);
        chat.findViewById(R.id.btn_send).performClick();
        ListView list = chat.findViewById(R.id.lv_message);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Exact specs of 1080 by 5000 pixels, then a layout, give every row's views real
        // positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        View row = list.getChildAt(0);
        TextView text = row.findViewById(R.id.tv_msg_content);
        int left = 0;
        // The bubble's left is summed over each parent up to the row, which gives its x offset
        // within the row.
        for (View v = row.findViewById(R.id.fl_mesg_content); v != row; v = (View) v.getParent()) {
            left += v.getLeft();
        }
        // A negative offset would put the bubble past the row's left edge.
        assertTrue("bubble starts at " + left, left >= 0);
        assertTrue("lines " + text.getLineCount(), text.getLineCount() > 1);
    }
}
