package com.quanoria.uv.client;

import com.quanoria.uv.Responder;
import com.quanoria.uv.client.support.ClientHandler;
import com.quanoria.uv.client.support.SocketClientHandler;

/**
 * Connection to a host application at "rtmp://host:port/app": one TCP socket carrying AMF3
 * messages (see SocketClientHandler). Connecting is asynchronous; the callback hears
 * onStatus("NetConnection.Connect.Success" | ".Rejected" | ".Failed" | ".Closed"). Remote calls
 * and shared objects run on the connection once it is up.
 */
public class NetConnection implements INetConnection {

    private final SocketClientHandler handler;

    /**
     * @param allowClassPatterns patterns of the class names that may arrive as typed objects,
     *                           besides java.* and flex.*
     */
    public NetConnection(ClientHandler.Callback callback, String... allowClassPatterns) {
        this.handler = new SocketClientHandler(callback, allowClassPatterns);
    }

    public void connect(String command, Object... arguments) {
        handler.connect(command, arguments);
    }

    public void call(String procedureName, Responder responder, Object... arguments) {
        handler.call(procedureName, responder, arguments);
    }

    public boolean isConnected() {
        return handler.isConnected();
    }

    public void close() {
        handler.close();
    }

    public ClientHandler getClientHandler() {
        return handler;
    }

}
