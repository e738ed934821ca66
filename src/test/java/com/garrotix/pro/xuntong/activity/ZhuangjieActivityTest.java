/*
 * Tests handing the web visitor v1 from zhangsan (a1) to a colleague. signIn stores lisi and
 * wangwu as a1's workers, starts MainActivity, waits for online state 1 and connects v1 as a
 * "customer" Peer. pick takes SelectAgentActivity in its zhuanjie module to ZhuangjieActivity, and
 * screen records every controller so stop can close the peers and end all screens together with
 * main. Outcomes are read from the colleague Peer, from toasts and from the live CustomerItem in
 * MessageManager.
 */
package com.garrotix.pro.xuntong.activity;

import static com.garrotix.pro.xuntong.Session.clickRow;
import static com.garrotix.pro.xuntong.Session.rowTexts;
import static com.garrotix.pro.xuntong.Session.started;
import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.Session.Peer;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.bean.CustomerItem;
import com.garrotix.pro.xuntong.bean.TextBean;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.Store;

/**
 * zhangsan (a1) serves the web visitor v1 and hands it to a colleague (SelectAgentActivity,
 * ZhuangjieActivity); the stand-in's IM host moves the visitor; the colleague lisi is a Peer.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhuangjieActivityTest {
    private StubServer server;
    private ActivityController<MainActivity> main;
    private final List<Peer> peers = new ArrayList<Peer>();
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void signIn() throws Exception {
        server = Session.signIn("zhangsan");
        Store store = server.store();
        List<WMAgent> colleagues = new ArrayList<WMAgent>();
        for (String name : new String[]{"lisi", "wangwu"}) {
            // Each colleague is built from the server's public agent and given a1 as owner before
            // saveWorkerList stores the pair.
            WMAgent a = WMAgent.createWMAgent(store.publicAgent(store.account(name)));
            a.setOwnerAgentId("a1");
            colleagues.add(a);
        }
        ContactManager.saveWorkerList(colleagues);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> SysConfig.netonlineState == 1);
        peers.add(new Peer(server, "v1", "customer", "v1", "王女士", "a1", 4));
        // The tests start only once v1's conversation exists, since visitor() and pick rely on it.
        waitFor(() -> MessageManager.getChatClient("v1") != null);
    }

    @After
    public void stop() {
        for (Peer p : peers) {
            p.nc.close();
        }
        // main is added last, so Session.end receives it along with every screen built during the
        // test.
        screens.add(main);
        Session.end(server, screens.toArray(new ActivityController<?>[0]));
    }

    /** An activity built and started; the test ends it. */
    private <T extends Activity> T screen(Class<T> type, Intent intent) {
        // The controller is kept in screens, so stop ends it even when an assertion fails midway.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The colleague picked in SelectAgentActivity (row 1 李四, 2 王五), its transfer screen open. */
    private ZhuangjieActivity pick(int row) {
        // The extras are module zhuanjie, customerId v1 and agentType 1.
        Intent select = new Intent(RuntimeEnvironment.getApplication(), SelectAgentActivity.class)
                .putExtra("module", "zhuanjie").putExtra("customerId", "v1").putExtra("agentType", 1);
        SelectAgentActivity activity = screen(SelectAgentActivity.class, select);
        ListView list = activity.findViewById(R.id.list_view);
        // The rows must be exactly lisi then wangwu. clickRow is zero-based, so pick(1) clicks
        // index 0 (李四) and pick(2) clicks index 1 (王五).
        assertEquals("李四|lisi|\n王五|wangwu|\n", rowTexts(list));
        clickRow(list, row - 1);
        Intent next = started(activity, ZhuangjieActivity.class);
        assertEquals("v1", next.getStringExtra("customerId"));
        return screen(ZhuangjieActivity.class, next);
    }

    /**
     * This reads the CustomerItem held by MessageManager at call time, so after a transfer it
     * shows the new serving agent.
     */
    private static CustomerItem visitor() {
        return (CustomerItem) MessageManager.getChatClient("v1").getMessageItem();
    }

    @Test
    public void theVisitorGoesToTheChosenColleagueWhoIsTold() throws Exception {
        final List<Object> toLisi = new ArrayList<Object>();
        // This Peer subclass overrides customerOnline to record each CustomerItem that is pushed
        // to lisi.
        Peer lisi = new Peer(server, "lisi") {
            public void customerOnline(CustomerItem item) {
                toLisi.add(item);
            }
        };
        peers.add(lisi);
        ZhuangjieActivity transfer = pick(1);
        assertEquals("客服转接", ((TextView) transfer.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("李四", ((TextView) transfer.findViewById(R.id.agentName)).getText().toString());

        transfer.findViewById(R.id.agreebtn).performClick();
        // The test waits for both the customer push and a chat message, since the transfer
        // delivers them separately.
        waitFor(() -> !toLisi.isEmpty() && lisi.last() != null);
        CustomerItem moved = (CustomerItem) toLisi.get(0);
        assertEquals("v1", moved.getClientId());
        assertEquals("a2", moved.getServiceAgentId());
        // lisi also receives a text whose content names the customer and its id.
        assertEquals("我为您转接客户:王女士,客户ID:v1",
                new Gson().fromJson(lisi.last().getMessage(), TextBean.class).getContent());
        assertEquals("a2", visitor().getServiceAgentId());
        assertEquals("李四", visitor().getServiceAgentName());
        // A successful transfer starts MainActivity from the transfer screen.
        started(transfer, MainActivity.class);
    }

    /**
     * The transfer goes to wangwu, who has no Peer connected in this test.
     */
    @Test
    public void aTransferIsRefusedOfflineOrToAColleagueWhoIsAway() throws Exception {
        ZhuangjieActivity transfer = pick(2);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // With no active network the refusal toast is checked without waiting, and the saved
        // NetworkInfo is restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        transfer.findViewById(R.id.agreebtn).performClick();
        assertEquals("网络未连接，转接失败", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(connected);
        transfer.findViewById(R.id.agreebtn).performClick();
        // Once connected, the server refuses the transfer, v1 stays with a1 and nothing is
        // started.
        waitFor(() -> "转接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a1", visitor().getServiceAgentId());
        assertNull(shadowOf(transfer).getNextStartedActivity());
    }

    /**
     * In the onlinetime module, tapping the first row toasts lisi's online time. lisi connected
     * just before, so it reads 0 hours 0 minutes.
     */
    @Test
    public void onlineTimeShowsTheChosenColleaguesTimeOnline() throws Exception {
        peers.add(new Peer(server, "lisi"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAgentActivity.class).putExtra("module", "onlinetime");
        SelectAgentActivity activity = screen(SelectAgentActivity.class, intent);
        assertEquals("在线时长", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        clickRow(activity.findViewById(R.id.list_view), 0);
        waitFor(() -> "李四在线时长：0小时0分钟".equals(ShadowToast.getTextOfLatestToast()));
    }
}
