/*
 * Validates mobile numbers against a precompiled pattern.
 */
package com.garrotix.pro.xuntong.utils;

import java.util.regex.Pattern;

public class Validator {
    /**
     * The second digit must be 3 to 9, so "13812345678" passes and "12012345678" fails; null also
     * fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
