/*
 * Stand-in for the small-video recorder's JianXiCamera (com.mabeijianxi.smallvideorecord2), which
 * no registry here serves: keeps the folder where MediaRecorderActivity writes its videos.
 */
package com.mabeijianxi.smallvideorecord2;

import java.io.File;

public class JianXiCamera {

    private static String videoCachePath;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
        new File(path).mkdirs();
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }

    /** The library loads its native encoder here; the stand-in has none to load. */
    public static void initialize(boolean isDebug, String logPath) {
    }
}
