/*
 * Stand-in for the small-video recorder's MediaRecorderConfig
 * (com.mabeijianxi.smallvideorecord2.model), which no registry here serves: the size and length
 * of the video to record. Buidler is spelt as the library spells it. The stand-in records no
 * frames, so screen mode, frame rates and thumbnail time are taken and not kept.
 */
package com.mabeijianxi.smallvideorecord2.model;

import java.io.Serializable;

public class MediaRecorderConfig implements Serializable {

    private int smallVideoWidth;
    private int smallVideoHeight;
    private int recordTimeMin;

    public int getSmallVideoWidth() {
        return smallVideoWidth;
    }

    public int getSmallVideoHeight() {
        return smallVideoHeight;
    }

    /** Milliseconds. */
    public int getRecordTimeMin() {
        return recordTimeMin;
    }

    public static class Buidler {
        private final MediaRecorderConfig config = new MediaRecorderConfig();

        public Buidler smallVideoWidth(int width) {
            config.smallVideoWidth = width;
            return this;
        }

        public Buidler smallVideoHeight(int height) {
            config.smallVideoHeight = height;
            return this;
        }

        public Buidler fullScreen(boolean fullScreen) {
            return this;
        }

        public Buidler recordTimeMax(int millis) {
            return this;
        }

        public Buidler recordTimeMin(int millis) {
            config.recordTimeMin = millis;
            return this;
        }

        public Buidler maxFrameRate(int rate) {
            return this;
        }

        public Buidler minFrameRate(int rate) {
            return this;
        }

        public Buidler captureThumbnailsTime(int seconds) {
            return this;
        }

        public MediaRecorderConfig build() {
            return config;
        }
    }
}
