/*
 * Stand-in for small-video-record2's JianXiCamera (com.mabeijianxi.smallvideorecord2), which no
 * registry here serves: it keeps the video cache folder and the debug flag that the recorder uses.
 */
package com.mabeijianxi.smallvideorecord2;

import java.io.File;

public class JianXiCamera {
    static String videoCachePath;
    static boolean debug;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
        new File(path).mkdirs();
    }

    public static void initialize(boolean isDebug, String logPath) {
        debug = isDebug;
    }
}
