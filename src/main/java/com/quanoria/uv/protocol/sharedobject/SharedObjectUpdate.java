package com.quanoria.uv.protocol.sharedobject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One message about a shared object: its name, version and persistence with a list of events.
 */
public class SharedObjectUpdate {

    public String name;
    public int version;
    public boolean persistent;
    public List<UpdateEvent> events = new ArrayList<UpdateEvent>();

    public SharedObjectUpdate(String name, int version, boolean persistent) {
        this.name = name;
        this.version = version;
        this.persistent = persistent;
    }

    /**
     * Client to server: 1 use, 2 release, 3 request change, 6 send message, 10 request remove.
     * Server to client: 4 change, 5 success, 6 send message, 7 status, 8 clear, 9 remove,
     * 11 use success.
     */
    public static class UpdateEvent {

        public int type;
        public String name;
        public Object value;

        public UpdateEvent(int type) {
            this.type = type;
        }

        public UpdateEvent(int type, String name, Object value) {
            this.type = type;
            this.name = name;
            this.value = value;
        }

        /** Events of one type on one key are equal, so a newer one replaces an older one. */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof UpdateEvent))
                return false;
            UpdateEvent e = (UpdateEvent) o;
            return type == e.type && Objects.equals(name, e.name) && (type != 6 || e == this);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, name);
        }

    }

}
