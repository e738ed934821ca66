/*
 * Maps the device manufacturer to a system label by case-insensitive substring match.
 */
package com.garrotix.pro.xuntong.utils;

import android.os.Build;

/**
 * 手机系统
 */
public class ProductUtils {

    /**
     * 按厂商取系统名：华为、荣耀为 "emui"，小米、红米为 "miui"，其他为 "android"
     */
    public static String getSystem() {
        // String.valueOf turns a null manufacturer into "null", which falls through to "android".
        String maker = String.valueOf(Build.MANUFACTURER).toLowerCase();
        if (maker.contains("huawei") || maker.contains("honor")) {
            return "emui";
        }
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return "miui";
        }
        return "android";
    }
}
