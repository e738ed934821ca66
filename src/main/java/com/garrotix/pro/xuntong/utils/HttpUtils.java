/*
 * Provides one lazily created AsyncHttpClient shared by all callers. getClient is synchronized so
 * two concurrent first calls cannot create two clients.
 */
package com.garrotix.pro.xuntong.utils;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 共用的 HTTP 客户端
 */
public class HttpUtils {
    private static AsyncHttpClient client;

    public static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        return client;
    }
}
