/*
 * Turns configured server addresses into JavaRemoteCallClient instances and tells whether a URL
 * points at one of the app's own hosts. Every builder parses its address with java.net.URI, splits
 * it into scheme-plus-host, port and path, and hands these with SysConfig.sysToken to a new
 * client. All inputs are SysConfig statics read at call time, so a changed address or token
 * affects only clients built afterwards; nothing is cached here.
 */
package com.garrotix.pro.xuntong.utils;

import android.text.TextUtils;
import android.util.Log;

import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.db.bean.MAppSite;
import com.garrotix.rpc.JavaRemoteCallClient;

import java.net.URI;
import java.net.URISyntaxException;

public class JavaRemoteUtils {
    /**
     * Whether url's host is one of the app's own servers: the configured host, the main servers
     * from hostInfo.xml, the user's site and its work-sheet address. Only these are handed the
     * session token or a mall auth code; an address that cannot be parsed is not one of them.
     */
    public static boolean isOwnServer(String url) {
        // Read once into a local, so the three site fields below all come from the same site
        // object.
        MAppSite site = SysConfig.curAppSite;
        for (String own : new String[]{SysConfig.hostadd, SysConfig.mainServerAddress, SysConfig.backupMainServerAddress1,
                SysConfig.backupMainServerAddress2, SysConfig.workflowaddress, site == null ? null : site.getSiteAddress(),
                site == null ? null : site.getCurrentAddress(), site == null ? null : site.getDomainAddress()}) {
            // Parsing sits inside the loop, so a malformed configured address only skips that
            // candidate; a malformed url fails every pass and ends in false. Null candidates are
            // passed over by the null check. Only hosts are compared, case-insensitively, so
            // scheme, port and path never affect the match.
            try {
                String host = new URI(url).getHost();
                if (host != null && own != null && host.equalsIgnoreCase(new URI(own).getHost())) {
                    return true;
                }
            } catch (URISyntaxException e) {
                // not a usable address
            }
        }
        return false;
    }

    public static JavaRemoteCallClient getMainServer() {
        // A null or empty address yields null, so callers must check before using the result.
        if (SysConfig.mainServerAddress == null || SysConfig.mainServerAddress.equalsIgnoreCase("")) {
            return null;
        }
        String host = "";
        String context = "";
        // 80 survives only when URI parsing throws; otherwise it is replaced by getPort(), which
        // is -1 when the address has no explicit port.
        int port = 80;
        try {
            URI uri = new URI(SysConfig.mainServerAddress);
            host = uri.getScheme() + "://" + uri.getHost();
            port = uri.getPort();
            // A missing port becomes 443 only for https (any case); for any other scheme -1 is
            // passed on. Example: an https address with no port gives 443, while an http one gives
            // -1.
            if (port == -1) {
                if (uri.getScheme() != null) {
                    if (uri.getScheme().toLowerCase().equalsIgnoreCase("https")) {
                        port = 443;
                    }
                }
            }
            // The path becomes the client's context, and an address with no path yields an empty
            // string. After a URISyntaxException, host and context stay empty and the client is
            // still built.
            context = uri.getPath();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return new JavaRemoteCallClient(host, port, context, SysConfig.sysToken);
    }

    /**
     * 和服务器交互的url地址
     * mall的接口从这里访问
     */
    public static JavaRemoteCallClient getUserServer() {
        // Unlike getMainServer, no empty-address check is made here; only a null site yields null.
        if (SysConfig.curAppSite != null) {
            String host = "";
            String context = "";
            int port = 80;
            Log.e("-0-", "url=" + SysConfig.curAppSite.getCurrentAddress());
            try {
                // currentAddress wins when it is non-empty; a null or empty one falls back to
                // siteAddress. Parsing and port rules match getMainServer.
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

    /**
     * Uses the same parsing and port rules as getMainServer on the given url. A null url throws
     * NullPointerException from the URI constructor, which the URISyntaxException catch does not
     * handle.
     */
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
        return new JavaRemoteCallClient(host, port, context, SysConfig.sysToken);
    }

    /**
     * Same as getFriendRemoteObject applied to SysConfig.goodFoodWebAddress. No null or empty
     * check is made, so a null address throws NullPointerException.
     */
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
