/*
 * Exposes the screen size and density, read from system resources once when the class loads, so
 * these values do not follow later rotation. dip2px converts dp to pixels using the given
 * context's density.
 */
package com.garrotix.pro.xuntong.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸换算
 */
public class DrawInfo {
    /**
     * 屏幕的宽、高（像素）和密度
     */
    public static int sys_width = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int sys_height = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * dp 转为像素
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 5 dp at
        // density 1.5 gives 7.5 + 0.5 = 8.
        return (int) (dpValue * scale + 0.5f);
    }
}
