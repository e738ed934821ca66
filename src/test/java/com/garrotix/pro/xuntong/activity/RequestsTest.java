/*
 * Drives friend requests and group joins between the signed-in account and a Peer on the
 * StubServer. Each test calls start, which signs one user in, starts MainActivity and connects the
 * other user as a Peer. The Peer sends IM notes (addfriendmsg, chatgroup_notity_msg) that show up
 * as rows in the conversations tab. open clicks such a row and rebuilds the screen the app started
 * from it, so the test can agree or refuse there. Results are checked in the server's store, in
 * ContactManager and in the last note the Peer received.
 */
package com.garrotix.pro.xuntong.activity;

import static com.garrotix.pro.xuntong.Session.started;
import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.db.bean.ChatGroupMsg;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.mana.MessageManager;
import com.garrotix.pro.xuntong.Session.Peer;
import com.garrotix.pro.xuntong.utils.MessageItemType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Friend requests and joining a group: requests and answers between the app's user and
 * another user (a Peer on the IM host), reached from the conversations tab as the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    private StubServer server;
    private ActivityController<MainActivity> main;
    /**
     * tearDown closes peer.nc, so every test must call start first; otherwise peer is still null
     * and tearDown throws NullPointerException.
     */
    private Peer peer;

    /**
     * Signs in, stores the contacts and starts MainActivity. It waits until
     * SysConfig.netonlineState is 1 before the Peer is created, so the peer's first notes are sent
     * only after the app reports being online.
     */
    private void start(String userName, String peerName) throws Exception {
        server = Session.signIn(userName);
        Session.storeContacts(server);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> SysConfig.netonlineState == 1);
        peer = new Peer(server, peerName);
    }

    @After
    public void tearDown() {
        peer.nc.close();
        Session.end(server, main);
    }

    /** The screen that the conversation clientId opens, its extras passed through a Parcel as on a device. */
    private <T extends android.app.Activity> T open(String clientId, Class<T> screen) {
        // The note's conversation appears in MessageManager asynchronously, so its position is
        // looked up only once getChatClient finds it.
        waitFor(() -> MessageManager.getChatClient(clientId) != null);
        ListView list = main.get().getMainPagerAdapter().getItem(0).getView().findViewById(R.id.lv_message);
        // The adapter row is one past the conversation's index in getClientList(). For example,
        // the first client (index 0) is clicked as row 1.
        int row = MessageManager.getClientList().indexOf(MessageManager.getChatClient(clientId)) + 1;
        // This waits for more than row + 1 items, so for row 1 the adapter must already hold at
        // least 3 rows before the click.
        waitFor(() -> list.getAdapter().getCount() > row + 1);
        // The row view is built fresh from the adapter, and position and id are both passed as
        // row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The started Intent goes through a Parcel and back, so the new activity only sees extras
        // that survive parceling, as on a device. setDataPosition(0) rewinds the parcel so
        // createFromParcel reads from the start of what was written.
        Parcel parcel = Parcel.obtain();
        started(main.get(), screen).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(screen, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    /** The conversation of the group notes from senderId about groupId. */
    private static String groupNotes(String senderId, String groupId) {
        // Only the sender and group are set; MessageManager.getClientId derives from them the same
        // conversation id the app files that sender's group note under.
        ChatGroupMsg msg = new ChatGroupMsg();
        msg.setSenderId(senderId);
        msg.setChatGroupId(groupId);
        return MessageManager.getClientId(msg);
    }

    /**
     * a2 receives a type 0 request from a3. Agreeing must finish the screen, store a friend row in
     * both directions and save a3 locally under the sender name. It must also send the peer a type
     * 1 answer.
     */
    @Test
    public void anAcceptedFriendRequestMakesFriendsOnBothSides() throws Exception {
        start("lisi", "lisi_shop2");
        // senderServerAddress is the current site's domain, so the request names the same server
        // the test runs against.
        peer.sendNote("addfriendmsg", "{\"type\":0,\"senderId\":\"a3\",\"senderName\":\"李四(二店)\",\"requestMsg\":\"你好\","
                + "\"accepterId\":\"a2\",\"senderServerAddress\":\"" + SysConfig.curAppSite.getDomainAddress() + "\"}", "a2");
        AcceptFriendRequestActivity request = open(MessageItemType.NEWFRIENDMSG, AcceptFriendRequestActivity.class);
        request.findViewById(R.id.btn_agree).performClick();
        waitFor(request::isFinishing);
        // The a2→a3 row is checked as soon as the screen has finished, while the reverse a3→a2 row
        // is only waited for.
        assertNotNull(server.store().friendRow("a2", "a3"));
        waitFor(() -> server.store().friendRow("a3", "a2") != null);
        assertEquals("李四(二店)", ContactManager.findFriendAgent("a3").getAgentName());
        assertTrue(peer.lastNote().getMsg().contains("\"type\":1"));

        // A fresh NewFriendsActivity lists the handled request with its added-state suffix in its
        // first row.
        NewFriendsActivity list = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        assertEquals("李四(二店) 请求添加你为好友（已添加）", ((android.widget.TextView) rows.getAdapter().getView(0, null, rows)).getText().toString());
    }

    /**
     * A type 1 note opens AcceptFriendBackActivity instead of the request screen. No button is
     * pressed: receiving the answer alone makes a3 findable in ContactManager.
     */
    @Test
    public void anAgreedAnswerAddsTheFriend() throws Exception {
        start("lisi", "lisi_shop2");
        peer.sendNote("addfriendmsg", "{\"type\":1,\"senderId\":\"a3\",\"senderName\":\"李四(二店)\",\"accepterId\":\"a2\"}", "a2");
        AcceptFriendBackActivity back = open(MessageItemType.NEWFRIENDMSG, AcceptFriendBackActivity.class);
        assertEquals("同意了你的好友申请", ((android.widget.TextView) back.findViewById(R.id.tv_msg)).getText().toString());
        assertNotNull(ContactManager.findFriendAgent("a3"));
    }

    /** Asks GroupActivity for the group with that number; the application it opens. */
    private ApplyGroupActivity applyTo(String groupNumber) {
        // This taps tv_right, types groupNumber into the EditText that is the first child of the
        // dialog's custom panel, and confirms. It then rebuilds ApplyGroupActivity from the Intent
        // that the search starts.
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        groups.findViewById(R.id.tv_right).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((android.view.ViewGroup) ask.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(groupNumber);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the Intent queued, so started() on the next line can
        // still take it.
        waitFor(() -> shadowOf(groups).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ApplyGroupActivity.class, started(groups, ApplyGroupActivity.class)).setup().get();
    }

    /**
     * wangwu applies to group 100001 (cg1) and joins at once: the server lists a4 as a member and
     * cg1 is stored locally.
     */
    @Test
    public void anOpenGroupIsJoinedAtOnce() throws Exception {
        start("wangwu", "lisi");
        ApplyGroupActivity apply = applyTo("100001");
        apply.findViewById(R.id.tv_right).performClick();
        waitFor(apply::isFinishing);
        assertTrue(server.store().chatGroup("cg1").members.contains("a4"));
        assertNotNull(ContactManager.findMChatGroup("cg1"));
    }

    /**
     * lisi applies to 100002 (cg2) with a request message. The screen is finishing immediately
     * after the tap, without waiting, and the Peer wangwu receives a type 0 note that carries the
     * message.
     */
    @Test
    public void aJoinRequestGoesToTheOwnerAndItsAnswerAddsTheGroup() throws Exception {
        start("lisi", "wangwu");
        ApplyGroupActivity apply = applyTo("100002");
        ((EditText) apply.findViewById(R.id.requestMsg)).setText("我是业主");
        apply.findViewById(R.id.tv_right).performClick();
        assertTrue(apply.isFinishing());
        String request = peer.lastNote().getMsg();
        assertTrue(request.contains("\"requestMsg\":\"我是业主\"") && request.contains("\"type\":0"));

        // The owner's answer is built from the received request: type 0 becomes 1, and the sender
        // a2/李四 becomes a4/王五, so every group field stays the same.
        peer.sendNote("chatgroup_notity_msg", request.replace("\"type\":0", "\"type\":1")
                .replace("\"senderId\":\"a2\",\"senderName\":\"李四\"", "\"senderId\":\"a4\",\"senderName\":\"王五\""), "a2");
        // The answer's conversation is keyed by its new sender a4 and the group cg2.
        AcceptGroupBackActivity back = open(groupNotes("a4", "cg2"), AcceptGroupBackActivity.class);
        assertEquals("王五 答复了你加入 业主交流群 的申请", ((android.widget.TextView) back.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("同意你加入群 业主交流群", ((android.widget.TextView) back.findViewById(R.id.tv_msg)).getText().toString());
        assertNotNull(ContactManager.findMChatGroup("cg2"));
    }

    /**
     * Two type 0 requests for cg2, from a2 and a3, reach the owner a4, and each gets its own
     * conversation through groupNotes. Agreeing to a2 adds the member and replies with type 1,
     * while refusing a3 finishes the screen without adding a3.
     */
    @Test
    public void theOwnerAnswersEachOfTwoJoinRequestsOnce() throws Exception {
        start("wangwu", "lisi");
        for (String sender : new String[]{"a2", "a3"}) {
            peer.sendNote("chatgroup_notity_msg", "{\"type\":0,\"senderId\":\"" + sender + "\",\"senderName\":\"李四\",\"chatGroupId\":\"cg2\","
                    + "\"chatGroupName\":\"业主交流群\",\"chatGroupHostId\":\"site1\",\"chatGroupServerAddress\":\""
                    + SysConfig.curAppSite.getDomainAddress() + "\"}", "a4");
        }
        AccepGroupRequestActivity request = open(groupNotes("a2", "cg2"), AccepGroupRequestActivity.class);
        request.findViewById(R.id.btn_agree).performClick();
        waitFor(request::isFinishing);
        assertTrue(server.store().chatGroup("cg2").members.contains("a2"));
        assertTrue(peer.lastNote().getMsg().contains("\"type\":1"));

        AccepGroupRequestActivity other = open(groupNotes("a3", "cg2"), AccepGroupRequestActivity.class);
        other.findViewById(R.id.btn_refuse).performClick();
        assertTrue(other.isFinishing());
        assertFalse(server.store().chatGroup("cg2").members.contains("a3"));

        // Reopening a2's already answered request hides ll_buttons, so it cannot be answered a
        // second time.
        AccepGroupRequestActivity again = open(groupNotes("a2", "cg2"), AccepGroupRequestActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.ll_buttons).getVisibility());
    }
}
