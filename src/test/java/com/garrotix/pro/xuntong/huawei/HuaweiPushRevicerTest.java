/*
 * Checks the app's Huawei push receiver in Robolectric. Each test first signs in as zhangsan
 * through Session and starts MainActivity. It then sends an intent with a PushReceiver action and
 * extras to its own package and waits for the effect: a new token saved in SysConfig and on the
 * server, or an opened notification removed. Session.end closes the server and the activity after
 * each test.
 */
package com.garrotix.pro.xuntong.huawei;

import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.activity.MainActivity;
import com.huawei.hms.support.api.push.PushReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The push service's token is kept on the server; a tapped notification is cleared. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPushRevicerTest {
    private StubServer server;
    private ActivityController<MainActivity> main;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Session.signIn returns the StubServer that tokenIsSavedOnTheServer reads from and that
        // tearDown hands back to Session.end.
        server = Session.signIn("zhangsan");
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        Session.end(server, main);
    }

    @Test
    public void tokenIsSavedOnTheServer() {
        // setPackage keeps the broadcast inside this app, so only its registered receiver gets the
        // token.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(app.getPackageName())
                .putExtra(PushReceiver.EXTRA_TOKEN, "hw-token-1"));
        waitFor(() -> "hw-token-1".equals(SysConfig.huaweiDeviceToken));
        // The server holds the token under agent id a1 with an "android:" prefix, so "hw-token-1"
        // is stored as "android:hw-token-1".
        assertEquals("android:hw-token-1", server.me().deviceToken("a1"));
    }

    @Test
    public void openedNotificationIsCleared() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 77 so the opened event below can name the same id in
        // its "pushNotifyId" extra.
        nm.notify(77, new Notification());
        app.sendBroadcast(new Intent(PushReceiver.ACTION_EVENT).setPackage(app.getPackageName())
                .putExtra(PushReceiver.EXTRA_EVENT, PushReceiver.Event.NOTIFICATION_OPENED.name())
                .putExtra("pushNotifyId", 77));
        waitFor(() -> shadowOf(nm).getNotification(77) == null);
    }
}
