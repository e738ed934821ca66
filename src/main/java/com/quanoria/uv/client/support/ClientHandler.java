/*
 * Contract between client objects (connections, streams and shared objects) and the handler that
 * carries out their operations. Most methods take the object they act for as the first argument,
 * so one handler can serve several streams and shared objects. invokeRemote, openStream and
 * connectSharedObject each take a Callback that the handler reports back through. NoopCallback
 * gives empty bodies for every Callback method, so a caller overrides only what it needs, as
 * SharedObject's ClientCallback does. The six byte constants at the end are shared by implementers
 * and callers.
 */
package com.quanoria.uv.client.support;

import com.quanoria.uv.ProtocolLayerInfo;
import com.quanoria.uv.Responder;
import com.quanoria.uv.protocol.NetStreamBase;
import com.quanoria.uv.client.INetConnection;
import com.quanoria.uv.client.INetStream;
import com.quanoria.uv.client.ISharedObject;
import com.quanoria.uv.client.IVideo;
import com.quanoria.uv.stream.MediaData;

import java.util.List;
import java.util.Map;

public interface ClientHandler {

    int getStatus();
    
    int getFrameCount(INetStream ns);

    /**
     * SharedObject calls this only while connected and substitutes a new empty map otherwise.
     */
    Map<String, Object> getData(ISharedObject so);

    void setStatus(int status);

    void invokeRemote(INetConnection nc, NetStreamBase ns, String cm, String method, ClientHandler.Callback cb, Object... parameters);

    void openStream(INetConnection nc, INetStream ns, ClientHandler.Callback cb);
    
    /**
     * SharedObject.connect passes the connection, itself, the requested name and a new callback
     * bound to itself.
     */
    void connectSharedObject(INetConnection nc, ISharedObject so, String name, ClientHandler.Callback cb);

    void seek(INetStream ns, double seek);

    void playVideo(INetStream ns, IVideo video, Object... parameters);

    void receiveMedia(INetStream ns, MediaData value);

    void sendStream(INetStream ns, String handler, Object... parameters);

    void publish(INetStream ns, String method, String parameter);

    void receiveAudio(INetStream ns, boolean flag);

    /** Update shared object property */
    void setSharedProperty(ISharedObject so, String name, Object value);

    /** Deliver shared event.
     * @param so
     * @param method
     * @param parameters */
    void sendShared(ISharedObject so, String method, Object... parameters);

    /**
     * Unlike getData, this takes no shared object argument.
     */
    void setData(Map<String, Object> data);

    void call(String procedureName, Responder responder, Object... arguments);

    void dispatch(String type, boolean bubbles, Object data);

    String getName();

    int getByteCount(INetStream ns);

    void pushMedia(INetStream ns, MediaData value);

    void receiveVideo(INetStream ns, boolean flag);

    /**
     * SharedObject calls this only while connected and reports 0 otherwise.
     */
    int size(ISharedObject so);

    boolean isConnected();

    int getPosition(INetStream ns);

    void pushData(INetStream ns, MediaData value);

    /**
     * SharedObject calls this from close and then drops its handler reference, so the handler gets
     * no further calls from that object.
     */
    void closeSharedObject(ISharedObject client);

    ProtocolLayerInfo getProtocolInfo();

    void closeStream(INetStream client);

    int getVersion();

    void pauseStream(INetStream client);

    void resumeStream(INetStream client);

    /**
     * Implementers must supply all eleven methods, which is why the callbacks used with this
     * interface extend NoopCallback instead.
     */
    public static abstract interface Callback {

        void onResult(String procedureName, Map<String, Object> data);

        void onStatus(String status);
        
        void onError(String message, Exception e);

        void onChanges(List<ISharedObject.Change> changes);

        void onProgress(long current, long total);

        void onData(Map<String,Object> data);

        void onCode(int code);

        /**
         * The parameter is named code here but count in NoopCallback; only its int type matters to
         * callers.
         */
        void onCount(int code);

        void onInfo(Map<String,Object> data);

        void onSync(Map<String,Object> data);

        void onUpdate(Map<String,Object> data);
    }

    /**
     * Every method is empty, so an unmodified instance silently discards whatever the handler
     * reports.
     */
    public static class NoopCallback implements ClientHandler.Callback {

        public void onCode(int code) {
            // do nothing
        }

        public void onProgress(long current, long total) {
            // do nothing
        }

        public void onStatus(String status) {
            // do nothing
        }

        public void onError(String message, Exception e) {
            // do nothing
        }

        public void onResult(String serviceCall, Map<String, Object> result) {
            // do nothing
        }

        public void onChanges(List<ISharedObject.Change> changes) {
            // do nothing
        }

        public void onData(Map<String, Object> data) {
            // do nothing
        }

        public void onCount(int count) {
            // do nothing
        }

        public void onInfo(Map<String, Object> data) {
            // do nothing
        }

        public void onSync(Map<String, Object> data) {
            // do nothing
        }

        public void onUpdate(Map<String, Object> data) {
            // do nothing
        }

    }

    /**
     * Six consecutive byte constants, 0 through 5.
     */
    public static final byte MODE_0 = 0;
    public static final byte MODE_1 = 1;
    public static final byte MODE_2 = 2;
    public static final byte MODE_3 = 3;
    public static final byte MODE_4 = 4;
    public static final byte MODE_5 = 5;

}
