/*
 * Tests the mall tab's WebFragment inside MainActivity and the check of the sign-in token when the
 * main screen returns to front. No page script runs: the test reads the ShadowWebView's last
 * evaluated script, matching it with INVOKE and CALLBACK to see the app's calls into the page, and
 * calls the JsBridge interface directly to act as the page. lastHandlerCallId is shared across
 * handlerCall calls so each wait accepts only a handler call newer than the last one consumed.
 * openMall must run before page(), bridge() or nextStarted(), since they read main.
 */
package com.garrotix.pro.xuntong.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.garrotix.biz.service.bean.Agent;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.activity.ChatActivity;
import com.garrotix.pro.xuntong.activity.LoginActivity;
import com.garrotix.pro.xuntong.activity.MainActivity;
import com.garrotix.pro.xuntong.activity.MyMoneyActivity;
import com.garrotix.pro.xuntong.activity.NoTitleWebActivity;
import com.garrotix.pro.xuntong.activity.QrCodeActivity;
import com.garrotix.pro.xuntong.activity.ScanLicensePlateActivity;
import com.garrotix.pro.xuntong.bean.NewsBean;
import com.garrotix.pro.xuntong.service.XtIMServiceHost;
import com.garrotix.pro.xuntong.wxapi.WXPayEntryActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yuyh.library.imgsel.ImgSelActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static com.garrotix.pro.xuntong.Session.end;
import static com.garrotix.pro.xuntong.Session.field;
import static com.garrotix.pro.xuntong.Session.signIn;
import static com.garrotix.pro.xuntong.Session.waitFor;
import static com.garrotix.pro.xuntong.Session.withText;
import wendu.dsbridge.DWebView;

/**
 * The mall tab, shown for a plan with the mall, and the sign-in token checked when the
 * main screen comes to front: WebFragment in MainActivity against the in-process stand-in
 * server. The test plays the mall page's part through the bridge script's entry points: it calls
 * _dsbridge.call("nativeApp.…") as dsBridge.call does, and answers the app's handler calls
 * (window.__dsInvoke) through _dsbridge.returnValue as a registered handler does.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {
    /**
     * Matches a handler call at the end of the evaluated script: group 1 the call id, group 2 the
     * handler name, group 3 the arguments, which lastHandlerCall parses directly as a JSON array.
     */
    private static final Pattern INVOKE = Pattern.compile("__dsInvoke\\((\\d+),\"(\\w+)\",(.*)\\);$");
    /**
     * Matches a callback at the end of the evaluated script: group 1 the callback id, group 2 the
     * value handed to the page.
     */
    private static final Pattern CALLBACK = Pattern.compile("__dsCallback\\((\\d+),(.*)\\);$");

    private StubServer server;
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    /**
     * Id of the handler call handlerCall last consumed; it starts at 0, so the first accepted call
     * needs an id above 0.
     */
    private int lastHandlerCallId;
    /**
     * Saved when going offline so going online restores the same object; setOnline(true) before
     * any setOnline(false) sets null and so stays offline.
     */
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        server = signIn("zhangsan");
    }

    @After
    public void tearDown() {
        end(server, screen);
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    private ShadowWebView page() {
        // The DWebView's getView() result is cast to WebView to reach its Robolectric shadow.
        return shadowOf((android.webkit.WebView) ((DWebView) main.findViewById(R.id.webLoadView)).getView());
    }

    private DWebView.JsBridge bridge() {
        // The interface registered under _dsbridge; calls on it play the page's side of the
        // bridge.
        return (DWebView.JsBridge) page().getJavascriptInterface("_dsbridge");
    }

    /** dsBridge.call("nativeApp.method", arg): the method's answer {code, data}. */
    private JSONObject call(String method, Object arg, int callbackId) throws Exception {
        // A null arg is sent as the text null; the tests pass -1 where they read the answer from
        // the returned JSON and a positive id where they then await callback(id).
        return new JSONObject(bridge().call("nativeApp." + method, arg == null ? "null" : arg.toString(), callbackId));
    }

    /** The value the app hands to the page's callback callbackId. */
    private Object callback(int callbackId) throws Exception {
        // Only the latest evaluated script is visible, so the wait succeeds once that script is
        // the callback for this id.
        waitFor(() -> {
            Matcher m = CALLBACK.matcher(String.valueOf(page().getLastEvaluatedJavascript()));
            return m.find() && m.group(1).equals(String.valueOf(callbackId));
        });
        Matcher m = CALLBACK.matcher(page().getLastEvaluatedJavascript());
        m.find();
        // Wrapping the value in brackets lets JSONArray parse any JSON value, so "true" becomes
        // [true] and get(0) yields Boolean.TRUE.
        return new JSONArray("[" + m.group(2) + "]").get(0);
    }

    /** The id of the app's last call of a page handler: {id, name, args}, or null. */
    private Object[] lastHandlerCall() throws Exception {
        // With no script yet, String.valueOf gives the text null, which does not match, so the
        // method returns null.
        Matcher m = INVOKE.matcher(String.valueOf(page().getLastEvaluatedJavascript()));
        return m.find() ? new Object[]{Integer.parseInt(m.group(1)), m.group(2), new JSONArray(m.group(3))} : null;
    }

    /** The page handler name that the app calls next: {id, name, args}. */
    private Object[] handlerCall(String name) throws Exception {
        waitFor(() -> {
            try {
                Object[] c = lastHandlerCall();
                // Accepts only a call newer than the last consumed one that also has the wanted
                // name; JSON parse errors are rethrown unchecked because the lambda cannot throw
                // checked exceptions.
                return c != null && (Integer) c[0] > lastHandlerCallId && c[1].equals(name);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Object[] c = lastHandlerCall();
        // Recording the id makes the next handlerCall wait for a later call, even when the same
        // name repeats.
        lastHandlerCallId = (Integer) c[0];
        return c;
    }

    private void answer(Object[] handlerCall, String json) {
        // Hands the page's answer back for that call id, then idles the looper so the app's
        // follow-up runs before the test checks its effects.
        bridge().returnValue((Integer) handlerCall[0], json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TabLayout.Tab mallTab() {
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        // The tab at the pager's current item, which is the mall tab once openMall has selected
        // it.
        return tabs.getTabAt(((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
    }

    /** MainActivity showing its mall tab; each page the tab loads then starts and finishes. */
    private void openMall() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        ViewPager pager = main.findViewById(R.id.main_pager);
        // the tab comes once the server has confirmed the plan's mall
        waitFor(() -> pager.getAdapter().getCount() == 5);
        // Selects the page holding the WebFragment; without one the pager stays where it was.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (main.getMainPagerAdapter().getItem(i) instanceof WebFragment) {
                pager.setCurrentItem(i);
            }
        }
        // Fires the WebView client's page-load callbacks as if the load had succeeded.
        page().performSuccessfulPageLoadClientCallbacks();
    }

    private Intent nextStarted() {
        // Pops the next started intent, so each check consumes one; returns null when none is
        // queued.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void mallTabLoadsWithItsTokenRetriesOfflineAndGoesBackInsideThePage() throws Exception {
        // Going offline before the screen is built makes the first load fail, so no URL is loaded.
        setOnline(false);
        openMall();
        TextView reload = main.findViewById(R.id.tv_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals(main.getString(R.string.net_error), reload.getText().toString());
        assertNull(page().getLastLoadedUrl());
        // Reload while still offline only shows a toast.
        reload.performClick();
        assertEquals("网络连接不可用,请检查网络！", ShadowToast.getTextOfLatestToast());

        // back online, tapping the mall's tab again retries
        setOnline(true);
        mallTab().select();
        // While the token is fetched, the tab shows its loading text and the info line shows the
        // fetching message.
        assertEquals(main.getString(R.string.web_loading), mallTab().getText().toString());
        assertEquals("获取授权信息...", ((TextView) main.findViewById(R.id.tvInfo)).getText().toString());
        waitFor(() -> page().getLastLoadedUrl() != null);
        String url = page().getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.base() + "/mall/mall.htm?token="));
        // The token in the loaded URL maps back to the signed-in agent on the server.
        assertEquals("a1", server.store().mallAgentOf(Uri.parse(url).getQueryParameter("token")));
        assertEquals(url, main.getURL());
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
        assertEquals(main.getString(R.string.tab_web), mallTab().getText().toString());

        // back inside the page: a page below the root goes back; the root leaves the page alone
        main.onBackPressed();
        // Back first asks the page for its current path; a path below the root makes the app call
        // goPageBack.
        answer(handlerCall("getCurrentPath"), "\"/goods\"");
        answer(handlerCall("goPageBack"), "\"/\"");
        main.onBackPressed();
        answer(handlerCall("getCurrentPath"), "\"/\"");
        // At the root the app makes no further handler call, so the last id is still the
        // getCurrentPath one, and the activity stays open.
        assertEquals(lastHandlerCallId, lastHandlerCall()[0]);
        assertFalse(main.isFinishing());
    }

    @Test
    public void bridgeMethodsReachTheAppAndTheirAnswersReachThePage() throws Exception {
        openMall();
        waitFor(() -> page().getLastLoadedUrl() != null);
        ShadowActivity shadowMain = shadowOf(main);

        // Synchronous methods answer {code, data}, and the checks read data.
        assertFalse(call("mainTitleShow", null, -1).getBoolean("data"));
        // The answer is 55 dp in pixels, rounded; at density 2.0, for example, that is 110.
        assertEquals(Math.round(55 * main.getResources().getDisplayMetrics().density), call("bottomBarHeight", null, -1).getInt("data"));
        // The head image URL is the user's site address followed by /head/, the agent id and .png.
        assertEquals(server.store().appSite("site1").getSiteAddress() + "/head/a1.png", call("getHeadImage", null, -1).getString("data"));

        call("hideBottom", new JSONObject().put("value", true), -1);
        // hideBottom with value true hides the tab strip.
        assertEquals(View.GONE, main.findViewById(R.id.main_tabs).getVisibility());
        call("openLeftMenu", null, -1);
        DrawerLayout drawer = main.findViewById(R.id.main_drawer);
        // Twenty steps of 50 ms give the drawer one second of looper time, with computeScroll
        // advancing the slide each step.
        for (int i = 0; i < 20; i++) {
            // the slide runs as the drawer is drawn
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.START));

        call("statusBarHeight", null, 1);
        // The status bar height reaches the page through callback 1 and is 0 here.
        assertEquals(0, ((JSONObject) callback(1)).getInt("height"));

        call("tokenExpired", null, 2);
        JSONObject renewed = (JSONObject) callback(2);
        // tokenExpired answers success with a code rather than a token; the exchange below is done
        // by the test.
        assertTrue(renewed.getBoolean("success"));
        // the page trades the code for a new session at the mall's server
        java.net.URL auth = new java.net.URL(server.base() + "/mall/mallauth.do?code=" + renewed.getString("code"));
        JSONObject session = new JSONObject(new String(auth.openStream().readAllBytes(), "UTF-8"));
        assertEquals("张三", session.getString("agentName"));
        // The session token from the exchange maps to the same agent.
        assertEquals("a1", server.store().mallAgentOf(session.getString("token")));

        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        // The fix is injected before the request so the app can read it once permission is
        // granted.
        shadowOf(lm).simulateLocation(fix);
        call("requestLocation", null, 3);
        // the page asks before the app may locate: the user's grant answers it
        ShadowActivity.PermissionsRequest asked = shadowMain.getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The grant is delivered by hand with the same request code and permissions the app asked
        // for.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowMain.clearNextStartedActivities(); // the system's permission screen
        JSONObject located = (JSONObject) callback(3);
        assertTrue(located.getBoolean("success"));
        // Tolerance 1e-9 allows only floating-point noise, so the coordinates must pass through
        // unchanged.
        assertEquals(39.9, located.getDouble("lat"), 1e-9);
        assertEquals(116.4, located.getDouble("lng"), 1e-9);

        call("callPhone", new JSONObject().put("value", "4008000000"), -1);
        // callPhone opens the dialer with a tel: URI rather than placing the call.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008000000", dial.getDataString());

        call("chargeWallet", null, -1);
        assertEquals(MyMoneyActivity.class.getName(), nextStarted().getComponent().getClassName());

        call("openWindow", new JSONObject().put("value", server.base() + "/mall/mall.htm"), -1);
        Intent window = nextStarted();
        assertEquals(NoTitleWebActivity.class.getName(), window.getComponent().getClassName());
        assertEquals(server.base() + "/mall/mall.htm", window.getStringExtra("path_url"));
        // openWindow asks the untitled web screen to show its app bar.
        assertTrue(window.getBooleanExtra("show_app_bar", false));

        // 联系客服 on the mall page sends its product card
        String html = new String(new java.net.URL(server.base() + "/mall/mall.htm").openStream().readAllBytes(), "UTF-8");
        // Reads the customer-service button's data-card attribute from the served page, so the
        // card sent is the one the page holds.
        Matcher button = Pattern.compile("data-card='([^']+)'[^>]*>联系客服<").matcher(html);
        assertTrue(button.find());
        call("startTempChat", new JSONObject().put("acceptorAgentId", "a2").put("message", button.group(1)), -1);
        // The chat intent appears asynchronously, so it is awaited before being popped.
        waitFor(() -> shadowMain.peekNextStartedActivity() != null);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("interim", chat.getStringExtra("key_chat_type"));
        assertEquals("a2", ((Agent) chat.getSerializableExtra("key_chat_object")).getId());
        assertTrue(chat.getBooleanExtra("directSend", false));
        // sendBody is the card as Gson JSON; title and price come from the page's card data.
        NewsBean goods = new Gson().fromJson(chat.getStringExtra("sendBody"), NewsBean.class);
        assertEquals("春季新品", goods.getTitle());
        assertEquals("¥99.00", goods.getPrice());
        assertFalse(goods.getDescription().isEmpty() || goods.getUrl().isEmpty());

        // WeChat is not installed: the SDK refuses the pay request and nothing opens
        call("wechatPay", new JSONObject().put("value", new JSONObject().put("appId", "wx").put("partnerId", "p")
                .put("prepayId", "o1").put("nonceStr", "n").put("timeStamp", "1").put("paySign", "s")), -1);
        assertNull(nextStarted());
        // WeChat's answer to a payment opens the result screen, which has the page check the payment
        PayResp payResp = new PayResp();
        payResp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle resp = new Bundle();
        payResp.toBundle(resp);
        // The bundle carries a cancelled PayResp; MMessageActV2.send addresses it to
        // WXPayEntryActivity, whose intent nextStarted then pops.
        resp.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = main.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = resp;
        MMessageActV2.send(main, args);
        // The entry activity finishes during create, and the app then calls the page's
        // callPayStatus handler, answered true.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted()).create().get().isFinishing());
        answer(handlerCall("callPayStatus"), "true");

        // scans: the result goes back to the page's scanCode handler
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With camera permission granted, scanBarCode starts QrCodeActivity for a result with
        // browser set.
        call("scanBarCode", null, -1);
        ShadowActivity.IntentForResult scan = shadowMain.getNextStartedActivityForResult();
        assertEquals(QrCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertTrue(scan.intent.getBooleanExtra("browser", false));
        // The result reaches the page's scanCode handler as arguments 6 and the code.
        shadowMain.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("bar_code_result", "6901234567892"));
        JSONArray barCode = (JSONArray) handlerCall("scanCode")[2];
        assertEquals(6, barCode.getInt(0));
        assertEquals("6901234567892", barCode.getString(1));

        call("openScan", new JSONObject().put("value", new JSONObject().put("scanIdCard", true).put("idCardSide", "front")), -1);
        scan = shadowMain.getNextStartedActivityForResult();
        // The scanner activity runs on the app's own intent; its two fields are filled by hand,
        // confirm sets its result, and that result is fed back unchanged.
        ScanLicensePlateActivity scanner = Robolectric.buildActivity(ScanLicensePlateActivity.class, scan.intent).setup().get();
        LinearLayout fields = scanner.findViewById(R.id.fields);
        ((EditText) fields.getChildAt(0)).setText("王小明");
        ((EditText) fields.getChildAt(1)).setText("110101199001011234");
        scanner.findViewById(R.id.confirm).performClick();
        shadowMain.receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The ID-card result reaches scanCode as 7 and a JSON card text.
        JSONArray idCard = (JSONArray) handlerCall("scanCode")[2];
        assertEquals(7, idCard.getInt(0));
        JSONObject card = new JSONObject(idCard.getString(1));
        assertEquals("王小明", card.getString("name"));
        assertEquals("110101199001011234", card.getString("number"));
        // The side requested in openScan is echoed in the card.
        assertEquals("front", card.getString("idCardSide"));

        call("requestError", null, -1);
        TextView reload = main.findViewById(R.id.tv_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // requestError shows the reload text with the auth-code error.
        assertEquals(main.getString(R.string.authcode_error), reload.getText().toString());

        call("closeWindow", null, -1);
        // closeWindow finishes the main activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPlanWithoutTheMallHasNoMallTab() throws Exception {
        // The IM service host and the first server are shut down before signing in as a user whose
        // plan lacks the mall.
        XtIMServiceHost.installed().destroy();
        server.stop();
        server = signIn("lisi_shop2");
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        // Waits until the plan's shop flag is saved as "0" in preferences.
        waitFor(() -> "0".equals(main.getSharedPreferences("xt_sysconfig", Context.MODE_PRIVATE).getString("shopEnable_pp2", null)));
        // Then waits a further second of wall time, so a late change to the page count would show
        // up.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(4, main.getMainPagerAdapter().getCount());
        // withText finds no tab with the mall's title.
        assertNull(withText(main.findViewById(R.id.main_tabs), main.getString(R.string.tab_web)));
    }

    @Test
    public void aTokenEndedOnTheServerSendsTheMainScreenBackToSignIn() throws Exception {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        // Pausing and stopping first makes the later restart run the path a screen takes on
        // returning to front.
        screen.pause().stop();
        ((Map<?, ?>) field(server.store(), "tokens")).remove(SysConfig.sysToken);
        screen.restart().start().resume();
        // The login intent appears asynchronously after resume, so it is awaited.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusalsReachThePage() throws Exception {
        openMall();
        waitFor(() -> page().getLastLoadedUrl() != null);

        // An unknown acceptor id gives a toast and opens nothing.
        call("startTempChat", new JSONObject().put("acceptorAgentId", "nobody").put("message", "你好"), -1);
        waitFor(() -> "用户信息无效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off and permission already granted, locating fails and the callback
        // reports success false.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        call("requestLocation", null, 1);
        assertFalse(((JSONObject) callback(1)).getBoolean("success"));
        assertEquals("未开启GPS,无法GPS定位", ShadowToast.getTextOfLatestToast());

        // With the server stopped, renewing the token fails; a reload tap then fails to fetch
        // authorisation, setting the reload text and a toast whose punctuation differs.
        server.stop();
        call("tokenExpired", null, 2);
        assertFalse(((JSONObject) callback(2)).getBoolean("success"));
        TextView reload = main.findViewById(R.id.tv_reload);
        reload.performClick();
        waitFor(() -> "获取授权信息失败!".equals(reload.getText().toString()));
        assertEquals("获取授权信息失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureThePagePicksReachesItsUpload() throws Exception {
        openMall();
        waitFor(() -> page().getLastLoadedUrl() != null);
        // One-element arrays let the callback lambda write results back, since captured locals
        // must be effectively final.
        final Uri[][] uploaded = new Uri[1][];
        final boolean[] answered = new boolean[1];
        // The chrome client's file chooser is invoked directly with a minimal params object: open
        // mode, images only.
        page().getWebChromeClient().onShowFileChooser(null, value -> {
            uploaded[0] = value;
            answered[0] = true;
        }, new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        });
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImgSelActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The image picker is started for a result with request code 12; receiveResult below
        // delivers to that same intent.
        assertEquals(12, pick.requestCode);
        ArrayList<String> paths = new ArrayList<>();
        paths.add("/sdcard/goods.jpg");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        assertTrue(answered[0]);
        // The chosen path reaches the page's callback as a file Uri.
        assertEquals(Uri.fromFile(new java.io.File("/sdcard/goods.jpg")), uploaded[0][0]);
    }
}
