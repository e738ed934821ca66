/*
 * Null-object stream: every action method does nothing, every counter and time reads zero, the
 * camera, microphone and video getters return null, and getInfo returns a new default Info. Code
 * holding one can call any of these methods without side effects.
 */
package com.quanoria.uv.client.support;

import com.quanoria.uv.client.ICamera;
import com.quanoria.uv.client.IMicrophone;
import com.quanoria.uv.client.INetStream;
import com.quanoria.uv.client.IVideo;

public class NullNetStream extends AbstractNetStream {

    public void attachAudio(IMicrophone microphone) {
        // do nothing
    }

    public void attachCamera(ICamera camera, int snapShotMilliseconds) {
        // do nothing
    }

    public double bufferLength() {
        return 0.0;
    }

    public int bufferSize() {
        return 0;
    }

    public long bytesLoaded() {
        return 0L;
    }

    public long bytesTotal() {
        return 0L;
    }

    /**
     * Reports that nothing was cleared.
     */
    public int clearBuffer() {
        return 0;
    }

    public double currentFPS() {
        return 0.0;
    }

    /**
     * These getters return null, so callers using them must still check for null.
     */
    public ICamera getCamera() {
        return null;
    }

    /**
     * A new Info on each call, so changes made to it are not seen by later calls.
     */
    public INetStream.Info getInfo() {
        return new INetStream.Info();
    }

    public IMicrophone getMicrophone() {
        return null;
    }

    public IVideo getVideo() {
        return null;
    }

    public double liveDelay() {
        return 0.0;
    }

    public void pause() {
        // do nothing
    }

    public void play(IVideo video, Object... parameters) {
        // do nothing
    }

    public void publish(String method, String name) {
        // do nothing
    }

    public void receiveAudio(boolean flag) {
        // do nothing
    }

    public void receiveVideo(boolean flag) {
        // do nothing
    }

    public void resume() {
        // do nothing
    }

    public void seek(double time) {
        // do nothing
    }

    public void send(String handler, Object... arguments) {
        // do nothing
    }

    public double time() {
        return 0.0;
    }

    public void togglePause() {
        // do nothing
    }

}
