/*
 * Client side of a connection that exchanges length-framed AMF3 maps over a plain TCP socket.
 * connect starts a daemon reader thread that opens the socket, sends the connect frame and feeds
 * each incoming frame to dispatch until status becomes CLOSED. Outgoing frames all pass through
 * send, which queues them on the single writer thread. Pending calls wait in responders under an
 * integer id until a matching result frame arrives, and all are failed together when the reader
 * exits. Joined shared objects sit in the shared map by name, each with a SharedObjectState whose
 * flushes leave as "so" frames.
 */
package com.quanoria.uv.client.support;

import com.quanoria.uv.ProtocolLayerInfo;
import com.quanoria.uv.Responder;
import com.quanoria.uv.client.INetConnection;
import com.quanoria.uv.client.INetStream;
import com.quanoria.uv.client.ISharedObject;
import com.quanoria.uv.client.IVideo;
import com.quanoria.uv.invoker.IMethodInvoker;
import com.quanoria.uv.protocol.NetStreamBase;
import com.quanoria.uv.protocol.sharedobject.SharedObjectUpdate;
import com.quanoria.uv.stream.MediaData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.Amf3Output;
import flex.messaging.validators.ClassDeserializationValidator;

/**
 * ClientHandler of NetConnection: one TCP socket to the host, each message a frame of a 4-byte
 * big-endian length and one AMF3 value (BlazeDS's Amf3Output/Amf3Input), a map whose "cmd" says
 * what it is:
 * <ul>
 * <li>client to host: {cmd:"connect", app, args[]}, {cmd:"call", id, name, args[]} and
 * {cmd:"so", name, version, persistent, events[{type, name, value}]};</li>
 * <li>host to client: {cmd:"status", code, description}, {cmd:"result", id, ok, value} and "so"
 * frames as above.</li>
 * </ul>
 * Shared-object event types are those of SharedObjectUpdate. A host update goes through the
 * object's SharedObjectState (apply: changes, and send messages invoked on its client object),
 * then the callback hears onData with the values; a status event named "error" also goes to
 * onError. Local property changes and sends are queued in the state and flushed at once.
 * Frames go out on one writer thread and come in on the connection's own thread, where the
 * callbacks and responders run. No caller streams media, so the stream methods do nothing.
 */
public class SocketClientHandler implements ClientHandler {

    /**
     * CLOSED holds before connect and after any close or failure. CONNECTING lasts until the
     * host's status frame arrives, and CONNECTED follows a code ending in ".Success".
     */
    private static final int CLOSED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    /** Calls the public method of the send message's name and argument count. */
    private static final IMethodInvoker INVOKER = new IMethodInvoker() {
        public Object invoke(Object target, String method, Class<?>[] types, Object[] args) {
            Object[] a = args == null ? new Object[0] : args;
            // Picks the first public method, inherited ones included, whose name and argument
            // count match. The types argument is not consulted, so among overloads with the same
            // count the first in getMethods order wins.
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == a.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, a);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        // The invoked method's own exception becomes the cause of the
                        // IllegalStateException.
                        throw new IllegalStateException(e.getCause());
                    }
                }
            }
            // Example: a send of "greet" with 2 arguments to a client that only has greet(String)
            // ends here.
            throw new IllegalArgumentException("no method " + method + " with " + a.length + " arguments");
        }
    };

    /** A joined shared object: its state and the callback of its SharedObject. */
    private static class Shared {
        final SharedObjectState state;
        final ClientHandler.Callback callback;

        Shared(SharedObjectState state, ClientHandler.Callback callback) {
            this.state = state;
            this.callback = callback;
        }
    }

    private final ClientHandler.Callback callback;
    private final SerializationContext context;
    /**
     * A single writer thread sends frames in the order they were queued, so a call queued before a
     * shared-object flush reaches the host first.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "NetConnection writer");
        t.setDaemon(true);
        return t;
    });
    /**
     * A responder leaves this map when its result arrives or when the reader exits, so it hears at
     * most one answer.
     */
    private final Map<Integer, Responder> responders = new ConcurrentHashMap<Integer, Responder>();
    /**
     * Keyed by shared-object name; joining the same name again replaces the earlier entry.
     */
    private final Map<String, Shared> shared = new ConcurrentHashMap<String, Shared>();
    /**
     * The first id handed out is 1.
     */
    private final AtomicInteger ids = new AtomicInteger();
    /**
     * Volatile because the reader thread, the writer thread and callers all read and write it.
     */
    private volatile int status = CLOSED;
    private volatile Socket socket;
    /**
     * Stays null until the reader has opened the socket, and frames queued before then are skipped
     * by send.
     */
    private volatile DataOutputStream out;
    private String uri;

    public SocketClientHandler(ClientHandler.Callback callback, String... allowClassPatterns) {
        this.callback = callback;
        // One context is shared by the reader and writer threads; writeFrame and readFrame install
        // it on their own thread each time.
        this.context = newContext(allowClassPatterns);
    }

    /** A context that creates typed objects of java.*, flex.* and the given class patterns only. */
    public static SerializationContext newContext(String... allowClassPatterns) {
        SerializationContext context = new SerializationContext();
        ClassDeserializationValidator validator = new ClassDeserializationValidator();
        validator.addAllowClassPattern("java\\..*");
        validator.addAllowClassPattern("flex\\..*");
        // With no patterns given, only java.* and flex.* classes are allowed.
        for (String pattern : allowClassPatterns) {
            validator.addAllowClassPattern(pattern);
        }
        context.setDeserializationValidator(validator);
        return context;
    }

    public static void writeFrame(DataOutputStream out, SerializationContext context, Object value) throws IOException {
        SerializationContext.setSerializationContext(context);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Each frame gets a fresh Amf3Output, so AMF3 reference tables never span frames.
        Amf3Output amf = new Amf3Output(context);
        amf.setOutputStream(bytes);
        amf.writeObject(value);
        amf.flush();
        // The value is encoded outside the lock. The length and the bytes are then written
        // together under the stream's lock so frames from different threads cannot interleave.
        // Example: a 37-byte value goes out as 00 00 00 25 followed by the 37 bytes.
        synchronized (out) {
            out.writeInt(bytes.size());
            bytes.writeTo(out);
            out.flush();
        }
    }

    public static Object readFrame(DataInputStream in, SerializationContext context) throws IOException {
        // readFully blocks until the whole frame is in, and throws EOFException if the socket ends
        // first.
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        SerializationContext.setSerializationContext(context);
        Amf3Input amf = new Amf3Input(context);
        amf.setInputStream(new ByteArrayInputStream(frame));
        try {
            return amf.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }

    /** An AMF array as Object[], whether it came as an array or a collection. */
    public static Object[] toArray(Object value) {
        // Example: a List [a, b] gives {a, b}, a single value v gives {v}, and null gives an empty
        // array.
        if (value instanceof Object[])
            return (Object[]) value;
        if (value instanceof Collection)
            return ((Collection<?>) value).toArray();
        return value == null ? new Object[0] : new Object[] { value };
    }

    /** Opens the socket to "rtmp://host:port/app" on the connection's thread and sends connect. */
    public void connect(String command, final Object... arguments) {
        // A malformed command makes URI.create throw on the caller's thread, before any state
        // changes.
        final URI u = URI.create(command);
        this.uri = command;
        // Setting CONNECTING before the thread starts lets the reader's failure branch tell
        // Connect.Failed apart from Connect.Closed.
        this.status = CONNECTING;
        Thread t = new Thread(new Runnable() {
            public void run() {
                read(u.getHost(), u.getPort(), u.getPath().replaceFirst("^/", ""), arguments);
            }
        }, "NetConnection " + command);
        t.setDaemon(true);
        t.start();
    }

    private void read(String host, int port, String app, Object[] arguments) {
        try {
            Socket s = new Socket(host, port);
            socket = s;
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            Map<String, Object> connect = message("connect");
            connect.put("app", app);
            connect.put("args", arguments);
            writeFrame(out, context, connect);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            // After close(), the closed socket makes readFrame throw, and because status is
            // already CLOSED the catch reports nothing. A frame that is not a map throws
            // ClassCastException, which is handled like an I/O failure.
            while (status != CLOSED)
                dispatch((Map<?, ?>) readFrame(in, context));
        } catch (IOException | RuntimeException e) {
            if (status != CLOSED) {
                // Status is set to CLOSED before the callbacks run, and the shared-object
                // callbacks hear onError before the connection callback hears onStatus.
                String code = status == CONNECTING ? "NetConnection.Connect.Failed" : "NetConnection.Connect.Closed";
                status = CLOSED;
                for (Shared sh : shared.values())
                    sh.callback.onError("connection closed", e);
                callback.onStatus(code);
            }
        } finally {
            status = CLOSED;
            closeSocket();
            // Runs on every exit of the reader, and each pending responder gets a
            // NetConnection.Call.Failed status. The key set is copied first, and remove returns
            // null for an id already taken, so no responder is answered twice.
            for (Integer id : new ArrayList<Integer>(responders.keySet())) {
                Responder r = responders.remove(id);
                if (r != null)
                    r.onStatus(statusMap("NetConnection.Call.Failed", "connection closed"));
            }
        }
    }

    private void dispatch(Map<?, ?> m) {
        Object cmd = m.get("cmd");
        if ("status".equals(cmd)) {
            String code = String.valueOf(m.get("code"));
            // Any code not ending in ".Success", such as ".Rejected", sets CLOSED, so the read
            // loop ends after this frame.
            status = code.endsWith(".Success") ? CONNECTED : CLOSED;
            callback.onStatus(code);
        } else if ("result".equals(cmd)) {
            // The id may arrive as any Number. A result for an unknown id, or for a call made with
            // a null responder, is ignored.
            Responder r = responders.remove(((Number) m.get("id")).intValue());
            if (r == null)
                return;
            // Only a Boolean true counts as success; a missing ok field sends the value to
            // onStatus.
            if (Boolean.TRUE.equals(m.get("ok")))
                r.onResult(m.get("value"));
            else
                r.onStatus(m.get("value"));
        } else if ("so".equals(cmd)) {
            // Frames for objects that were never joined, or were already closed, are dropped.
            Shared sh = shared.get(String.valueOf(m.get("name")));
            if (sh == null)
                return;
            SharedObjectUpdate update = new SharedObjectUpdate((String) m.get("name"),
                    ((Number) m.get("version")).intValue(), Boolean.TRUE.equals(m.get("persistent")));
            for (Object o : toArray(m.get("events"))) {
                Map<?, ?> e = (Map<?, ?>) o;
                int type = ((Number) e.get("type")).intValue();
                // Type 6 values are turned into Object[] whether they arrived as an array or a
                // collection; other types keep the value as it came.
                Object value = type == 6 ? toArray(e.get("value")) : e.get("value");
                update.events.add(new SharedObjectUpdate.UpdateEvent(type, (String) e.get("name"), value));
            }
            // If applying the update fails, onError is called, but the error events and onData
            // that follow still run.
            try {
                sh.state.apply(update);
            } catch (RuntimeException e) {
                sh.callback.onError(e.getMessage(), e);
            }
            for (SharedObjectUpdate.UpdateEvent e : update.events) {
                if (e.type == 7 && "error".equals(e.name))
                    sh.callback.onError(String.valueOf(e.value), null);
            }
            // onData receives a copy of the values after every update.
            sh.callback.onData(values(sh));
        }
    }

    private static Map<String, Object> message(String cmd) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("cmd", cmd);
        return m;
    }

    private static Map<String, Object> statusMap(String code, String description) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("level", "error");
        m.put("code", code);
        m.put("description", description);
        return m;
    }

    /**
     * Frames are queued and never written on the caller's thread. Once close() has shut down the
     * writer, new frames are dropped without notice.
     */
    private void send(final Map<String, Object> message) {
        try {
            writer.execute(new Runnable() {
                public void run() {
                    try {
                        if (out != null)
                            writeFrame(out, context, message);
                    } catch (IOException e) {
                        // A write failure only closes the socket; the reader fails on its next
                        // read and reports there.
                        closeSocket(); // the connection's thread reports it
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // closed
        }
    }

    private void closeSocket() {
        Socket s = socket;
        try {
            if (s != null)
                s.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public void call(String procedureName, Responder responder, Object... arguments) {
        // A call made while CONNECTING or CLOSED fails at once on the caller's thread, and no id
        // is used.
        if (status != CONNECTED) {
            if (responder != null)
                responder.onStatus(statusMap("NetConnection.Call.Failed", "not connected"));
            return;
        }
        int id = ids.incrementAndGet();
        // A null responder still uses up an id but registers nothing, so the host's result is
        // ignored.
        if (responder != null)
            responders.put(id, responder);
        Map<String, Object> m = message("call");
        m.put("id", id);
        m.put("name", procedureName);
        m.put("args", arguments);
        send(m);
    }

    public boolean isConnected() {
        return status == CONNECTED;
    }

    /** Closes the socket once the frames queued so far are out; the callback hears nothing more. */
    public void close() {
        // CLOSED is set first so the reader treats the coming socket error as expected. The close
        // is queued behind any pending writes, so those still go out. Pending responders still get
        // Call.Failed from the reader's cleanup.
        status = CLOSED;
        try {
            writer.execute(new Runnable() {
                public void run() {
                    closeSocket();
                }
            });
        } catch (RejectedExecutionException e) {
            closeSocket();
        }
        // The handler cannot be reused afterwards: later sends are dropped, and a later close
        // shuts the socket directly.
        writer.shutdown();
    }

    /** Joins the object on the host: a "use" event; the host answers with the object's values. */
    public void connectSharedObject(INetConnection nc, ISharedObject so, String name, ClientHandler.Callback cb) {
        // Flushes of the state come back through flush(), so local changes and sends leave as "so"
        // frames.
        SharedObjectState state = new SharedObjectState(so, cb, new SharedObjectState.SyncListener() {
            public void onFlush(SharedObjectUpdate event) {
                flush(event);
            }
        });
        state.setInvoker(INVOKER);
        // Registered before the connection check, so an object joined while disconnected still
        // shows up in getData and size.
        shared.put(so.getName(), new Shared(state, cb));
        if (status != CONNECTED) {
            cb.onError("not connected", null);
            return;
        }
        // The join is sent as version 0 with a single event of type 1.
        SharedObjectUpdate use = new SharedObjectUpdate(so.getName(), 0, so.isPersistent());
        use.events.add(new SharedObjectUpdate.UpdateEvent(1));
        flush(use);
    }

    private void flush(SharedObjectUpdate update) {
        List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
        for (SharedObjectUpdate.UpdateEvent e : update.events) {
            Map<String, Object> event = new HashMap<String, Object>();
            event.put("type", e.type);
            event.put("name", e.name);
            event.put("value", e.value);
            events.add(event);
        }
        Map<String, Object> m = message("so");
        m.put("name", update.name);
        m.put("version", update.version);
        m.put("persistent", update.persistent);
        // Events travel as an Object[] of maps with type, name and value, the same shape that
        // dispatch reads back.
        m.put("events", events.toArray());
        send(m);
    }

    /**
     * A copy, so the receiver can keep or change the map without touching the state's values.
     */
    private static Map<String, Object> values(Shared sh) {
        Map<String, Object> values = sh.state.getValues();
        Map<String, Object> copy = new HashMap<String, Object>();
        for (String key : values.keySet())
            copy.put(key, values.get(key));
        return copy;
    }

    public Map<String, Object> getData(ISharedObject so) {
        Shared sh = shared.get(so.getName());
        return sh == null ? new HashMap<String, Object>() : values(sh);
    }

    public int size(ISharedObject so) {
        Shared sh = shared.get(so.getName());
        return sh == null ? 0 : sh.state.getValues().size();
    }

    public void setSharedProperty(ISharedObject so, String name, Object value) {
        Shared sh = shared.get(so.getName());
        if (sh == null)
            return;
        // The value goes straight into the state's map before the flush, so getData shows it at
        // once.
        sh.state.getValues().put(name, value);
        sh.state.flush();
    }

    public void sendShared(ISharedObject so, String method, Object... parameters) {
        Shared sh = shared.get(so.getName());
        if (sh == null)
            return;
        sh.state.sendInvoke(method, parameters);
        sh.state.flush();
    }

    /** Leaves the object on the host: a "release" event. */
    public void closeSharedObject(ISharedObject client) {
        // Removed from the map first, so frames that arrive later for this name are dropped.
        Shared sh = shared.remove(client.getName());
        if (sh != null)
            sh.state.close();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // No range check is made; any value other than 2 makes isConnected false, and any value
        // other than 0 keeps the reader looping.
        this.status = status;
    }

    public String getName() {
        return uri;
    }

    public ProtocolLayerInfo getProtocolInfo() {
        // Reports the name "amf3-tcp" and version 1.
        return new ProtocolLayerInfo("amf3-tcp", getVersion());
    }

    public int getVersion() {
        return 1;
    }

    public void setData(Map<String, Object> data) {
        // no caller: the connection keeps no data of its own
    }

    public void dispatch(String type, boolean bubbles, Object data) {
        // no caller: events reach the callback directly
    }

    public void invokeRemote(INetConnection nc, NetStreamBase ns, String cm, String method, ClientHandler.Callback cb, Object... parameters) {
        // no caller: remote calls go through call()
    }

    // Streams: no caller streams media on this connection.

    public int getFrameCount(INetStream ns) {
        // Stream queries here and below answer zero, and stream commands return without effect.
        return 0;
    }

    public void openStream(INetConnection nc, INetStream ns, ClientHandler.Callback cb) {
    }

    public void seek(INetStream ns, double seek) {
    }

    public void playVideo(INetStream ns, IVideo video, Object... parameters) {
    }

    public void receiveMedia(INetStream ns, MediaData value) {
    }

    public void sendStream(INetStream ns, String handler, Object... parameters) {
    }

    public void publish(INetStream ns, String method, String parameter) {
    }

    public void receiveAudio(INetStream ns, boolean flag) {
    }

    public int getByteCount(INetStream ns) {
        return 0;
    }

    public void pushMedia(INetStream ns, MediaData value) {
    }

    public void receiveVideo(INetStream ns, boolean flag) {
    }

    public int getPosition(INetStream ns) {
        return 0;
    }

    public void pushData(INetStream ns, MediaData value) {
    }

    public void closeStream(INetStream client) {
    }

    public void pauseStream(INetStream client) {
    }

    public void resumeStream(INetStream client) {
    }

}
