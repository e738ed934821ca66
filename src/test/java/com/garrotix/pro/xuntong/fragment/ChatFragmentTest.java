package com.garrotix.pro.xuntong.fragment;

import static com.garrotix.pro.xuntong.Session.allText;
import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.Session.Peer;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.activity.ChatActivity;
import com.garrotix.pro.xuntong.activity.MainActivity;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.TextBean;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.service.XtIMServiceHost;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;
import stubserver.Store;

/**
 * The chat screen (ChatActivity with ChatFragment) as the app runs it after sign-in: zhangsan
 * signed in, MainActivity binding the IM service in-process, the other users as Peers on the
 * stand-in's IM host.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    private StubServer server;
    private ActivityController<MainActivity> main;
    private final List<Peer> peers = new ArrayList<Peer>();

    @Before
    public void signIn() throws Exception {
        SysConfig.netonlineState = 0;
        server = Session.signIn("zhangsan");
        Store store = server.store();
        WMAgent lisi = WMAgent.createCMAgent(store.publicAgent(store.account("lisi")));
        lisi.setOwnerAgentId("a1");
        ContactManager.saveWorkerList(new ArrayList<WMAgent>(Collections.singletonList(lisi)));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> SysConfig.netonlineState == 1);
    }

    @After
    public void stop() {
        for (Peer p : peers) {
            p.nc.close();
        }
        main.destroy();
        XtIMServiceHost.installed().destroy();
        server.stop();
    }

    private Peer peer(String userName) throws Exception {
        Peer p = new Peer(server, userName);
        peers.add(p);
        return p;
    }

    private static ChatActivity open(Object partner) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("key_chat_object", (Serializable) partner);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        idle(200);
        return chat;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ListView messages(ChatActivity chat) {
        return chat.findViewById(R.id.lv_message);
    }

    private static View row(ChatActivity chat, int position) {
        ListView list = messages(chat);
        return list.getAdapter().getView(position, null, list);
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        idle(100);
    }

    private static String content(ChatRecord record) {
        return new Gson().fromJson(record.getMessage(), TextBean.class).getContent();
    }

    @Test
    public void aTextReachesTheColleagueAndTheirReplyShowsInTheOpenChat() throws Exception {
        final Peer lisi = peer("lisi");
        ChatActivity chat = open(ContactManager.findContact("a2"));
        assertEquals("李四", ((android.widget.TextView) chat.findViewById(R.id.tv_title)).getText().toString());

        send(chat, "你好，李四");
        assertEquals("", ((EditText) chat.findViewById(R.id.et_input)).getText().toString());
        assertEquals(1, messages(chat).getCount());
        waitFor(() -> lisi.last() != null);
        assertEquals("你好，李四", content(lisi.last()));
        assertEquals("a1", lisi.last().getCreatorId());

        final View sent = row(chat, 0);
        waitFor(() -> row(chat, 0).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.resendbutton).getVisibility());

        ChatRecord reply = new ChatRecord();
        reply.setCreatorId("a2");
        reply.setCreatorName("李四");
        reply.setAcceptId("a1");
        reply.setMediaType(4);
        TextBean text = new TextBean();
        text.setContent("收到 http://example.com/a");
        reply.setMessage(text.toString());
        Peer.class.getName();
        assertNotNull(lisi.call("sendMsg", reply, accepter("a1")));
        waitFor(() -> messages(chat).getCount() == 2);
        assertTrue(allText(row(chat, 1)).contains("收到 http://example.com/a"));
        assertNotNull(row(chat, 1).findViewById(R.id.tv_name));
    }

    private static com.garrotix.pro.xuntong.bean.AcceptUserInfo accepter(String id) {
        com.garrotix.pro.xuntong.bean.AcceptUserInfo a = new com.garrotix.pro.xuntong.bean.AcceptUserInfo();
        a.setClientId(id);
        a.setSearchType("0");
        return a;
    }
}
