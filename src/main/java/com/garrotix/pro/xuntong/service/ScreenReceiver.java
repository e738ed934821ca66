/*
 * Receives screen broadcasts and only logs each intent's action under the tag ScreenReceiver; it
 * changes no state.
 */
package com.garrotix.pro.xuntong.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrotix.pro.xuntong.utils.LogUtil;

/**
 * 屏幕亮、灭和解锁的广播
 */
public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("ScreenReceiver", intent.getAction());
    }
}
