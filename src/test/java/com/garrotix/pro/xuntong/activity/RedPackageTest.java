/*
 * Robolectric tests of tipping a forum post's author. zhangsan opens post p1, presses its tip
 * button, waits while the dialog rolls the amount, and sends it to PayRedPackageActivity, whose
 * pay button goes to the server's payManager destination. lisi is a Peer connected to the same
 * server; what it receives is collected in lisi.got, where note looks for the first NotifiyMsg.
 * Every activity built through screen is recorded, and stop adds main last, so Session.end can end
 * all of them after lisi's connection is closed. income rebuilds lisi's income list by switching
 * SysConfig.curAgentId to a2.
 */
package com.garrotix.pro.xuntong.activity;

import static com.garrotix.pro.xuntong.Session.rowTexts;
import static com.garrotix.pro.xuntong.Session.started;
import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrotix.biz.service.bean.RedPackage;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.Session.Peer;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.bean.NotifiyMsg;
import com.google.gson.GsonBuilder;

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
import java.util.ArrayList;
import java.util.List;

import stubserver.PayManager;
import stubserver.StubServer;

/**
 * zhangsan tips the author of a forum post (李四, a Peer) with a red package: the dialog
 * rolls the amount, PayRedPackageActivity pays it through the stand-in's pay service, which
 * answers unpaid; only here, among the tests, is it replaced by one that answers paid.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPackageTest {
    private StubServer server;
    private ActivityController<MainActivity> main;
    private Peer lisi;
    /**
     * Controllers of every screen built through screen; stop passes them all to Session.end.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void signIn() throws Exception {
        server = Session.signIn("zhangsan");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Tests start only once SysConfig.netonlineState reaches 1, and only then is the peer for
        // lisi created.
        waitFor(() -> SysConfig.netonlineState == 1);
        lisi = new Peer(server, "lisi");
    }

    @After
    public void stop() {
        // lisi's connection is closed before the session and its screens are ended.
        lisi.nc.close();
        screens.add(main);
        Session.end(server, screens.toArray(new ActivityController<?>[0]));
    }

    /** An activity built and started; the test ends it. */
    private <T extends Activity> T screen(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Recording the controller is what lets stop end this screen; an activity built without
        // going through screen would be left running.
        screens.add(controller);
        return controller.get();
    }

    /** The post p1's tip button pressed: the dialog, its amount rolled. */
    private ShowCmsItemActivity tip() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShowCmsItemActivity.class)
                .putExtra("serverAddress", SysConfig.forumWebAddress)
                .putExtra("cmsItemId", "p1").putExtra("catalogName", "forum");
        ShowCmsItemActivity show = screen(ShowCmsItemActivity.class, open);
        View tip = show.findViewById(R.id.redPackageBtn);
        // The tip button becomes visible only once the post has loaded, so its visibility is
        // waited for.
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        tip.performClick();
        // The main looper is advanced by clock time: after 100 ms the send button is still
        // disabled while the amount rolls, and after 3 more seconds it is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(dialogView(show).findViewById(R.id.sendRedPackageButton).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(dialogView(show).findViewById(R.id.sendRedPackageButton).isEnabled());
        return show;
    }

    private static View dialogView(ShowCmsItemActivity show) {
        // The dialog is a fragment found by its tag, so its view is looked up again on each use
        // instead of being kept.
        return show.getSupportFragmentManager().findFragmentByTag("sendRedPackageDialog").getView();
    }

    /** The rolled amount sent: the payment screen for it. */
    private PayRedPackageActivity pay() {
        ShowCmsItemActivity show = tip();
        // The amount is read as displayed before sending, so the extras and the pay screen's text
        // can be checked against it.
        float amount = Float.parseFloat(((EditText) dialogView(show).findViewById(R.id.moneyred)).getText().toString());
        dialogView(show).findViewById(R.id.sendRedPackageButton).performClick();
        Intent next = started(show, PayRedPackageActivity.class);
        assertEquals("打赏红包(李四)", next.getStringExtra("payName"));
        assertEquals("Robolectric 怎么测试界面？", next.getStringExtra("relationTitle"));
        RedPackage redPackage = (RedPackage) next.getSerializableExtra("redPackage");
        // The RedPackage extra must carry the rolled amount exactly (delta 0), lisi's agent id a2
        // as receiver, and post p1 as the relation.
        assertEquals(amount, redPackage.getMoneyCount(), 0);
        assertEquals("a2", redPackage.getAcceptRedPackageAgentId());
        assertEquals("p1", redPackage.getRelationId());
        PayRedPackageActivity pay = screen(PayRedPackageActivity.class, next);
        // The pay screen shows the amount with two decimals and the unit; for example, 1.5 shows
        // as 1.50元.
        assertEquals(String.format("%.2f元", amount), ((TextView) pay.findViewById(R.id.moneyCount)).getText().toString());
        return pay;
    }

    private NotifiyMsg note() {
        // Returns the first NotifiyMsg lisi received, or null while none has arrived.
        for (Object o : lisi.got) {
            if (o instanceof NotifiyMsg) {
                return (NotifiyMsg) o;
            }
        }
        return null;
    }

    /** Lisi's income list as InComeMoneyRecordActivity shows it. */
    private String income() {
        // Switching the current agent to a2 makes the income screen load lisi's records. It is
        // left switched afterwards, so this call belongs at the end of a test.
        SysConfig.curAgentId = "a2";
        InComeMoneyRecordActivity activity = screen(InComeMoneyRecordActivity.class, null);
        ListView list = activity.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        return rowTexts(list);
    }

    @Test
    public void aPaidTipReachesTheAuthorAndHisIncome() {
        // Overriding charge to answer paid lets the whole paid path run; the destination must be
        // replaced before pay is pressed.
        server.destinations.put("payManager", new PayManager(server.store()) {
            @Override
            protected String charge(String agentId, float amount) {
                return "paid";
            }
        });
        PayRedPackageActivity pay = pay();
        // The amount is read back from the pay screen's own intent so it can be compared with what
        // lisi receives.
        float amount = ((RedPackage) pay.getIntent().getSerializableExtra("redPackage")).getMoneyCount();
        pay.findViewById(R.id.paybutton).performClick();
        waitFor(pay::isFinishing);
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());

        waitFor(() -> note() != null);
        assertEquals("redpackage_msg", note().getMsgType());
        // The notice body is a RedPackage as JSON with dates written as yyyy-MM-dd HH:mm:ss, so
        // Gson is given that format to parse it.
        RedPackage got = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(note().getMsg(), RedPackage.class);
        assertEquals(amount, got.getMoneyCount(), 0);
        assertEquals("张三", got.getSenderName());
        // Only the text before the first bar of the income list is compared, with the bar put
        // back: sender, verb and two-decimal amount.
        assertEquals(String.format("张三 打赏 %.2f元|", amount), income().split("\\|")[0] + "|");
    }

    @Test
    public void anUnpaidTipStaysAndTellsNobody() {
        PayRedPackageActivity pay = pay();
        pay.findViewById(R.id.paybutton).performClick();
        // An unpaid answer keeps the pay screen open with a toast; right after it, lisi has no
        // notice and his income list is empty.
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertNull(note());
        assertEquals("", income());
    }

    @Test
    public void nobodyTipsHimself() {
        ShowCmsItemActivity show = tip();
        // Making a2, the post's author, the current agent before sending turns the tip into a
        // self-tip, which is refused with a toast and starts no screen.
        SysConfig.curAgentId = "a2";
        dialogView(show).findViewById(R.id.sendRedPackageButton).performClick();
        assertEquals("不能打赏自己", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(show).getNextStartedActivity());
    }
}
