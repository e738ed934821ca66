/*
 * Tests the About screen after a full sign-in. setUp signs in, builds MainActivity and waits until
 * the server's IM side reports agent a1 online, then builds AboutAppActivity. One test checks the
 * version label, the QR code the server serves, the privacy entry and the update check. The other
 * checks that signing out finishes the screen with a result and takes a1 offline.
 */
package com.garrotix.pro.xuntong.activity;

import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.SysConfig;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import stubserver.StubServer;

/** About the app, and sign-out, with the IM service connected as after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {
    private StubServer server;
    private ActivityController<MainActivity> main;
    private AboutAppActivity about;

    @Before
    public void setUp() throws Exception {
        server = Session.signIn("zhangsan");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // About is built only once the IM connection is up, so sign-out has a live session to end.
        waitFor(() -> server.im().onlineState("a1") == 1);
        about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Only main is destroyed here; about is not passed to end.
        Session.end(server, main);
    }

    @Test
    public void versionDownloadCodePrivacyAndUpdateCheck() throws Exception {
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.currentvernumber)).getText().toString());
        // The QR image is fetched from the server over HTTP and decoded with ZXing. Its text must
        // be the download page under the same host address.
        try (InputStream in = new URL(SysConfig.hostadd + "/softDown/qrcode.png").openStream()) {
            Bitmap qr = BitmapFactory.decodeStream(in);
            int[] pixels = new int[qr.getWidth() * qr.getHeight()];
            qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
            assertEquals(SysConfig.hostadd + "/softDown/mobiledown.jsp", new MultiFormatReader().decode(new BinaryBitmap(
                    new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        }

        about.findViewById(R.id.rl_private).performClick();
        // The privacy entry must start WorkSheetServiceActivity with the policy address in its url
        // extra.
        assertEquals("https://www.company.example/rules/privacy",
                Session.started(about, WorkSheetServiceActivity.class).getStringExtra("url"));

        about.findViewById(R.id.rlCheck).performClick();
        // The update check answers later, so the test waits for a dialog, whose message must be
        // the fixed reply text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals("当前已是最新版本", ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void signOutEndsTheImSession() {
        about.findViewById(R.id.btn_login_exit).performClick();
        waitFor(about::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
        // The screen must return RESULT_OK with exitflag 9001. The 0 default shows up if the extra
        // is missing.
        assertEquals(9001, shadowOf(about).getResultIntent().getIntExtra("exitflag", 0));
        // Sign-out must reach the server so it reports a1 offline, and keekConnect must end false.
        waitFor(() -> server.im().onlineState("a1") == 0);
        assertFalse(SysConfig.keekConnect);
    }
}
