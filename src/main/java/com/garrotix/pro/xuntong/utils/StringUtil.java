package com.garrotix.pro.xuntong.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null 转为空字符串
     */
    public static String getString(String str) {
        return str == null ? "" : str;
    }

    /**
     * 把 src 中所有的 from 替换为 to
     */
    public static String replace(String src, String from, String to) {
        if (src == null || from == null || from.length() == 0) {
            return src;
        }
        return src.replace(from, to == null ? "" : to);
    }
}
