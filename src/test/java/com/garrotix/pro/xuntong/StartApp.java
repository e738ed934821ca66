package com.garrotix.pro.xuntong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garrotix.pro.xuntong.service.XtIMServiceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The host's part of a start, run by README's start command (the stand-in server started first):
 * Robolectric creates XtApplication, the launcher activity of the manifest is built against the
 * host address of the settings, its window is rendered to target/screens/ and the texts on it
 * are printed. Android's service binding reaches XtIMService (XtIMServiceHost). With
 * -Dxt.user=NAME -Dxt.password=PWD the user's part follows: the account signs in, the screen the
 * app starts is built, and once the IM service is connected it is rendered too.
 * Not part of the test run (surefire picks it only by name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("host: " + SysConfig.hostadd + ", launcher: " + launcher.getSimpleName());
        XtIMServiceHost.install();
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while ((SysConfig.mainServerAddress == null || SysConfig.mainServerAddress.isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("main server: " + SysConfig.mainServerAddress);
        render(activity, launcher.getSimpleName());
        String user = System.getProperty("xt.user");
        if (user != null) {
            signIn(activity, user, System.getProperty("xt.password", ""));
        }
    }

    private static void signIn(Activity login, String user, String password) throws Exception {
        View page = login.findViewById(R.id.view_pager);
        ((EditText) page.findViewById(R.id.et_username)).setText(user);
        ((EditText) page.findViewById(R.id.et_passworld)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            next = shadowOf(login).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("not signed in: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        for (long end = System.currentTimeMillis() + 10000; SysConfig.netonlineState != 1 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // the pages load their lists a moment after they show
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        System.out.println("IM connect status: " + SysConfig.netonlineState);
        render(activity, screen.getSimpleName());
    }

    static void render(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen: " + png.getPath());
        printTexts(decor);
    }

    static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            if (text.isEmpty() && tv.getHint() != null) {
                text = "(" + tv.getHint() + ")";
            }
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
