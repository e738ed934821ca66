/*
 * Robolectric tests for the screens reached from the wallet (MyMoneyActivity), with zhangsan
 * signed in against a StubServer. setUp builds the wallet. open finds a list entry by its label,
 * taps it, and builds the target activity from the intent that SignedIn.started returns, so each
 * test begins on its screen. row reads one text view from a list row by rendering that position
 * through the adapter. Results are checked on the screens' views, on the share intent, on the chat
 * URL, and on the page the server returns for that URL.
 */
package com.garrotix.pro.xuntong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.SysConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** The recommend code, its earnings, manual recharge and the recharge, reached from the wallet (我的钱包). */
@RunWith(RobolectricTestRunner.class)
public class MyMoneyActivityTest {
    private StubServer server;
    private MyMoneyActivity wallet;

    @Before
    public void setUp() throws Exception {
        server = Session.signIn("zhangsan");
        wallet = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Session.end(server);
    }

    /** Taps the wallet entry and builds the screen it opens. */
    private <T extends Activity> T open(String label, Class<T> screen) {
        ListView list = wallet.findViewById(R.id.list_view);
        // Every row is rendered and compared, so if two rows share a label both are tapped; with
        // no match nothing is tapped at all.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_label)).getText().toString())) {
                list.performItemClick(null, i, i);
            }
        }
        // The screen is built from the intent the tap started, so any extras the wallet added
        // reach the new activity.
        return Robolectric.buildActivity(screen, SignedIn.started(wallet, screen)).setup().get();
    }

    private static String row(ListView list, int position, int id) {
        // Renders the row at the position with no view to reuse and returns the text of the
        // TextView with the given id.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void recommendCodeIsShownAndShared() {
        RecommendCodeActivity code = open("分享推荐码", RecommendCodeActivity.class);
        TextView shown = code.findViewById(R.id.recommend_code);
        // The code arrives asynchronously, so the text is waited for before share is pressed.
        Session.waitFor(() -> "518888".equals(shown.getText().toString()));

        code.findViewById(R.id.sharebtn).performClick();
        // Sharing starts a chooser; the real send intent is the one carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the fixed invitation with the code, followed by the download path on
        // SysConfig.hostadd.
        assertEquals("莫邻智慧社区APP，注册立收红包,推荐码:518888\n" + SysConfig.hostadd + "/softDown/mobiledown.jsp",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void earningsArePagedUntilTheLastShortPage() {
        RecommendCodeMoneyRecordActivity records = open("推荐码收益", RecommendCodeMoneyRecordActivity.class);
        ListView list = records.findViewById(R.id.payRecordlist);
        ListAdapter adapter = list.getAdapter();
        // Header and footer views are subtracted so the counts refer to records only; the first
        // page holds 10.
        int fixedRows = list.getHeaderViewsCount() + list.getFooterViewsCount();
        Session.waitFor(() -> adapter.getCount() - fixedRows == 10);
        assertEquals("推荐用户13900000012注册", row(list, 1, R.id.notes));
        assertTrue(row(list, 1, R.id.paycount).endsWith("5.00元"));

        ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
        // The second page adds only 2 records, fewer than the 10 of a full page, so it is the
        // last; the footer's load control must then be GONE.
        Session.waitFor(() -> adapter.getCount() - fixedRows == 12);
        // Position 12 is read from the short page that was just loaded, so its date shows the new
        // page reached the list.
        assertEquals("2024-01-01 10:00", row(list, 12, R.id.record_date));
        ViewGroup footer = (ViewGroup) adapter.getView(adapter.getCount() - 1, null, list);
        assertEquals(android.view.View.GONE, footer.getChildAt(0).getVisibility());
    }

    @Test
    public void manualRechargeOpensTheAgentsChatPage() throws Exception {
        ArtificialPayActivity pay = open("人工充值", ArtificialPayActivity.class);
        ListView agents = pay.findViewById(R.id.artificiallistview);
        Session.waitFor(() -> agents.getAdapter() != null);
        // Two agents are listed, and the second, at position 1, is the one tapped below.
        assertEquals(2, agents.getAdapter().getCount());
        assertEquals("人工客服2", row(agents, 1, R.id.item_label));

        agents.performItemClick(null, 1, 1);
        // The chat URL is built on SysConfig.mainServerAddress with xtid=a4 for the tapped agent
        // and a URL-encoded message that names zhangsan's account.
        String url = SignedIn.started(pay, WorkSheetServiceActivity.class).getStringExtra("url");
        assertEquals(SysConfig.mainServerAddress + "/im.htm?showTitleBar=0&xtid=a4&message="
                + URLEncoder.encode("我的莫邻帐号是zhangsan，咨询人工充值", "utf-8"), url);
        // The URL is opened over HTTP against the server, whose page must name the agent and echo
        // the message.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("王五") && page.contains("咨询人工充值"));
        }
    }

    @Test
    public void rechargeStaysUnpaid() {
        PaySelectActivity pay = open("充值", PaySelectActivity.class);
        // Pressing pay must end in this toast, the payment not being completed.
        pay.findViewById(R.id.paybutton).performClick();
        SignedIn.toast("支付未完成，请使用人工充值");
    }
}
