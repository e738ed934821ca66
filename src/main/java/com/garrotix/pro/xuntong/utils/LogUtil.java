/*
 * Wraps the five android.util.Log levels so that a message is written only while Debug is true and
 * the message is neither null nor empty; the tag is passed through unchanged.
 */
package com.garrotix.pro.xuntong.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    /**
     * Public and mutable: setting it to false at run time silences every method here from the next
     * call on.
     */
    public static boolean Debug = true;

    public LogUtil() {
    }

    public static void e(String Tag, String Message) {
        if (Debug && !TextUtils.isEmpty(Message)) {
            Log.e(Tag, Message);
        }

    }

    public static void d(String Tag, String Message) {
        if (Debug && !TextUtils.isEmpty(Message)) {
            Log.d(Tag, Message);
        }

    }

    public static void w(String Tag, String Message) {
        if (Debug && !TextUtils.isEmpty(Message)) {
            Log.w(Tag, Message);
        }

    }

    public static void i(String Tag, String Message) {
        if (Debug && !TextUtils.isEmpty(Message)) {
            Log.i(Tag, Message);
        }

    }

    public static void v(String Tag, String Message) {
        if (Debug && !TextUtils.isEmpty(Message)) {
            Log.v(Tag, Message);
        }

    }
}
