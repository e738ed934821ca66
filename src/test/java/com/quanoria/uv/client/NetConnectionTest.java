/*
 * Connects NetConnection and SharedObject to the IM host whose address, port, app name and
 * password come from AgentService.onLineRtmp("a1") on a StubServer started for each test.
 * Connection statuses, call results, shared-object changes, send messages and errors all go into
 * one blocking queue, and next takes them in order with a 10 s limit, so each assertion consumes
 * exactly one event. One test checks a rejected password, a call answered, a call refused and a
 * call after close; the other checks the initial sync, a confirmed setProperty, a send reaching
 * the Client object, refused access to another user's object, and clearing on close.
 */
package com.quanoria.uv.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrotix.biz.service.bean.RtmpHost;
import com.quanoria.uv.Responder;
import com.quanoria.uv.client.support.ClientHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.AgentService;
import stubserver.StubServer;

/** NetConnection and SharedObject against the stand-in's IM host, started in-process on free ports. */
public class NetConnectionTest {
    private StubServer server;
    /**
     * Single queue for events from every listener, so their order across sources is what next
     * returns.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Object next() throws InterruptedException {
        // Fails with "nothing came" if no event arrives within 10 s.
        Object e = events.poll(10, TimeUnit.SECONDS);
        assertTrue("nothing came", e != null);
        return e;
    }

    private NetConnection connect(String userName, String password) throws Exception {
        // The host details are taken from the agent service's online answer for agent a1.
        RtmpHost host = (RtmpHost) ((AgentService) server.destinations.get("agentService")).onLineRtmp("a1").get("rtmpHost");
        NetConnection nc = new NetConnection(new ClientHandler.NoopCallback() {
            public void onStatus(String status) {
                events.add(status);
            }
        });
        nc.connect("rtmp://" + host.getIpAddress() + ":" + host.getPort() + "/" + host.getAppName(),
                userName, password == null ? host.getRtmpPassword() : password);
        return nc;
    }

    /** The host's send messages on the shared object land here. */
    public class Client {
        /**
         * Invoked by name when the host relays so.send("echo", ...), turning the message into an
         * "echo <text>" event.
         */
        public void echo(String text) {
            events.add("echo " + text);
        }

        /**
         * Accepts the host's clientInitOnline message and adds nothing, so only echo produces
         * events.
         */
        public void clientInitOnline(Object ids, Object states) {
        }
    }

    @Test
    public void theHostTakesOnlyTheIssuedPasswordAndAnswersCalls() throws Exception {
        // A wrong password gives Rejected and leaves the connection closed.
        NetConnection wrong = connect("zhangsan", "bad");
        assertEquals("NetConnection.Connect.Rejected", next());
        assertFalse(wrong.isConnected());

        NetConnection nc = connect("zhangsan", null);
        assertEquals("NetConnection.Connect.Success", next());
        assertTrue(nc.isConnected());
        Responder responder = new Responder() {
            public void onResult(Object result) {
                events.add("result " + result);
            }

            public void onStatus(Object status) {
                events.add("status");
            }
        };
        // ping is answered with pong; an unknown call name comes back through onStatus.
        nc.call("ping", responder);
        assertEquals("result pong", next());
        nc.call("noSuchCall", responder);
        assertEquals("status", next());
        nc.close();
        // After close, a call still reaches the responder, through onStatus.
        nc.call("ping", responder);
        assertEquals("status", next());
    }

    @Test
    public void sharedObjectDataSetPropertyAndSendRoundTrip() throws Exception {
        NetConnection nc = connect("zhangsan", null);
        assertEquals("NetConnection.Connect.Success", next());
        // The object name user_a1 matches the connected user's agent a1.
        SharedObject so = new SharedObject("user_a1");
        so.setClient(new Client());
        so.addListener(new ISharedObject.Listener() {
            public void onError(String message, Exception e) {
                events.add("error " + message);
            }

            public void onChanges(List<ISharedObject.Change> changes) {
                for (ISharedObject.Change c : changes)
                    events.add(c);
            }

            public void onData(Map<String, Object> data) {
            }
        });
        so.connect(nc, "user_a1");
        // Connecting first yields a change of type 0, then one for key onlineState, after which
        // the data holds that one key with value 1.
        assertEquals(0, ((ISharedObject.Change) next()).type);
        assertEquals("onlineState", ((ISharedObject.Change) next()).key);
        assertEquals(1, so.data().get("onlineState"));
        assertEquals(1, so.size());

        so.setProperty("note", "你好");
        // next waits for the change that confirms the write; its type is 2, with no old value.
        ISharedObject.Change confirmed = (ISharedObject.Change) next();
        assertEquals(2, confirmed.type);
        assertNull(confirmed.oldValue);
        assertEquals("你好", confirmed.newValue);
        assertEquals("你好", so.data().get("note"));

        so.send("echo", "hi");
        // The send comes back to this client and lands in Client.echo.
        assertEquals("echo hi", next());

        SharedObject someoneElses = new SharedObject("user_a2");
        someoneElses.addListener(new ISharedObject.Listener() {
            public void onError(String message, Exception e) {
                events.add("error " + message);
            }

            public void onChanges(List<ISharedObject.Change> changes) {
            }

            public void onData(Map<String, Object> data) {
            }
        });
        someoneElses.connect(nc, "user_a2");
        // Another user's object is refused and reported through onError as
        // SharedObject.NoReadAccess.
        assertEquals("error SharedObject.NoReadAccess", next());

        // Closing empties both the size and the data map.
        so.close();
        assertEquals(0, so.size());
        assertTrue(so.data().isEmpty());
    }
}
