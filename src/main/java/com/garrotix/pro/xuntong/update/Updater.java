/*
 * Fetches a JSON version descriptor from the configured host and compares its versionName with the
 * installed version. It then shows a download prompt or an up-to-date notice on the activity that
 * was current when the check began. startCheckNewApk drives the flow: it calls the listener's
 * start, issues the request, and calls end before any dialog appears, so setListener must be
 * called first. Parsing errors are routed into the same dialog as network errors.
 */
package com.garrotix.pro.xuntong.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.utils.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 检查新版本：读取 hostadd/softDown/version.json（versionName、downloadUrl），
 * 比本机版本新时提示下载，下载交给浏览器；提示显示在当前界面上
 */
public class Updater {

    public interface StatusListener {
        void start();

        void end();
    }

    private StatusListener listener;

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public void startCheckNewApk() {
        // The activity is captured once, so both callbacks show their dialogs on the screen that
        // started the check, even if the current activity changes while the request runs.
        final Activity activity = XtApplication.curActivity;
        listener.start();
        HttpUtils.getClient().get(SysConfig.hostadd + "/softDown/version.json", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                listener.end();
                try {
                    JSONObject json = new JSONObject(new String(responseBody, "UTF-8"));
                    String newest = json.getString("versionName");
                    if (compare(newest, SysConfig.getVersion(activity)) > 0) {
                        showDownload(activity, newest, json.getString("downloadUrl"));
                    } else {
                        new AlertDialog.Builder(activity).setMessage("当前已是最新版本").setPositiveButton("确定", null).show();
                    }
                } catch (Exception e) {
                    // A missing key, malformed JSON or a non-numeric version segment ends up here
                    // and is shown as the network error dialog.
                    onFailure(statusCode, headers, responseBody, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.end();
                new AlertDialog.Builder(activity).setMessage(R.string.neterror).setPositiveButton("确定", null).show();
            }
        });
    }

    private static void showDownload(final Activity activity, String version, final String url) {
        new AlertDialog.Builder(activity).setTitle("发现新版本 " + version).setMessage("是否下载新版本？")
                .setNegativeButton("取消", null)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the URL to whichever app handles ACTION_VIEW for it, normally a
                        // browser, which then performs the download.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }).show();
    }

    /**
     * 按点分的数字逐段比较版本号：a 新于 b 时大于 0
     */
    static int compare(String a, String b) {
        // Missing trailing segments count as 0, so "2" and "2.0" compare equal. "1.10" against
        // "1.9" gives 10 - 9 = 1, so it is newer, unlike a string comparison. A non-numeric
        // segment makes parseInt throw NumberFormatException.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
