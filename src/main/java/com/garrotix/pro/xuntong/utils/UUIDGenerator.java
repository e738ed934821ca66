package com.garrotix.pro.xuntong.utils;

import java.util.UUID;

/**
 * 生成唯一 id（32 位十六进制，无连字符）
 */
public class UUIDGenerator {
    public String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
