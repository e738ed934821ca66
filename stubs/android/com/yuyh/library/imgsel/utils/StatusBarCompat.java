/*
 * Stand-in for ImageSelector's StatusBarCompat (com.yuyh.library.imgsel.utils), which no registry
 * here serves: colours the status bar of an activity.
 */
package com.yuyh.library.imgsel.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarCompat {

    public static void compat(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(statusColor);
        }
    }
}
