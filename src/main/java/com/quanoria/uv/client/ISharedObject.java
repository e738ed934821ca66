package com.quanoria.uv.client;

import java.util.Map;

/**
 * A named object whose properties a host keeps in step for every client that joined it.
 */
public interface ISharedObject {

    String getName();

    boolean isPersistent();

    /** The object whose methods the host's send messages call. */
    Object client();

    void connect(INetConnection netConnection, String name);

    Map<String, Object> data();

    void setProperty(String name, Object value);

    void send(String handler, Object... arguments);

    void flush(int size);

    void setDirty(String key);

    int size();

    void close();

    /**
     * A change that a host update made. Type 0 joined, 1 cleared, 2 property changed or deleted,
     * 3 status.
     */
    public static class Change {

        public final int type;
        public final String key;
        public final Object oldValue;
        public final Object newValue;

        public Change(int type) {
            this(type, null, null, null);
        }

        public Change(int type, String key, Object oldValue, Object newValue) {
            this.type = type;
            this.key = key;
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

    }

    /** Hears what happens to a shared object. */
    public static interface Listener {

        void onError(String message, Exception e);

        void onChanges(java.util.List<Change> changes);

        void onData(Map<String, Object> data);

    }

}
