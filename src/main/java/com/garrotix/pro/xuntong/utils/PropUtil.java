/*
 * Loads assets/config.properties into one static Properties object during init and answers lookups
 * from it.
 */
package com.garrotix.pro.xuntong.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets/config.properties 中的设置
 */
public class PropUtil {
    private static final Properties props = new Properties();

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open("config.properties")) {
            props.load(in);
        } catch (Exception e) {
            LogUtil.e("PropUtil", "config.properties: " + e.getMessage());
        }
    }

    public static String getProperty(String key) {
        return props.getProperty(key);
    }
}
