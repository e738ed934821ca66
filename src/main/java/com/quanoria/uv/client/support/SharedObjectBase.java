/*
 * Holds what every shared object has in common: its fixed name and persistence flag, the object
 * that receives the host's send messages, and a list of listeners. Subclasses use it to pass
 * errors, change lists and fresh data to all listeners.
 */
package com.quanoria.uv.client.support;

import com.quanoria.uv.client.ISharedObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Name, persistence, client object and listeners of a shared object.
 */
public abstract class SharedObjectBase implements ISharedObject {

    private final String name;
    private final boolean persistent;
    /**
     * Defaults to this object, so a subclass's public methods receive send messages until
     * setClient replaces it; null is accepted.
     */
    private Object client = this;
    /**
     * Copy-on-write lets listeners add or remove themselves inside a callback; each fire loop
     * walks the list as it stood when the loop began.
     */
    private final List<ISharedObject.Listener> listeners = new CopyOnWriteArrayList<ISharedObject.Listener>();

    protected SharedObjectBase(String name, boolean persistent) {
        this.name = name;
        this.persistent = persistent;
    }

    public String getName() {
        return name;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public Object client() {
        return client;
    }

    public void setClient(Object client) {
        this.client = client;
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice, and each remove drops one
     * occurrence.
     */
    public void addListener(ISharedObject.Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(ISharedObject.Listener listener) {
        listeners.remove(listener);
    }

    protected void fireError(String message, Exception e) {
        for (ISharedObject.Listener l : listeners)
            l.onError(message, e);
    }

    protected void fireChanges(List<ISharedObject.Change> changes) {
        for (ISharedObject.Listener l : listeners)
            l.onChanges(changes);
    }

    protected void fireData(Map<String, Object> data) {
        for (ISharedObject.Listener l : listeners)
            l.onData(data);
    }

}
