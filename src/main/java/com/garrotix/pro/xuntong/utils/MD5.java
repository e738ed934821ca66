/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as
 * hex, or null on any exception, including a null argument. md5 always gives 32 lowercase
 * characters. md5a uses BigInteger.toString(16), which drops leading zeros, so a digest starting
 * with byte 0x0a comes out 31 characters long.
 */
package com.garrotix.pro.xuntong.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {
    public static void main(String[] args) {
        System.out.println(MD5.md5("lucky13"));
    }

    public static String md5a(String text) {
        String encryptText = "";
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(text.getBytes());
            byte[] digest = m.digest();
            BigInteger bigInt = new BigInteger(1, digest);
            encryptText = bigInt.toString(16);
        } catch (Exception exception) {
            return null;
        }
        return encryptText;
    }

    /**
     * MD5, 16進位, 字母會轉換為小寫
     */
    public static String md5(String pstrString) {
        try {
            // 得到一個MD5加密器
            MessageDigest md = MessageDigest.getInstance("MD5");

            byte[] digest = md.digest(pstrString.getBytes());

            // 位元組轉化十六進位
            StringBuilder sb = new StringBuilder(digest.length << 1);
            for (int i = 0; i < digest.length; i++) {
                // Masking before the shift discards the sign extension of negative bytes: byte
                // 0xAB (-85) gives high digit a and low digit b.
                sb.append(Character.forDigit((digest[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit((digest[i] & 0x0f), 16));
            }
            return sb.toString().toLowerCase();
        } catch (Exception e) {
            return null;
        }
    }
}
