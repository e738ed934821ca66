package com.garrotix.pro.xuntong.service;

import static org.junit.Assert.assertEquals;

import com.garrotix.biz.service.bean.RtmpHost;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.bean.AcceptUserInfo;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.NotifiyMsg;
import com.quanoria.uv.Responder;
import com.quanoria.uv.client.NetConnection;
import com.quanoria.uv.client.SharedObject;
import com.quanoria.uv.client.support.ClientHandler;

import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.AgentService;
import stubserver.StubServer;

/** The other user: the program's own NetConnection client on its shared object, as XtIMService uses them. */
public class Peer extends ClientHandler.NoopCallback {
    public final List<Object> got = new CopyOnWriteArrayList<Object>();
    final BlockingQueue<String> status = new LinkedBlockingQueue<String>();
    public final NetConnection nc = new NetConnection(this, "com\\.garrotix\\..*");
    public final SharedObject so;

    /** userName signed in to the IM host with the password onLineRtmp issues. */
    public static Peer signIn(StubServer server, String userName) throws Exception {
        String id = server.store().account(userName).agent.getId();
        RtmpHost host = (RtmpHost) ((AgentService) server.destinations.get("agentService")).onLineRtmp(id).get("rtmpHost");
        return new Peer(server, id, userName, host.getRtmpPassword());
    }

    public Peer(StubServer server, String id, Object... connectArgs) throws Exception {
        RtmpHost host = server.store().rtmpHost();
        nc.connect("rtmp://" + host.getIpAddress() + ":" + host.getPort() + "/" + host.getAppName(), connectArgs);
        assertEquals("NetConnection.Connect.Success", status.poll(10, TimeUnit.SECONDS));
        so = new SharedObject("user_" + id);
        so.setClient(this);
        so.connect(nc, so.getName());
        Session.waitFor(() -> so.size() > 0);
    }

    @Override
    public void onStatus(String code) {
        status.add(code);
    }

    public Object call(String name, Object... args) throws InterruptedException {
        final BlockingQueue<Object> answer = new LinkedBlockingQueue<Object>();
        nc.call(name, new Responder() {
            public void onResult(Object result) {
                answer.add(result);
            }

            public void onStatus(Object s) {
                answer.add("status");
            }
        }, args);
        return answer.poll(10, TimeUnit.SECONDS);
    }

    /** Sends a note of msgType with the JSON body to the user with id to; its answer. */
    public Object sendNote(String msgType, String json, String to) throws InterruptedException {
        NotifiyMsg n = new NotifiyMsg();
        n.setMsgId(msgType + System.nanoTime());
        n.setMsg(json);
        n.setCreateTime(new Date());
        n.setMsgType(msgType);
        n.setIsSaveNote("1");
        AcceptUserInfo a = new AcceptUserInfo();
        a.setClientId(to);
        n.setAcceptUserInfo(a);
        return call("sendNotifyMsg", n);
    }

    /** The last note this user got. */
    public NotifiyMsg lastNote() {
        Session.waitFor(() -> !got.isEmpty() && got.get(got.size() - 1) instanceof NotifiyMsg);
        return (NotifiyMsg) got.get(got.size() - 1);
    }

    public ChatRecord received(String recordId) {
        for (Object o : got) {
            if (o instanceof ChatRecord && ((ChatRecord) o).getId().equals(recordId)) {
                return (ChatRecord) o;
            }
        }
        return null;
    }

    // the host's send messages on the peer's shared object

    public void newMsg(Object msg) {
        got.add(msg);
    }

    public void clientInitOnline(Object ids, Object states) {
    }

    public void clientOnline(String id, int state) {
        got.add("online " + id + " " + state);
    }

    public void clientDisconnect(String id) {
    }

    public void forceExit() {
    }
}
