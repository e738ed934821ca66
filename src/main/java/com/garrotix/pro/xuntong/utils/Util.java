/*
 * Groups unrelated device and file helpers: process lookup, whole-file read and write, opening a
 * file in another app, size formatting, a shared Gson with a fixed date pattern, a connectivity
 * check and vibration. Only getGson keeps state, a lazily built instance shared by all callers.
 */
package com.garrotix.pro.xuntong.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Vibrator;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

public class Util {
    private static Gson gson;

    /**
     * 由进程号取进程名，取不到时返回 null
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either the service or its process list can be null, and both cases lead to a null
        // result.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * 文件的全部字节，读不了时为 null
     */
    public static byte[] getBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 把 data 写到 path（目录不在时建好），返回这个文件；写失败时文件不存在
     */
    public static File getFileFromBytes(byte[] data, String path) {
        File file = new File(path);
        // mkdirs does nothing when the directory already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            // A failed write deletes the partial file, so callers detect failure by the returned
            // file not existing.
            file.delete();
        }
        return file;
    }

    /**
     * 用系统里能打开 type（扩展名）的程序打开文件
     */
    public static void showAttachment(Context context, String type, String path) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), mime == null ? "*/*" : mime);
        // NEW_TASK allows a non-activity context, and the read grant lets the receiving app open
        // the URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * 显示用的文件大小，如 512B、1.5K、2.3M、1.1G
     */
    public static String getFileSizeString(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"K", "M", "G"};
        double value = size;
        int unit = -1;
        // Divides by 1024 until the value is below 1024 or the units run out at G. For example,
        // 1536 gives 1.5K, 5,000,000 gives 4.8M, and 5 TB stays in G as 4656.6G.
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        // Locale.ROOT keeps the decimal separator a dot whatever the device language.
        return String.format(Locale.ROOT, "%.1f%s", value, units[unit]);
    }

    public static synchronized Gson getGson() {
        if (gson == null) {
            // Dates are written and parsed with this pattern, so JSON date strings must follow it.
            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        }
        return gson;
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 震动 milliseconds 毫秒
     */
    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A missing vibrator service is ignored.
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
