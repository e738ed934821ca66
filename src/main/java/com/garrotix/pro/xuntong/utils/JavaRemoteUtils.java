package com.garrotix.pro.xuntong.utils;

import android.text.TextUtils;
import android.util.Log;

import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.rpc.JavaRemoteCallClient;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Builds RPC clients from the configured addresses. Every client carries SysConfig.sysToken.
 */
public class JavaRemoteUtils {
    public static JavaRemoteCallClient getMainServer() {
        // Returns null when no main server address is set.
        if (SysConfig.mainServerAddress == null || SysConfig.mainServerAddress.equalsIgnoreCase("")) {
            return null;
        }
        String host = "";
        String context = "";
        int port = 80;
        try {
            URI uri = new URI(SysConfig.mainServerAddress);
            host = uri.getScheme() + "://" + uri.getHost();
            // getPort is -1 when the address has no port. Only https then gets 443; any other
            // scheme keeps -1, not the initial 80.
            port = uri.getPort();
            if (port == -1) {
                if (uri.getScheme() != null) {
                    if (uri.getScheme().toLowerCase().equalsIgnoreCase("https")) {
                        port = 443;
                    }
                }
            }
            context = uri.getPath();
        } catch (URISyntaxException e) {
            // On a parse failure the client is still built, with empty host and context and port
            // 80.
            e.printStackTrace();
        }
        return new JavaRemoteCallClient(host, port, context, SysConfig.sysToken);
    }

    /**
     * 和服务器交互的url地址
     * mall的接口从这里访问
     */
    public static JavaRemoteCallClient getUserServer() {
        // Returns null when no app site is selected.
        if (SysConfig.curAppSite != null) {
            String host = "";
            String context = "";
            int port = 80;
            Log.e("-0-", "url=" + SysConfig.curAppSite.getCurrentAddress());
            try {
                // The current address wins. The site address is used only when the current one is
                // null or empty.
                URI uri = new URI(TextUtils.isEmpty(SysConfig.curAppSite.getCurrentAddress()) ? SysConfig.curAppSite.getSiteAddress() : SysConfig.curAppSite.getCurrentAddress());
                host = uri.getScheme() + "://" + uri.getHost();
                port = uri.getPort();
                if (port == -1) {
                    if (uri.getScheme() != null) {
                        if (uri.getScheme().toLowerCase().equalsIgnoreCase("https")) {
                            port = 443;
                        }
                    }
                }
                context = uri.getPath();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return new JavaRemoteCallClient(host, port, context, SysConfig.sysToken);
        }
        return null;
    }

    public static JavaRemoteCallClient getFriendRemoteObject(String url) {
        String host = "";
        String context = "";
        int port = 80;
        try {
            URI uri = new URI(url);
            host = uri.getScheme() + "://" + uri.getHost();
            port = uri.getPort();
            if (port == -1) {
                if (uri.getScheme() != null) {
                    if (uri.getScheme().toLowerCase().equalsIgnoreCase("https")) {
                        port = 443;
                    }
                }
            }
            context = uri.getPath();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        JavaRemoteCallClient client = new JavaRemoteCallClient(host, port, context, SysConfig.sysToken);
        return client;
    }

    public static JavaRemoteCallClient getFoodRemoteObject() {
        String host = "";
        String context = "";
        int port = 80;
        try {
            URI uri = new URI(SysConfig.goodFoodWebAddress);
            host = uri.getScheme() + "://" + uri.getHost();
            port = uri.getPort();
            if (port == -1) {
                if (uri.getScheme() != null) {
                    if (uri.getScheme().toLowerCase().equalsIgnoreCase("https")) {
                        port = 443;
                    }
                }
            }
            context = uri.getPath();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return new JavaRemoteCallClient(host, port, context, SysConfig.sysToken);
    }
}
