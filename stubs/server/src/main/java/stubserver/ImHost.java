/*
 * Stand-in for the app's IM host (what agentService.onLineRtmp hands out as RtmpHost), written
 * for running the app here; it is not the real service. StubServer starts it beside the HTTP
 * server: a TCP server on the loopback address (port 1935 unless given) speaking the frames of
 * com.quanoria.uv.client.support.SocketClientHandler (4-byte length + one AMF3 map).
 *
 *  - connect(app, [userName, password]): the password must be the one onLineRtmp issued to the
 *    account (Store.checkImPassword). A newer login of the same user forces the older one off
 *    (a "forceExit" send, then its socket closes). A web visitor connects with
 *    ["customer", visitorId, name, agentId, clientType] and no password.
 *  - Shared object "user_<id>": only its owner may join it, and everything pushed to a user is a
 *    send message on it. Joining puts the user online: its contacts (Store.contactIds) hear
 *    clientOnline(id, state), it hears clientInitOnline(ids, states) of the contacts online. Its
 *    property onlineState is its presence (changes go to the contacts). A visitor's join reaches
 *    its agent as customerOnline(item), a change of its property customerName as
 *    onCustomerServiceInfoEvent(item).
 *  - Calls: ping; sendMsg(record, accepter) answers "ok", "screen" (the receiver blocks the
 *    sender, Store.isScreened) or "fail" (no such receiver); sendGroupMsg(record) goes to every
 *    other member of the record's group (Store.chatGroup); sendNotifyMsg(note); what an offline
 *    user misses (chat records, and notes with isSaveNote "1") is kept and handed over by
 *    loadChatNoteMsgs(); enterChatGroup/leaveChatGroup(groupId, memberId); friendConnect(otherId)
 *    tells both their presence. The sender of a record is the caller.
 *  - A closed connection: its contacts (a visitor's agent) hear clientDisconnect(id).
 *  - For the site server: transfer hands a visitor to another agent, onlineTime adds up a
 *    user's time online.
 */
package stubserver;

import com.garrotix.biz.service.bean.Customer;
import com.garrotix.pro.xuntong.bean.AcceptUserInfo;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.CustomerItem;
import com.garrotix.pro.xuntong.bean.NotifiyMsg;
import com.quanoria.uv.client.support.SocketClientHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import flex.messaging.io.SerializationContext;

import static com.quanoria.uv.client.support.SocketClientHandler.toArray;

public class ImHost {
    private final Store store;
    private final ServerSocket server;
    private final SerializationContext context = SocketClientHandler.newContext(
            "com\\.garrotix\\.pro\\.xuntong\\.bean\\..*", "com\\.garrotix\\.biz\\.service\\.bean\\..*");
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, List<Object>> offline = new HashMap<>();
    /** Per user, the time online in the sessions that have ended, in ms. */
    private final Map<String, Long> onlineTime = new HashMap<>();

    public ImHost(Store store, InetAddress address, int port) throws IOException {
        this.store = store;
        this.server = new ServerSocket(port, 50, address);
    }

    public int port() {
        return server.getLocalPort();
    }

    public void start() {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Session s = new Session(server.accept());
                    Thread reader = new Thread(s, "im-host session");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "im-host");
        t.setDaemon(true);
        t.start();
    }

    public synchronized void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        for (Session s : new ArrayList<>(sessions.values())) {
            s.close();
        }
    }

    /** One connection: the user (or web visitor) it logged in as and its shared object's values. */
    private class Session implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        final Map<String, Object> values = new HashMap<>();
        String id;
        String agentId;
        CustomerItem customer;
        boolean joined;
        int version;
        /** When the user joined its shared object (came online). */
        long since;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    Map<?, ?> m = (Map<?, ?>) SocketClientHandler.readFrame(in, context);
                    synchronized (ImHost.this) {
                        handle(this, m);
                    }
                }
            } catch (IOException | RuntimeException e) {
                // connection gone
            } finally {
                synchronized (ImHost.this) {
                    closed(this);
                }
            }
        }

        int state() {
            return ((Number) values.getOrDefault("onlineState", 1)).intValue();
        }

        void send(Map<String, Object> frame) {
            try {
                SocketClientHandler.writeFrame(out, context, frame);
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static Map<String, Object> frame(String cmd) {
        Map<String, Object> m = new HashMap<>();
        m.put("cmd", cmd);
        return m;
    }

    private static Map<String, Object> event(int type, String name, Object value) {
        Map<String, Object> e = new HashMap<>();
        e.put("type", type);
        e.put("name", name);
        e.put("value", value);
        return e;
    }

    private static void update(Session s, List<Map<String, Object>> events) {
        Map<String, Object> m = frame("so");
        m.put("name", "user_" + s.id);
        m.put("version", s.version);
        m.put("persistent", false);
        m.put("events", events.toArray());
        s.send(m);
    }

    /** A send message on the user's shared object. */
    private static void push(Session s, String method, Object... args) {
        if (s != null && s.joined) {
            List<Map<String, Object>> events = new ArrayList<>();
            events.add(event(6, method, args));
            update(s, events);
        }
    }

    /** The user's presence while it is logged in (1 online, 2 busy ...), else 0. */
    public synchronized int onlineState(String id) {
        Session s = online(id);
        return s == null ? 0 : s.state();
    }

    /** Ends the user's session, as a sign-out does. */
    public synchronized void logout(String id) {
        Session s = sessions.get(id);
        if (s != null) {
            s.close();
        }
    }

    private Session online(String id) {
        Session s = sessions.get(id);
        return s != null && s.joined ? s : null;
    }

    private void handle(Session s, Map<?, ?> m) {
        Object cmd = m.get("cmd");
        if ("connect".equals(cmd)) {
            login(s, m.get("app"), toArray(m.get("args")));
        } else if (s.id == null) {
            s.close();
        } else if ("call".equals(cmd)) {
            Map<String, Object> reply = frame("result");
            reply.put("id", m.get("id"));
            try {
                reply.put("value", call(s, String.valueOf(m.get("name")), toArray(m.get("args"))));
                reply.put("ok", true);
            } catch (RuntimeException e) {
                reply.put("value", e.toString());
                reply.put("ok", false);
            }
            s.send(reply);
        } else if ("so".equals(cmd)) {
            sharedObject(s, String.valueOf(m.get("name")), toArray(m.get("events")));
        }
    }

    private void login(Session s, Object app, Object[] args) {
        Map<String, Object> status = frame("status");
        String id = null;
        boolean ours = store.rtmpHost().getAppName().equals(app) && args.length >= 2;
        if (ours && "customer".equals(args[0]) && args.length >= 5 && store.accountById(String.valueOf(args[1])) == null) {
            id = String.valueOf(args[1]);
            Customer c = new Customer();
            c.setId(id);
            c.setCustomerName(String.valueOf(args[2]));
            s.agentId = String.valueOf(args[3]);
            s.customer = new CustomerItem();
            s.customer.setClientId(id);
            s.customer.setCustomer(c);
            s.customer.setOnLine(1);
            s.customer.setClientType(((Number) args[4]).intValue());
            s.customer.setServiceAgentId(s.agentId);
        } else if (ours) {
            Store.Account a = store.account(String.valueOf(args[0]));
            if (a != null && store.checkImPassword(a.agent.getId(), String.valueOf(args[1]))) {
                id = a.agent.getId();
            }
        }
        if (id == null) {
            status.put("code", "NetConnection.Connect.Rejected");
            s.send(status);
            s.close();
            return;
        }
        s.id = id;
        Session old = sessions.put(id, s);
        if (old != null) {
            push(old, "forceExit");
            old.close();
        }
        status.put("code", "NetConnection.Connect.Success");
        s.send(status);
    }

    private void sharedObject(Session s, String name, Object[] events) {
        List<Map<String, Object>> reply = new ArrayList<>();
        if (!name.equals("user_" + s.id)) {
            reply.add(event(7, "error", "SharedObject.NoReadAccess"));
            Map<String, Object> m = frame("so");
            m.put("name", name);
            m.put("version", 0);
            m.put("persistent", false);
            m.put("events", reply.toArray());
            s.send(m);
            return;
        }
        boolean joins = false;
        for (Object o : events) {
            Map<?, ?> e = (Map<?, ?>) o;
            int type = ((Number) e.get("type")).intValue();
            String key = (String) e.get("name");
            if (type == 1) {
                joins = !s.joined;
                s.joined = true;
                s.values.putIfAbsent("onlineState", 1);
                reply.add(event(11, null, null));
                for (Map.Entry<String, Object> v : s.values.entrySet()) {
                    reply.add(event(4, v.getKey(), v.getValue()));
                }
            } else if (type == 2) {
                if (s.joined) {
                    left(s);
                }
                s.joined = false;
            } else if (type == 3) {
                s.values.put(key, e.get("value"));
                s.version++;
                reply.add(event(5, key, null));
                changed(s, key);
            } else if (type == 10) {
                s.values.remove(key);
                s.version++;
                reply.add(event(9, key, null));
            } else if (type == 6) {
                reply.add(event(6, key, e.get("value")));
            }
        }
        if (!reply.isEmpty()) {
            update(s, reply);
        }
        if (joins) {
            joined(s);
        }
    }

    private void joined(Session s) {
        if (s.customer != null) {
            push(online(s.agentId), "customerOnline", s.customer);
            return;
        }
        s.since = System.currentTimeMillis();
        List<Object> ids = new ArrayList<>();
        List<Object> states = new ArrayList<>();
        for (String c : store.contactIds(s.id)) {
            Session other = online(c);
            if (other != null) {
                push(other, "clientOnline", s.id, s.state());
                ids.add(c);
                states.add(other.state());
            }
        }
        push(s, "clientInitOnline", ids.toArray(), states.toArray());
    }

    private void changed(Session s, String key) {
        if (s.customer != null && "customerName".equals(key)) {
            s.customer.getCustomer().setCustomerName(String.valueOf(s.values.get(key)));
            push(online(s.agentId), "onCustomerServiceInfoEvent", s.customer);
        } else if (s.customer == null && "onlineState".equals(key)) {
            for (String c : store.contactIds(s.id)) {
                push(online(c), "clientOnline", s.id, s.state());
            }
        }
    }

    private void left(Session s) {
        if (s.customer != null) {
            push(online(s.agentId), "clientDisconnect", s.id);
            return;
        }
        onlineTime.merge(s.id, System.currentTimeMillis() - s.since, Long::sum);
        for (String c : store.contactIds(s.id)) {
            push(online(c), "clientDisconnect", s.id);
        }
    }

    private void closed(Session s) {
        s.close();
        if (s.id != null && sessions.get(s.id) == s) {
            sessions.remove(s.id);
            if (s.joined) {
                left(s);
            }
        }
    }

    /** The user's time online (ended sessions and the current one), in ms. */
    public synchronized long onlineTime(String id) {
        Session s = online(id);
        return onlineTime.getOrDefault(id, 0L) + (s == null ? 0 : System.currentTimeMillis() - s.since);
    }

    /**
     * Hands the online visitor that fromAgentId serves to toAgentId, an online colleague: the
     * visitor's item now names its new agent, the old agent hears onCustomerServiceInfoEvent and
     * the new one customerOnline. False when any of this does not hold.
     */
    public synchronized boolean transfer(String fromAgentId, String customerId, String toAgentId) {
        Session visitor = online(customerId);
        Store.Account from = store.accountById(fromAgentId);
        Store.Account to = store.accountById(toAgentId);
        if (visitor == null || visitor.customer == null || !fromAgentId.equals(visitor.agentId) || from == null
                || to == null || toAgentId.equals(fromAgentId) || online(toAgentId) == null
                || !to.agent.getPublishPointId().equals(from.agent.getPublishPointId())) {
            return false;
        }
        visitor.agentId = toAgentId;
        visitor.customer.setServiceAgentId(toAgentId);
        visitor.customer.setServiceAgentName(to.agent.getAgentName());
        push(online(fromAgentId), "onCustomerServiceInfoEvent", visitor.customer);
        push(online(toAgentId), "customerOnline", visitor.customer);
        return true;
    }

    /** To the receiver now, else kept for its next loadChatNoteMsgs when keep is set. */
    private void deliver(String receiverId, Object msg, boolean keep) {
        Session r = online(receiverId);
        if (r != null) {
            push(r, "newMsg", msg);
        } else if (keep) {
            offline.computeIfAbsent(receiverId, k -> new ArrayList<>()).add(msg);
        }
    }

    private Object call(Session s, String name, Object[] args) {
        switch (name) {
            case "ping":
                return "pong";
            case "sendMsg": {
                ChatRecord record = (ChatRecord) args[0];
                AcceptUserInfo to = (AcceptUserInfo) args[1];
                record.setCreatorId(s.id);
                String receiver = to.getClientId();
                if ("0".equals(to.getSearchType())) {
                    if (store.accountById(receiver) == null) {
                        return "fail";
                    }
                    if (store.isScreened(receiver, s.id)) {
                        return "screen";
                    }
                    deliver(receiver, record, true);
                    return "ok";
                }
                Session visitor = online(receiver);
                if (visitor == null || visitor.customer == null) {
                    return "fail";
                }
                push(visitor, "newMsg", record);
                return "ok";
            }
            case "sendGroupMsg": {
                ChatRecord record = (ChatRecord) args[0];
                record.setCreatorId(s.id);
                Store.GroupRow group = store.chatGroup(record.getChatGroupId());
                if (group == null) {
                    return "fail";
                }
                List<String> members;
                synchronized (group) {
                    members = new ArrayList<>(group.members);
                }
                if (!members.contains(s.id)) {
                    return "fail";
                }
                for (String member : members) {
                    if (!member.equals(s.id)) {
                        deliver(member, record, true);
                    }
                }
                return "ok";
            }
            case "sendNotifyMsg": {
                NotifiyMsg note = (NotifiyMsg) args[0];
                String receiver = note.getAcceptUserInfo().getClientId();
                if (store.accountById(receiver) == null) {
                    return "fail";
                }
                deliver(receiver, note, "1".equals(note.getIsSaveNote()));
                return "ok";
            }
            case "loadChatNoteMsgs": {
                List<Object> kept = offline.remove(s.id);
                return kept == null ? new Object[0] : kept.toArray();
            }
            case "enterChatGroup":
            case "leaveChatGroup": {
                Store.GroupRow group = store.chatGroup(String.valueOf(args[0]));
                if (group == null) {
                    return "fail";
                }
                synchronized (group) {
                    group.members.remove(String.valueOf(args[1]));
                    if (name.equals("enterChatGroup")) {
                        group.members.add(String.valueOf(args[1]));
                    }
                }
                return "ok";
            }
            case "friendConnect": {
                Session other = online(String.valueOf(args[0]));
                if (other != null) {
                    push(other, "clientOnline", s.id, s.state());
                    push(s, "clientOnline", other.id, other.state());
                }
                return "ok";
            }
            default:
                throw new IllegalArgumentException("no call " + name);
        }
    }
}
