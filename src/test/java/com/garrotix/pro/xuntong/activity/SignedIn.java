package com.garrotix.pro.xuntong.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.SysConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Test helpers: sign in as a user does, and wait for what the app starts or says. */
final class SignedIn {
    private SignedIn() {
    }

    /** The launcher screen against the server, once it has loaded the server addresses. */
    static LoginActivity login(StubServer server) {
        SysConfig.hostadd = server.base();
        SysConfig.mainServerAddress = "";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Session.waitFor(() -> !SysConfig.mainServerAddress.isEmpty());
        return login;
    }

    /** Taps "login" on LoginActivity's account page with user and pwd. */
    static LoginActivity tryLogin(StubServer server, String user, String pwd) {
        LoginActivity login = login(server);
        View page = login.findViewById(R.id.view_pager);
        ((EditText) page.findViewById(R.id.et_username)).setText(user);
        ((EditText) page.findViewById(R.id.et_passworld)).setText(pwd);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Signs in through LoginActivity's account page; returns the main screen it starts. */
    static Intent as(StubServer server, String user, String pwd) {
        Intent main = started(tryLogin(server, user, pwd), MainActivity.class);
        assertEquals(user, SysConfig.curAgent.getUserName());
        return main;
    }

    /** The next activity started from activity, of class target. */
    static Intent started(Activity activity, Class<?> target) {
        final Intent[] found = new Intent[1];
        Session.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void toast(String text) {
        Session.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
