package com.quanoria.uv.client;

import com.quanoria.uv.Responder;

/**
 * A connection to a host application, on which remote calls, streams and shared objects run.
 */
public interface INetConnection {

    void connect(String command, Object... arguments);

    void call(String procedureName, Responder responder, Object... arguments);

    boolean isConnected();

    void close();

}
