/*
 * Declares what one media stream on a connection can do: attach a microphone or camera, publish,
 * play into a video target, pause, resume or seek, report buffer and byte figures, and send
 * handler messages.
 */
package com.quanoria.uv.client;

/**
 * A media stream on a connection.
 */
public interface INetStream {

    void attachAudio(IMicrophone microphone);

    void attachCamera(ICamera camera, int snapShotMilliseconds);

    double bufferLength();

    int bufferSize();

    long bytesLoaded();

    long bytesTotal();

    int clearBuffer();

    double currentFPS();

    ICamera getCamera();

    INetStream.Info getInfo();

    IMicrophone getMicrophone();

    IVideo getVideo();

    double liveDelay();

    void pause();

    void play(IVideo video, Object... parameters);

    void publish(String method, String name);

    void receiveAudio(boolean flag);

    void receiveVideo(boolean flag);

    void resume();

    void seek(double time);

    void send(String handler, Object... arguments);

    double time();

    void togglePause();

    /** Figures of a stream at one moment. */
    public static class Info {

        /**
         * Public mutable byte counts kept separately for audio, video and data; the no-argument
         * constructor leaves all three at zero.
         */
        public long audioBytes;
        public long videoBytes;
        public long dataBytes;

        public Info() {
        }

    }

}
