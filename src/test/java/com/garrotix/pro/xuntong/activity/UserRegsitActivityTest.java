/*
 * Covers registration against a fresh StubServer. setUp opens LoginActivity through
 * SignedIn.login, taps its register button and rebuilds UserRegsitActivity from the Intent that
 * was started. Tests fill the form with type and fill and read the SMS code the server stored for
 * a number. They check outcomes through toasts, SysConfig and server records.
 */
package com.garrotix.pro.xuntong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garrotix.db.jdbc.Paging;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import stubserver.PublishPointManger;
import stubserver.StubServer;

/** Registration from the sign-in screen, and signing in with the new account. */
@RunWith(RobolectricTestRunner.class)
public class UserRegsitActivityTest {
    private StubServer server;
    private UserRegsitActivity regist;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
        LoginActivity login = SignedIn.login(server);
        login.findViewById(R.id.btn_reg).performClick();
        // SignedIn.started consumes the Intent that LoginActivity queued, and the new screen is
        // built from exactly that Intent.
        regist = Robolectric.buildActivity(UserRegsitActivity.class, SignedIn.started(login, UserRegsitActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void type(int id, String text) {
        ((EditText) regist.findViewById(id)).setText(text);
    }

    /**
     * fill also ticks the checkbox, so each submit passes with it checked.
     */
    private void fill(String mobile, String code, String pwd, String recommend) {
        type(R.id.mobileNumber, mobile);
        type(R.id.validateCode, code);
        type(R.id.pwd, pwd);
        // The confirmation field always gets the same password, so fill never produces a mismatch.
        type(R.id.confirepwd, pwd);
        type(R.id.recommendCode, recommend);
        ((CheckBox) regist.findViewById(R.id.checkbox)).setChecked(true);
    }

    /**
     * Counts the recommend-code records that PublishPointManger holds for userName. It reads page
     * 0 with size 100, so any count above 100 would be capped at 100.
     */
    private int earnings(String userName) {
        PublishPointManger ppm = (PublishPointManger) server.destinations.get("publishPointManger");
        Paging page = ppm.getRecommendCodeRecordPage(0, 100, Collections.<String, Object>singletonMap("userName", userName));
        return page.getRecords().size();
    }

    /**
     * Registering with recommend code 518888 adds one record for zhangsan and sets
     * SysConfig.redpackage to 8.8. The new account then signs in with its password.
     */
    @Test
    public void registerThenSignInWithTheNewAccount() {
        int before = earnings("zhangsan");
        type(R.id.mobileNumber, "13900000009");
        regist.findViewById(R.id.sendCodeButton).performClick();
        SignedIn.toast(regist.getString(R.string.me_mobile_sendvalidateCode_success));

        // The code is read from the store only after the success toast, so the server has already
        // saved it.
        fill("13900000009", server.store().smsCode("13900000009"), "abc12345", "518888");
        regist.findViewById(R.id.btn_reg).performClick();
        SignedIn.started(regist, MainActivity.class);
        assertEquals("13900000009", SysConfig.curAgent.getUserName());
        assertEquals(8.8f, SysConfig.redpackage, 0.001f);
        assertEquals(before + 1, earnings("zhangsan"));

        Intent main = SignedIn.as(server, "13900000009", "abc12345");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void refusalsFromTheFormAndTheServer() {
        type(R.id.mobileNumber, "13800000001");
        regist.findViewById(R.id.sendCodeButton).performClick();
        SignedIn.toast("手机号已经被使用，请使用其它手机号注册");
        assertNull(server.store().smsCode("13800000001"));

        fill("13900000008", "000000", "12345678", "");
        regist.findViewById(R.id.btn_reg).performClick();
        // The toast is read at once rather than waited for, so this refusal happens on the device
        // before any request is sent.
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());

        type(R.id.mobileNumber, "13900000008");
        regist.findViewById(R.id.sendCodeButton).performClick();
        SignedIn.toast(regist.getString(R.string.me_mobile_sendvalidateCode_success));
        String code = server.store().smsCode("13900000008");
        fill("13900000008", code, "abc12345", "999999");
        regist.findViewById(R.id.btn_reg).performClick();
        SignedIn.toast("注册失败，推荐码无效");

        fill("13900000008", code + "1", "abc12345", "");
        regist.findViewById(R.id.btn_reg).performClick();
        SignedIn.toast("验证失败");
        assertFalse(server.store().accounts().stream().anyMatch(a -> "13900000008".equals(a.agent.getMobileNumber())));
    }
}
