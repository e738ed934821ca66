/*
 * A Robolectric test of the password change screen for zhangsan. It requests an SMS code and reads
 * that code back from the server's store. It then submits three forms in order: a mismatched
 * confirmation, a wrong code and the correct one. setUp builds MainActivity before
 * PwdEditActivity, and save fills the three fields and presses save. After success the new
 * password must sign in and the old one must be refused.
 */
package com.garrotix.pro.xuntong.activity;

import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The password changed with an SMS code; the new one signs in, the old one no longer. */
@RunWith(RobolectricTestRunner.class)
public class PwdEditActivityTest {
    private StubServer server;
    private ActivityController<MainActivity> main;
    private PwdEditActivity edit;

    @Before
    public void setUp() throws Exception {
        server = Session.signIn("zhangsan");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        edit = Robolectric.buildActivity(PwdEditActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Session.end(server, main);
    }

    /**
     * Fills the code, the new password and its confirmation, then presses save.
     */
    private void save(String code, String pwd, String confirm) {
        ((EditText) edit.findViewById(R.id.validateCode)).setText(code);
        ((EditText) edit.findViewById(R.id.newpwd)).setText(pwd);
        ((EditText) edit.findViewById(R.id.comfimnewpwd)).setText(confirm);
        edit.findViewById(R.id.saveButton).performClick();
    }

    @Test
    public void newPasswordSignsInAndTheOldOneFails() {
        // The shown mobile number is also the key under which the server stores the sent code.
        assertEquals("13800000001", ((TextView) edit.findViewById(R.id.tv_mobile)).getText().toString());
        edit.findViewById(R.id.sendCodeButton).performClick();
        SignedIn.toast(edit.getString(R.string.me_mobile_sendvalidateCode_success));
        // The code is taken from the server's store, keyed by the shown number, rather than from a
        // message.
        String code = server.store().smsCode("13800000001");

        TextView info = edit.findViewById(R.id.info_text);
        // A mismatched confirmation is caught on the screen itself, so its error is asserted at
        // once without waiting.
        save(code, "abc12345", "abc12346");
        assertEquals(edit.getString(R.string.me_pwd_newinput_comfirm_err), info.getText().toString());
        // A wrong code needs the server's answer, so its error is waited for. The save button must
        // be enabled again afterwards so that a retry is possible.
        save("000000", "abc12345", "abc12345");
        waitFor(() -> edit.getString(R.string.me_mobile_code_err).contentEquals(info.getText()));
        assertTrue(edit.findViewById(R.id.saveButton).isEnabled());

        // With the correct code the screen finishes with RESULT_OK and exitflag 9001 in its result
        // intent.
        save(code, "abc12345", "abc12345");
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(9001, shadowOf(edit).getResultIntent().getIntExtra("exitflag", 0));

        SignedIn.as(server, "zhangsan", "abc12345");
        // The old password must now fail. The toast's count of retries left is checked exactly, so
        // this has to be the first failed try in the test.
        SignedIn.tryLogin(server, "zhangsan", "123456");
        SignedIn.toast("用户名或者密码错误,重试次数还剩：2次");
    }
}
