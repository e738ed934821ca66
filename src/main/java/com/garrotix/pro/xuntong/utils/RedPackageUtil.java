/*
 * Produces random reward amounts.
 */
package com.garrotix.pro.xuntong.utils;

import java.util.Random;

/**
 * 打赏红包的金额
 */
public class RedPackageUtil {
    private static final Random random = new Random();

    /**
     * 随机金额：0.00 到 10.00 元，到分
     */
    public static float getRadomRed() {
        // nextInt(1001) yields 0 to 1000 cents inclusive; for example 537 becomes 5.37, held
        // approximately as a float.
        return random.nextInt(1001) / 100f;
    }
}
