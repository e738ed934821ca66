/*
 * Creates and hands out the movie, file and voice directories under the app's storage. The
 * singleton starts with null fields, so init must run once with a context before any getter is
 * called, or the getter fails on a null field.
 */
package com.garrotix.pro.xuntong.utils;

import android.content.Context;

import java.io.File;

/**
 * 本地文件目录：小视频、文件、语音
 */
public class PathUtil {
    private static PathUtil instance;
    private File movepath;
    private File filepath;
    private File voicepath;

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    public void init(Context context) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and internal
        // storage is used instead.
        if (root == null) {
            root = context.getFilesDir();
        }
        movepath = dir(root, "movie");
        filepath = dir(root, "file");
        voicepath = dir(root, "voice");
    }

    private static File dir(File root, String name) {
        File f = new File(root, name);
        // The directories are created up front so callers can write into the returned paths
        // directly.
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    public String getMovepath() {
        return movepath.getAbsolutePath();
    }

    public String getFilepath() {
        return filepath.getAbsolutePath();
    }

    public String getVoicepath() {
        return voicepath.getAbsolutePath();
    }
}
