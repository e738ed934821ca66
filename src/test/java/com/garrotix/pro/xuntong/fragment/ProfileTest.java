/*
 * Opens UserInfoActivity for a given agent after signing in as a given user, then checks what the
 * profile shows and what its buttons start. profile() builds the screen in two stages so the
 * button bar can be checked hidden before the rest of the lifecycle runs, then waits for the
 * nickname to be filled in. connect() adds MainActivity and a second user as a Peer when a test
 * needs the IM link, so notes the app sends can be read on the peer; it must follow profile(),
 * which sets server. tearDown closes the peer only when one was made, since tests that never
 * connect leave peer and main null.
 */
package com.garrotix.pro.xuntong.fragment;

import static com.garrotix.pro.xuntong.Session.started;
import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garrotix.biz.service.bean.Agent;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.activity.ApplyFriendActivity;
import com.garrotix.pro.xuntong.activity.ChatActivity;
import com.garrotix.pro.xuntong.activity.MainActivity;
import com.garrotix.pro.xuntong.activity.PhotoShowActivity;
import com.garrotix.pro.xuntong.activity.ShowSellerActivity;
import com.garrotix.pro.xuntong.activity.UserInfoActivity;
import com.garrotix.pro.xuntong.bean.NotifiyMsg;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.Session.Peer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Someone's profile (UserInfoActivity) and what it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StubServer server;
    private ActivityController<MainActivity> main;
    private Peer peer;

    private UserInfoActivity profile(String userName, String agentId) throws Exception {
        server = Session.signIn(userName);
        Session.storeContacts(server);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("agentNo", agentId);
        // create and start show the profile screen and send the first call, but do not run the second answer
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class, open).create().start();
        // Between start and postCreate the button layout is still hidden.
        assertEquals(View.GONE, controller.get().findViewById(R.id.buttonlayout).getVisibility());
        UserInfoActivity activity = controller.postCreate(null).resume().visible().get();
        // The nickname is filled in asynchronously; non-empty text means the profile answer has
        // been applied.
        waitFor(() -> text(activity, R.id.tv_nickname).length() > 0);
        return activity;
    }

    /** The main screen, its IM service connected, and the other user on the IM host. */
    private void connect(String peerName) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> SysConfig.netonlineState == 1);
        peer = new Peer(server, peerName);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        if (peer != null) {
            peer.nc.close();
        }
        Session.end(server, main);
    }

    @Test
    public void aColleaguesProfileShowsTheUserAndOpensTheChatTheAvatarAndTheShop() throws Exception {
        UserInfoActivity activity = profile("zhangsan", "a2");
        // A colleague's profile shows name with user name and the full phone number.
        assertEquals("李四(lisi)", text(activity, R.id.tv_nickname));
        assertEquals("13800000002", text(activity, R.id.tv_phone_value));
        // Place and the two publish labels load later than the nickname, hence the waits.
        waitFor(() -> text(activity, R.id.tv_place).equals("中国 广东省 深圳市"));
        waitFor(() -> text(activity, R.id.gosehand).equals("未发布") && text(activity, R.id.norole).equals("未发布"));
        // Add-friend and delete-friend buttons stay hidden for a colleague.
        assertEquals(View.GONE, activity.findViewById(R.id.addfriendbtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.deletefriendbtn).getVisibility());

        activity.findViewById(R.id.btn_).performClick();
        // The chat button opens the chat keyed on the profiled agent id.
        assertEquals("a2", ((WMAgent) started(activity, ChatActivity.class).getSerializableExtra("key_chat_object")).getAgentId());
        activity.findViewById(R.id.iv_head).performClick();
        // The avatar viewer receives the head-icon URL for agent a2 as its first image.
        assertTrue(started(activity, PhotoShowActivity.class).getStringArrayListExtra("imsgurls").get(0).endsWith("/getHeadIcon?userId=a2"));
        // The business entry is clicked only once exactly one item has been added to its
        // container.
        waitFor(() -> ((android.view.ViewGroup) activity.findViewById(R.id.bizContainer)).getChildCount() == 1);
        activity.findViewById(R.id.bizlayout).performClick();
        // The shop screen opens on the seller item s1.
        assertEquals("s1", started(activity, ShowSellerActivity.class).getStringExtra("cmsItemId"));
    }

    @Test
    public void aStrangerGetsAFriendRequest() throws Exception {
        UserInfoActivity activity = profile("lisi", "a3");
        // Connected after the profile is up, so the peer receives the friend-request note sent
        // below.
        connect("lisi_shop2");
        // For this viewer the role label reads no permission, the phone is masked and the chat
        // button is hidden.
        waitFor(() -> text(activity, R.id.norole).equals("无权限"));
        assertEquals("******", text(activity, R.id.tv_phone_value));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_).getVisibility());

        activity.findViewById(R.id.addfriendbtn).performClick();
        Intent apply = started(activity, ApplyFriendActivity.class);
        // The apply screen receives the profiled agent as an Agent.
        assertEquals("a3", ((Agent) apply.getSerializableExtra("agent")).getId());
        ApplyFriendActivity applyActivity = Robolectric.buildActivity(ApplyFriendActivity.class, apply).setup().get();
        ((EditText) applyActivity.findViewById(R.id.requestMsg)).setText("我是李四");
        applyActivity.findViewById(R.id.tv_right).performClick();
        // Sending the request finishes the apply screen.
        assertTrue(applyActivity.isFinishing());
        NotifiyMsg request = peer.lastNote();
        assertEquals("addfriendmsg", request.getMsgType());
        // The note is an addfriendmsg whose JSON carries type 0 and the typed request text.
        assertTrue(request.getMsg().contains("\"type\":0") && request.getMsg().contains("\"requestMsg\":\"我是李四\""));
    }

    @Test
    public void aFriendsRemarkIsEditedAndTheFriendIsDeletedOnBothSides() throws Exception {
        UserInfoActivity activity = profile("zhangsan", "a3");
        connect("lisi_shop2");
        // The existing remark is shown before editing.
        assertEquals("二店李四", text(activity, R.id.tv_mark));

        activity.findViewById(R.id.userremarklayout).performClick();
        // The dialog fragment is shown through a transaction, so the looper is idled before
        // looking it up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment remark = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("useRemarkDialog");
        ((EditText) remark.getDialog().findViewById(R.id.words)).setText("老李");
        remark.getDialog().findViewById(R.id.button_submit).performClick();
        // The label updates at once, while the server's friend row changes asynchronously, hence
        // the wait.
        assertEquals("老李", text(activity, R.id.tv_mark));
        waitFor(() -> "老李".equals(server.store().friendRow("a1", "a3").getNoteName()));

        activity.findViewById(R.id.deletefriendbtn).performClick();
        // Idled for the same reason as the remark dialog, before the confirm fragment is found by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("commAlertDialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete finishes the profile screen.
        waitFor(activity::isFinishing);
        // Friend rows are removed in both directions; the reverse row may lag, so it is awaited.
        assertNull(server.store().friendRow("a1", "a3"));
        waitFor(() -> server.store().friendRow("a3", "a1") == null);
        // The friend is also gone from ContactManager.
        assertNull(ContactManager.findFriendAgent("a3"));
        // The peer receives a note carrying type 3.
        assertTrue(peer.lastNote().getMsg().contains("\"type\":3"));
    }
}
