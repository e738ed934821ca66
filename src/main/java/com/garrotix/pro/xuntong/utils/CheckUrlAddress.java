/*
 * Probes server addresses with an HTTP GET and records a reachable one in SysConfig.
 * switchMainAddress tries the first backup address and, only if that fails, the second, and writes
 * mainServerAddress for the one that answers. checkUerServerUrl probes the current site's address
 * and stores it as the site's current address. All results arrive asynchronously through
 * CheckCallBack, and a host that answers with any HTTP status counts as reachable.
 */
package com.garrotix.pro.xuntong.utils;

import android.text.TextUtils;

import com.garrotix.pro.xuntong.SysConfig;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 检查服务器地址是否可达：主服务器在两个备用地址中选可用的一个，用户服务器确认站点地址可用
 */
public class CheckUrlAddress {

    public interface CheckCallBack {
        void onSuccess();

        void onFailure();
    }

    public static void switchMainAddress() {
        switchMainAddress(null);
    }

    /**
     * 依次试备用地址 1、2，第一个有应答的作为主服务器地址
     */
    public static void switchMainAddress(final CheckCallBack callBack) {
        final String first = SysConfig.backupMainServerAddress1;
        final String second = SysConfig.backupMainServerAddress2;
        // The second probe starts only inside the first probe's failure callback, so the addresses
        // are tried one after another and the first address wins when both would answer.
        probe(first, new CheckCallBack() {
            @Override
            public void onSuccess() {
                SysConfig.mainServerAddress = first;
                if (callBack != null) callBack.onSuccess();
            }

            @Override
            public void onFailure() {
                probe(second, new CheckCallBack() {
                    @Override
                    public void onSuccess() {
                        SysConfig.mainServerAddress = second;
                        if (callBack != null) callBack.onSuccess();
                    }

                    @Override
                    public void onFailure() {
                        // Both backups failed, so mainServerAddress keeps its previous value.
                        if (callBack != null) callBack.onFailure();
                    }
                });
            }
        });
    }

    /**
     * 站点地址有应答时作为当前用户服务器地址
     */
    public static void checkUerServerUrl(final CheckCallBack callBack) {
        // With no current site the address is null, and probe reports that as a failure without
        // making a request.
        final String address = SysConfig.curAppSite == null ? null : SysConfig.curAppSite.getSiteAddress();
        probe(address, new CheckCallBack() {
            @Override
            public void onSuccess() {
                if (SysConfig.curAppSite != null) {
                    SysConfig.curAppSite.setCurrentAddress(address);
                }
                callBack.onSuccess();
            }

            @Override
            public void onFailure() {
                callBack.onFailure();
            }
        });
    }

    /**
     * 任何 HTTP 应答（包括错误码）都说明地址可达；连不上时状态码为 0
     */
    private static void probe(String address, final CheckCallBack callBack) {
        // A null or empty address fails at once, synchronously, before any network call.
        if (TextUtils.isEmpty(address)) {
            callBack.onFailure();
            return;
        }
        HttpUtils.getClient().get(address, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                callBack.onSuccess();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Status 0 means no response arrived, as with no connection, a timeout or an
                // unknown host. Any positive code, such as 404 or 500, proves the server answered.
                if (statusCode > 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onFailure();
                }
            }
        });
    }
}
