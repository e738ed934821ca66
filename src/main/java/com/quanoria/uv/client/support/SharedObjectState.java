/*
 * Keeps the local copy of one shared object's values and batches outgoing changes. apply takes an
 * incoming update, records its version, writes its events into the map without queueing anything,
 * and hands the resulting Change list to the callback. Local edits made through the map, together
 * with sendInvoke, clear2 and close, queue events into one pending update that carries the name,
 * version and persistence flag. flush passes that update to the SyncListener. Null values are
 * stored as NULL_MARKER and read back as null.
 */
package com.quanoria.uv.client.support;

import com.quanoria.uv.protocol.sharedobject.SharedObjectUpdate;
import com.quanoria.uv.client.ISharedObject;
import com.quanoria.uv.invoker.IMethodInvoker;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SharedObjectState {

    /**
     * Receives each batched update that flush takes from pending.
     */
    public static interface SyncListener {

        void onFlush(SharedObjectUpdate event);

    }

    /**
     * Stored in place of null because ConcurrentHashMap rejects null values. get, containsValue and
     * the map's other reads translate it back to null.
     */
    private static final Object NULL_MARKER = new Object();

    /**
     * Null when the name-based constructor is used.
     */
    private final ISharedObject sharedObject;
    private final ClientHandler.Callback callback;
    private final SyncListener flusher;

    private final String name;
    private final boolean persistent;

    /**
     * While null, apply skips method-invocation events.
     */
    private IMethodInvoker invoker = null;

    /**
     * Last version seen by apply. It is copied into a pending update only when that update is
     * created.
     */
    private int version = 0;
    private ShadowMap<String, Object> values = null;

    /* support for coalesced updates */
    private volatile SharedObjectUpdate pending = null;

    public SharedObjectState(ISharedObject so, ClientHandler.Callback callback, SyncListener flusher) {
        this.sharedObject = so;
        this.name = sharedObject.getName();
        this.persistent = sharedObject.isPersistent();
        this.callback = callback;
        this.flusher = flusher;
        this.values = new ShadowMap<String, Object>(new ConcurrentHashMap<String, Object>(16));
    }

    public SharedObjectState(String name, boolean persistent, ClientHandler.Callback callback, SyncListener flusher) {
        this.sharedObject = null;
        this.name = name;
        this.persistent = persistent;
        this.callback = callback;
        this.flusher = flusher;
        this.values = new ShadowMap<String, Object>(new ConcurrentHashMap<String, Object>(16));
    }

    /**
     * Removing and then re-adding moves any equal event (by UpdateEvent's equals) to the end, so a
     * batch holds one copy of it at its latest position.
     */
    private synchronized void queue(SharedObjectUpdate.UpdateEvent e) {
        if (this.pending == null)
            this.pending = new SharedObjectUpdate(this.name, this.version, this.persistent);
        this.pending.events.remove(e);
        this.pending.events.add(e);
    }

    public final String getName() {
        return this.name;
    }

    public List<ISharedObject.Change> apply(SharedObjectUpdate update) {
        // Set before the events are processed, so updates queued from inside onChanges already
        // carry this version.
        this.version = update.version;
        final List<ISharedObject.Change> changes = new ArrayList<ISharedObject.Change>(update.events.size());
        for (final SharedObjectUpdate.UpdateEvent e : update.events) {
            switch (e.type) {
            // Invokes the method named e.name on the shared object's client, with e.value as the
            // argument array.
            case 6:
                IMethodInvoker inv = this.invoker;
                if (inv != null)
                    inv.invoke(this.sharedObject.client(), e.name, null, (Object[]) e.value);
                break;
            case 4: {
                String key = e.name;
                // Read before writing, so the Change carries both the old and the new value.
                Object prev = values.get(key);
                // Writes straight to the backing map, so applying an incoming change does not
                // queue an outgoing event.
                Object value = values.putQuietly(key, e.value);
                changes.add(new ISharedObject.Change(2, key, prev, value));
                break;
            }
            case 9: {
                String key = e.name;
                // Also bypasses the queue. The Change's new value is null.
                Object prev = values.removeQuietly(key);
                changes.add(new ISharedObject.Change(2, key, prev, null));
                break;
            }
            case 5: {
                String key = e.name;
                Object prev = values.get(key);
                // Moves the value saved by a local put back into backing. Example: put("a", 5)
                // saves 5 and queues a type 3 event; a later type 5 event for "a" makes get("a")
                // return 5. With nothing saved, the key reads as null.
                Object value = values.restore(key);
                changes.add(new ISharedObject.Change(2, key, prev, value));
                break;
            }
            case 7:
                // The same value is reported as both old and new.
                changes.add(new ISharedObject.Change(3, e.name, e.value, e.value));
                break;
            case 8:
                // Types 8 and 11 produce Changes without a key. Event types not listed here add
                // nothing.
                changes.add(new ISharedObject.Change(1));
                break;
            case 11:
                changes.add(new ISharedObject.Change(0));
                break;
            }
        }
        // Called even when the list is empty. The same list is returned to the caller.
        this.callback.onChanges(changes);
        return changes;
    }

    public void setInvoker(IMethodInvoker invoker) {
        this.invoker = invoker;
    }

    public void sendInvoke(String method, Object... arguments) {
        queue(new SharedObjectUpdate.UpdateEvent(6, method, arguments));
    }

    public void clear2() {
        queue(new SharedObjectUpdate.UpdateEvent(1));
    }

    /**
     * Flushes at once, so the close event goes out in the same batch as any events still pending.
     */
    public void close() {
        queue(new SharedObjectUpdate.UpdateEvent(2));
        flush();
    }

    /**
     * Returns the live ShadowMap, so a caller's put, remove or clear on it queues update events.
     */
    public Map<String, Object> getValues() {
        return this.values;
    }

    public int size2() {
        return 0;
    }

    public synchronized void flush() {
        if (pending == null)
            return;
        SharedObjectUpdate s = this.pending;
        // Synchronized with queue, so no event is added to the update while it is taken and sent.
        // pending is cleared before onFlush, so events queued during the callback go into a new
        // update. Nothing is sent when pending is null.
        this.pending = null;
        flusher.onFlush(s);
    }

    /**
     * backing holds the values applied from updates. removed holds values from local puts, keyed
     * by name, until restore takes them.
     */
    private final class ShadowMap<K, V> extends AbstractMap<String, Object> {

        private static final long serialVersionUID = -8534991009956310484L;

        private final Map<String, Object> backing;
        private final Map<String, Object> removed;

        public ShadowMap(Map<String, Object> backing) {
            this.backing = backing;
            this.removed = new HashMap<String, Object>(16);
        }

        private Object takeRemoved(String key) {
            // removed is a plain HashMap, so each access locks it. backing is concurrent and needs
            // no lock.
            synchronized (this.removed) {
                return this.removed.remove(key);
            }
        }

        private void putRemoved(String key, Object value) {
            synchronized (this.removed) {
                this.removed.put(key, value);
            }
        }

        public Object restore(String key) {
            Object obj = takeRemoved(key);
            this.backing.put(key, obj == null ? NULL_MARKER : obj);
            return obj;
        }

        /**
         * backing is left unchanged. The value is saved in removed and a type 3 event is queued,
         * and the return value is the current backing value.
         */
        public Object put(String key, Object value) {
            Object prevBacking = this.backing.get(key);
            putRemoved(key, value);
            queue(new SharedObjectUpdate.UpdateEvent(3, key, value));
            return (prevBacking == NULL_MARKER ? null : prevBacking);
        }

        public Object removeQuietly(String key) {
            Object obj = this.backing.remove(key);
            return (obj == NULL_MARKER ? null : obj);
        }

        public Object putQuietly(String key, Object value) {
            // Returns the value as passed, not the marker.
            this.backing.put(key, value == null ? NULL_MARKER : value);
            return value;
        }

        /**
         * Queues one type 10 event per key through remove; the backing entries stay in place.
         */
        public void clear() {
            for (String k : this.backing.keySet())
                remove(k);
        }

        public boolean containsKey(Object key) {
            return this.backing.containsKey(key);
        }

        public boolean containsValue(Object value) {
            // A null argument is looked up as the marker, matching how nulls are stored.
            return this.backing.containsValue(value == null ? NULL_MARKER : value);
        }

        public Set<Map.Entry<String, Object>> entrySet() {
            Set<Map.Entry<String, Object>> entries = new HashSet<Map.Entry<String, Object>>();
            // A snapshot of immutable entries: setValue throws, and later changes to backing are
            // not reflected.
            for (Map.Entry<String, Object> e : this.backing.entrySet())
                entries.add(new SimpleImmutableEntry<String, Object>(e.getKey(), e.getValue() == NULL_MARKER ? null : e.getValue()));
            return entries;
        }

        public Object get(Object key) {
            Object obj = this.backing.get(key);
            return (obj == NULL_MARKER ? null : obj);
        }

        public Set<String> keySet() {
            // Live view of backing, so a removal through it changes backing directly and queues
            // nothing.
            return this.backing.keySet();
        }

        /**
         * Absent keys queue nothing. The stored value is returned, and the map is not changed.
         */
        public Object remove(Object key) {
            Object backing = this.backing.get(key);
            // backing never holds null, so a null here can only mean the key is absent.
            if (backing == null)
                return null; // nothing to remove
            queue(new SharedObjectUpdate.UpdateEvent(10, key.toString(), null));
            return (backing == NULL_MARKER ? null : backing);
        }

        public int size() {
            return this.backing.size();
        }

        public Collection<Object> values() {
            // A snapshot list in which markers are turned back into null.
            List<Object> values = new ArrayList<Object>();
            for (Object v : this.backing.values())
                values.add(v == NULL_MARKER ? null : v);
            return values;
        }

    }

}
