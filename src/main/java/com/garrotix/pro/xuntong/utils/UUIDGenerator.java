/*
 * Produces random identifiers.
 */
package com.garrotix.pro.xuntong.utils;

import java.util.UUID;

/**
 * 生成 32 位的唯一编号
 */
public class UUIDGenerator {

    public String generate() {
        // Removing the four hyphens from a random UUID leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
