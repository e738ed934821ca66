/*
 * Robolectric tests that sign in through LoginActivity's own views. setUp starts a StubServer,
 * installs the IM service, points SysConfig.hostadd at the server and builds the login screen. It
 * then waits until the screen has loaded the main server address. Each test types into the
 * view-pager pages, checks the privacy box and taps login. It then asserts the toast, the started
 * screen, and what SysConfig and the LitePal tables hold.
 */
package com.garrotix.pro.xuntong.activity;

import static com.garrotix.pro.xuntong.Session.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.db.bean.FMAgent;
import com.garrotix.pro.xuntong.db.bean.MChatGroup;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.service.XtIMService;
import com.garrotix.pro.xuntong.service.XtIMServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

/**
 * Start and sign-in through LoginActivity's own views against the in-process stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;
    private LoginActivity login;
    private ServiceController<XtIMService> imService;

    @Before
    public void setUp() throws Exception {
        // The same server stays up for the whole test; tearDown stops it.
        server = new StubServer(0).start();
        imService = XtIMServiceHost.install();
        SysConfig.hostadd = server.base();
        // Clearing the address first makes the wait below meaningful, since it turns non-empty
        // only once the screen has fetched host info.
        SysConfig.mainServerAddress = "";
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> !SysConfig.mainServerAddress.isEmpty());
    }

    @After
    public void tearDown() {
        // The IM service is destroyed before the server stops.
        imService.destroy();
        server.stop();
    }

    private void type(int id, String text) {
        // The input fields live inside the view pager's pages.
        View page = login.findViewById(R.id.view_pager);
        ((EditText) page.findViewById(id)).setText(text);
    }

    private void tapLogin() {
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void startLoadsHostInfoAndShowsTheAccountPage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XtApplication);
        assertEquals(login, XtApplication.curActivity);
        // The address loaded is the first main server the stub lists.
        assertEquals(server.store().mainServers().get(0), SysConfig.mainServerAddress);
        // Page 1 is the account and password page; page 0 holds mobile sign-in.
        assertEquals(1, ((ViewPager) login.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("Version 1.0", ((TextView) login.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void passwordSignInStoresTheUserAndContactsAndOpensMain() {
        type(R.id.et_username, "zhangsan");
        type(R.id.et_passworld, "123456");
        tapLogin();
        // SignedIn.started returns the intent for MainActivity that a successful sign-in starts.
        Intent main = SignedIn.started(login, MainActivity.class);

        assertEquals("zhangsan", SysConfig.curAgent.getUserName());
        assertEquals("a1", SysConfig.curAgentId);
        assertNotNull(SysConfig.rtmpHost.getRtmpPassword());
        // The signed-in user's contacts, friends and groups are stored under owner id a1.
        assertFalse(DataSupport.where("ownerAgentId=?", "a1").find(WMAgent.class).isEmpty());
        assertEquals("a3", DataSupport.where("ownerAgentId=?", "a1").find(FMAgent.class).get(0).getAgentId());
        assertEquals("cg1", DataSupport.where("ownerAgentId=?", "a1").find(MChatGroup.class).get(0).getChatGroupId());
        assertEquals("zhangsan", SysConfig.loginList.get(0).getUserName());

        // the session survives a restart: read back from the saved configuration
        SysConfig.reset();
        // readConfig restores the user and the app site from saved settings after the reset clears
        // them.
        SysConfig.readConfig(RuntimeEnvironment.getApplication());
        assertEquals("zhangsan", SysConfig.curAgent.getUserName());
        assertEquals(server.store().appSite("site1").getSiteAddress(), SysConfig.curAppSite.getSiteAddress());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Creating MainActivity registers it with the application and loads the stored friend a3.
        assertEquals(mainActivity, XtApplication.mainActivity);
        assertNotNull(ContactManager.findFriendAgent("a3"));
    }

    @Test
    public void captchaIsAskedAfterWrongPasswordsAndThenAccepted() {
        type(R.id.et_username, "wangwu");
        // Each wrong password lowers the retry count shown: 2, 1 and then 0 tries left.
        for (int i = 1; i <= 3; i++) {
            type(R.id.et_passworld, "wrong" + i);
            tapLogin();
            SignedIn.toast("用户名或者密码错误,重试次数还剩：" + (3 - i) + "次");
        }
        View captchaRow = login.findViewById(R.id.view_pager).findViewById(R.id.rl_imageCode);
        // After the third failure the captcha row appears.
        waitFor(() -> captchaRow.getVisibility() == View.VISIBLE);

        type(R.id.et_passworld, "123456");
        tapLogin();
        // The right password alone is refused while the captcha is blank.
        SignedIn.toast("请输入验证码");

        // The captcha is known only once the server has issued one, so the test waits and then
        // reads it from the store.
        waitFor(() -> server.store().captcha() != null);
        type(R.id.et_code, server.store().captcha());
        tapLogin();
        SignedIn.started(login, MainActivity.class);
        assertEquals("wangwu", SysConfig.curAgent.getUserName());
    }

    @Test
    public void severalAccountsAreChosenInTheShopList() {
        // This mobile number signs into two accounts, so the shop list opens instead of the main
        // screen.
        type(R.id.et_username, "13800000002");
        type(R.id.et_passworld, "123456");
        tapLogin();
        Intent shopIntent = SignedIn.started(login, ShopListActivity.class);

        ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class, shopIntent).setup().get();
        ListView list = shops.findViewById(R.id.shop_list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 selects the second account, which signs in as lisi_shop2 with pId pp2.
        int second = 1;
        list.performItemClick(list.getAdapter().getView(second, null, list), second, second);
        assertEquals(Activity.RESULT_OK, shadowOf(shops).getResultCode());
        // The shop list's result is handed back by hand, since the two activities were built
        // separately.
        shadowOf(login).receiveResult(shopIntent, Activity.RESULT_OK, shadowOf(shops).getResultIntent());

        SignedIn.started(login, MainActivity.class);
        assertEquals("lisi_shop2", SysConfig.curAgent.getUserName());
        assertEquals("pp2", SysConfig.pId);
    }

    @Test
    public void mobileAndSmsCodeSignIn() {
        ((ViewPager) login.findViewById(R.id.view_pager)).setCurrentItem(0);
        type(R.id.mobileNumber, "13800000001");
        Button send = login.findViewById(R.id.view_pager).findViewById(R.id.sendCodeButton);
        send.performClick();
        SignedIn.toast(login.getString(R.string.me_mobile_sendvalidateCode_success));
        // After a successful send the button is disabled.
        assertFalse(send.isEnabled());

        // The SMS code is read from the stub's store for this number.
        type(R.id.validateCode, server.store().smsCode("13800000001"));
        tapLogin();
        SignedIn.started(login, MainActivity.class);
        assertEquals("zhangsan", SysConfig.curAgent.getUserName());

        // the one-time code is not kept as the password for the next sign-in
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View page = login.findViewById(R.id.view_pager);
        // The new login screen fills the user name from the last sign-in, but not the code.
        assertEquals("zhangsan", ((EditText) page.findViewById(R.id.et_username)).getText().toString());
        assertEquals("", ((EditText) page.findViewById(R.id.et_passworld)).getText().toString());
    }

    @Test
    public void checkedMistakesStopBeforeAnyCall() {
        // Checks run in this order: privacy box, then account, then mobile number, and each
        // mistake stops with its own toast.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请同意隐私策略", ShadowToast.getTextOfLatestToast());

        type(R.id.et_passworld, "123456");
        tapLogin();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());

        ((ViewPager) login.findViewById(R.id.view_pager)).setCurrentItem(0);
        type(R.id.mobileNumber, "12345");
        tapLogin();
        assertEquals(login.getString(R.string.me_mobile_inputrightmobile), ShadowToast.getTextOfLatestToast());
        // None of these mistakes started another screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
