/*
 * Client-side shared object that forwards every operation to a ClientHandler taken from a
 * NetConnection in connect. Until connect runs, and again after close, the handler is null: data
 * returns an empty map, size returns 0, and send and setProperty do nothing. flush and setDirty
 * always throw. The handler reports back through a ClientCallback, which passes errors, change
 * lists and data to the base class's fire methods and ignores status.
 */
package com.quanoria.uv.client;

import com.quanoria.uv.client.support.ClientHandler;
import com.quanoria.uv.client.support.SharedObjectBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SharedObject extends SharedObjectBase implements ISharedObject {

    /**
     * Null means not connected. connect sets it and close clears it.
     */
    private ClientHandler handler = null;

    public SharedObject(String name) {
        this(name, false);
    }

    public SharedObject(String name, boolean persistent) {
        super(name, persistent);
    }

    public void close() {
        // Reads the field once, so the null check and the call use the same reference.
        ClientHandler h = handler;
        if (h == null)
            return;
        h.closeSharedObject(this);
        // Cleared only after the handler has been told, so later calls on this object become
        // no-ops.
        this.handler = null;
    }

    public void connect(INetConnection netConnection, String name) {
        // Only NetConnection exposes getClientHandler, so any other INetConnection implementation
        // is rejected here.
        if (!(netConnection instanceof NetConnection))
            throw new IllegalArgumentException("Invalid NetConnection instance");

        handler = ((NetConnection) netConnection).getClientHandler();
        // Each connect registers a fresh ClientCallback bound to this object.
        handler.connectSharedObject(netConnection, this, name, new ClientCallback());
    }

    public Map<String, Object> data() {
        final ClientHandler h = handler;
        // When not connected, a new empty map is returned, and writes to it are not kept anywhere.
        return (h == null ? new HashMap<String, Object>() : h.getData(this));
    }

    public void flush(int size) {
        throw new IllegalArgumentException("Method is not supported on client side");
    }

    public void send(String handler, Object... arguments) {
        ClientHandler h = this.handler;
        if (h == null)
            return;
        h.sendShared(this, handler, arguments);
    }

    public void setDirty(String key) {
        throw new IllegalArgumentException("Method is not supported on client side");
    }

    public void setProperty(String name, Object value) {
        ClientHandler h = this.handler;
        if (h == null)
            return;
        h.setSharedProperty(this, name, value);
    }

    public int size() {
        final ClientHandler h = handler;
        return (h == null ? 0 : h.size(this));
    }

    /**
     * Overrides only the four methods below; the rest keep NoopCallback's empty bodies.
     */
    private class ClientCallback extends ClientHandler.NoopCallback {

        public void onStatus(String name) {
            // do nothing
        }

        public void onError(String message, Exception e) {
            SharedObject.this.fireError(message, e);
        }

        public void onChanges(List<Change> changes) {
            SharedObject.this.fireChanges(changes);
        }

        public void onData(Map<String, Object> data) {
            SharedObject.this.fireData(data);
        }

    }

}
