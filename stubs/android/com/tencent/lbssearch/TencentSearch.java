/*
 * Stand-in for the Tencent search SDK's TencentSearch (com.tencent.lbssearch), which no registry
 * here serves: asks the search service over HTTP, off the main thread, and answers the listener on
 * the main thread. The service is the one at the address in the application's manifest meta-data
 * "lbs_search_host" (e.g. http://127.0.0.1:8090):
 *   GET {host}/ws/geocoder/v1/?location=LAT,LNG&get_poi=0|1
 *       {"status":0,"message":"","result":{"pois":[{"id","title","address","location":{"lat","lng"}}],
 *        "ad_info":{"nation","province","city","district","adcode"}}}
 *   GET {host}/ws/place/v1/search?keyword=K&boundary=region(CITY,0)&page_index=N&page_size=M
 *       {"status":0,"message":"","data":[{"title","address","location":{"lat","lng"}}]}
 * A non-zero status, an HTTP error or no answer goes to onFailure.
 */
package com.tencent.lbssearch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TencentSearch {

    public static final String HOST_META_DATA = "lbs_search_host";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
        get("/ws/geocoder/v1/?" + param.toQuery(), Geo2AddressResultObject.class, listener);
    }

    public void search(SearchParam param, HttpResponseListener listener) {
        get("/ws/place/v1/search?" + param.toQuery(), SearchResultObject.class, listener);
    }

    private void get(final String pathAndQuery, final Class<? extends BaseObject> type, final HttpResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                BaseObject answer = null;
                String message;
                Throwable error = null;
                try {
                    Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData;
                    // This stub reads the service's address from its own meta-data entry, unlike
                    // the library, which sends its requests to its own web service and reads no
                    // host from the manifest.
                    String host = meta == null ? null : meta.getString(HOST_META_DATA);
                    if (host == null) {
                        throw new IllegalStateException("no meta-data " + HOST_META_DATA + " in the manifest");
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(host + pathAndQuery).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                body.write(buffer, 0, n);
                            }
                        }
                        answer = new Gson().fromJson(body.toString("UTF-8"), type);
                    }
                    connection.disconnect();
                    if (answer == null) {
                        message = "HTTP " + code;
                    } else if (answer.status != 0) {
                        code = answer.status;
                        message = answer.message;
                        answer = null;
                    } else {
                        message = null;
                    }
                } catch (Exception e) {
                    message = String.valueOf(e.getMessage());
                    error = e;
                }
                final int statusCode = code;
                final BaseObject result = answer;
                final String failure = message;
                final Throwable throwable = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onSuccess(statusCode, result);
                        } else {
                            listener.onFailure(statusCode, failure, throwable);
                        }
                    }
                });
            }
        }).start();
    }
}
