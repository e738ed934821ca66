/*
 * Stand-in for the Huawei push SDK's PushReceiver (com.huawei.hms.support.api.push), which no
 * registry here serves. The push service is not rebuilt: whoever stands in for it (a test, or
 * adb shell am broadcast) sends the app's receiver one of these broadcasts, and onReceive hands it
 * to the method a subclass overrides:
 *   ACTION_TOKEN   extra EXTRA_TOKEN (String)                    -> onToken(context, token, extras)
 *   ACTION_MESSAGE extras EXTRA_MESSAGE (byte[]), EXTRA_TOKEN    -> onPushMsg(context, message, token)
 *   ACTION_EVENT   extra EXTRA_EVENT (an Event name), and the rest, e.g. "pushNotifyId" (int)
 *                                                                -> onEvent(context, event, extras)
 *   ACTION_STATE   extra EXTRA_STATE (boolean)                   -> onPushState(context, state)
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.hms.support.api.push.TOKEN";
    public static final String ACTION_MESSAGE = "com.huawei.hms.support.api.push.MESSAGE";
    public static final String ACTION_EVENT = "com.huawei.hms.support.api.push.EVENT";
    public static final String ACTION_STATE = "com.huawei.hms.support.api.push.STATE";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "push_message";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_STATE = "push_state";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String action = String.valueOf(intent.getAction());
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (ACTION_MESSAGE.equals(action)) {
            onPushMsg(context, extras.getByteArray(EXTRA_MESSAGE), extras.getString(EXTRA_TOKEN));
        } else if (ACTION_EVENT.equals(action) && extras.getString(EXTRA_EVENT) != null) {
            onEvent(context, Event.valueOf(extras.getString(EXTRA_EVENT)), extras);
        } else if (ACTION_STATE.equals(action)) {
            onPushState(context, extras.getBoolean(EXTRA_STATE));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public void onPushMsg(Context context, byte[] message, String token) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
