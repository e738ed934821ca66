/*
 * Logs messages at warning level under one fixed tag, printing a null message as "null".
 */
package com.garrotix.pro.xuntong.utils;

import android.util.Log;

/**
 * 消息服务的日志
 */
public class XtLog {
    private static final String TAG = "XtLog";

    public static void log2(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
