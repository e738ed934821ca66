/*
 * Test helpers that put the app into the signed-in state against an in-process StubServer and then
 * drive and inspect its screens. signIn starts the server and fills SysConfig from its Store.
 * storeContacts then writes the account's contacts to local storage. end destroys the screens,
 * then the installed IM service, then the server, in that order. waitFor pumps the main Looper
 * until a condition holds, and the view helpers read texts out of view trees. Peer is a second
 * client connected to the server's RTMP host, and what the host sends it collects in got.
 */
package com.garrotix.pro.xuntong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrotix.biz.service.bean.Agent;
import com.garrotix.biz.service.bean.FriendAgent;
import com.garrotix.biz.service.bean.RtmpHost;
import com.garrotix.pro.xuntong.bean.AcceptUserInfo;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.NotifiyMsg;
import com.garrotix.pro.xuntong.db.bean.CMAgent;
import com.garrotix.pro.xuntong.db.bean.FMAgent;
import com.garrotix.pro.xuntong.db.bean.MChatGroup;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.mana.MessageManager;
import com.garrotix.pro.xuntong.service.XtIMServiceHost;
import com.quanoria.uv.Responder;
import com.quanoria.uv.client.NetConnection;
import com.quanoria.uv.client.SharedObject;
import com.quanoria.uv.client.support.ClientHandler;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.AgentService;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The signed-in state as the sign-in leaves it (SysConfig from the stand-in server's data), and
 * small helpers to drive screens.
 */
public class Session {

    /** Starts the stand-in server in-process and signs userName in against it. */
    public static StubServer signIn(String userName) throws Exception {
        // a new process would start offline and without the previous test's conversations
        SysConfig.netonlineState = 0;
        ((List<?>) field(new MessageManager(), "clientList")).clear();
        // Every SysConfig value set below is read from this server's Store, so the account named
        // by userName must exist there.
        StubServer server = new StubServer(0).start();
        Store store = server.store();
        Store.Account account = store.account(userName);
        SysConfig.hostadd = server.base();
        // Only the first main server address is used.
        SysConfig.mainServerAddress = store.mainServers().get(0);
        SysConfig.sysToken = store.issueToken(userName);
        SysConfig.pId = account.agent.getPublishPointId();
        SysConfig.curAgentId = account.agent.getId();
        // curAgent is the account agent's public form, converted into a local CMAgent row.
        SysConfig.curAgent = CMAgent.createCMAgent(store.publicAgent(account));
        SysConfig.curAppSite = store.appSite(account.appSiteId).createMAppSite();
        SysConfig.communityId = account.communityId;
        // A null communityAppSiteId leaves communityAppSite null instead of looking a site up.
        SysConfig.communityAppSite = account.communityAppSiteId == null ? null
                : store.appSite(account.communityAppSiteId).createMAppSite();
        SysConfig.newsWebAddress = store.webAddress("newsWebAddress");
        SysConfig.forumWebAddress = store.webAddress("forumWebAddress");
        SysConfig.businessWebAddress = store.webAddress("businessWebAddress");
        SysConfig.sehandWebAddress = store.webAddress("sehandWebAddress");
        SysConfig.workflowaddress = store.webAddress("workflowaddress");
        // community is static state, so it is cleared here to keep an earlier test's value from
        // carrying over.
        SysConfig.community = null;
        // The RTMP host is what agentService's onLineRtmp answers for this agent, the same call
        // Peer uses for its password, converted to its local row form.
        SysConfig.rtmpHost = ((RtmpHost) ((AgentService) server.destinations.get("agentService"))
                .onLineRtmp(account.agent.getId()).get("rtmpHost")).getMRtmpHost();
        // MainActivity binds the IM service: the binding reaches XtIMService in this process
        XtIMServiceHost.install();
        // The caller must later pass this server to end so it is stopped.
        return server;
    }

    /** The signed-in user's colleagues, friends and chat groups stored as the sign-in stores them. */
    @SuppressWarnings("unchecked")
    public static void storeContacts(StubServer server) {
        // Calls agentService's method directly and reads the lists under the keys agentList and
        // friendAgentList. The unchecked casts assume those element types.
        Map<String, Object> contacts = ((AgentService) server.destinations.get("agentService"))
                .getChatAgentAndFriendForMobile(SysConfig.curAgentId);
        List<WMAgent> workers = new ArrayList<WMAgent>();
        for (Agent colleague : (List<Agent>) contacts.get("agentList")) {
            WMAgent w = WMAgent.createWMAgent(colleague);
            // Each row is tagged with the signed-in agent as owner, as friends and groups are
            // below, so signIn must have set curAgentId first.
            w.setOwnerAgentId(SysConfig.curAgentId);
            workers.add(w);
        }
        ContactManager.saveWorkerList(workers);
        List<FMAgent> friends = new ArrayList<FMAgent>();
        for (FriendAgent row : (List<FriendAgent>) contacts.get("friendAgentList")) {
            // Friend rows are copied field by field from FriendAgent, with serverAddress stored as
            // httpAdd.
            FMAgent f = new FMAgent();
            f.setOwnerAgentId(SysConfig.curAgentId);
            f.setAgentId(row.getFriendAgentId());
            f.setAgentName(row.getFriendAgentName());
            f.setNoteName(row.getNoteName());
            f.setHostId(row.getHostId());
            f.setHttpAdd(row.getServerAddress());
            friends.add(f);
        }
        ContactManager.saveFriendList(friends);
        List<MChatGroup> groups = new ArrayList<MChatGroup>();
        // Groups come from the Store, not from agentService. Each takes its id from the group and
        // its hostId from the row's appSiteId.
        for (Store.GroupRow row : server.store().chatGroupsOf(SysConfig.curAgentId)) {
            MChatGroup g = row.group.createMChatGroup();
            g.setChatGroupId(row.group.getId());
            g.setHostId(row.appSiteId);
            g.setOwnerAgentId(SysConfig.curAgentId);
            groups.add(g);
        }
        ContactManager.saveChatGroupList(groups);
    }

    /** Ends a test: its screens, the IM service signIn installed, then the server. */
    public static void end(StubServer server, ActivityController<?>... screens) {
        // Screens are destroyed first, while the IM service they bound is still installed. Null
        // entries are skipped, so a test may pass a controller it never built.
        for (ActivityController<?> screen : screens) {
            if (screen != null) {
                screen.destroy();
            }
        }
        // Assumes signIn installed the service this returns.
        XtIMServiceHost.installed().destroy();
        server.stop();
    }

    /**
     * Polls the condition every 20 ms for up to 20 seconds. It idles the main Looper each round so
     * work posted to it runs on the test thread. On timeout it fails with the latest toast text.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity started from activity, which must be of class target. */
    public static Intent started(Activity activity, Class<?> target) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call sees
        // the activity started after it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A null intent also fails. fail throws, so the return is reached only on a match.
        if (next == null || !next.getComponent().getClassName().equals(target.getName())) {
            fail("expected " + target.getSimpleName() + " but got " + next);
        }
        return next;
    }

    /** The texts of the data rows a list shows (its header and footer rows left out). */
    public static String rowTexts(ListView list) {
        StringBuilder sb = new StringBuilder();
        // rows is the index just past the last data row. With 1 header, 3 data rows and 1 footer
        // the adapter counts 5, rows is 4, and i runs from 1 to 3.
        int rows = list.getAdapter().getCount() - list.getFooterViewsCount();
        for (int i = list.getHeaderViewsCount(); i < rows; i++) {
            // Each row view is built fresh by the adapter, with no view to reuse, and gives one
            // line.
            sb.append(allText(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return sb.toString();
    }

    /**
     * Counts the same rows that rowTexts reads.
     */
    public static int dataRows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    public static void clickRow(ListView list, int position) {
        // The position counts header rows and also serves as the item id. The clicked view is a
        // fresh one built by the adapter.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The texts of a view and its descendants, separated by "|". */
    public static String allText(View view) {
        // A TextView ends the recursion, and each text gets a trailing "|", so texts A and B give
        // "A|B|". Views that are neither a TextView nor a group give an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** A private field's value, for state that no view shows yet. */
    public static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only in the owner's own class, not its superclasses, so the
            // field must be declared on the runtime class. Reflection failures become an
            // AssertionError.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The visible view under root whose text is text, or null. */
    public static View withText(View root, String text) {
        // Searches depth first, and the first match in child order wins. contentEquals compares
        // against any CharSequence, so styled text matches too. A matching view that is not shown
        // is skipped.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Another signed-in user: the program's own NetConnection client on its shared object, as
     * XtIMService uses them. What the IM host sends it (messages, presence) lands in got.
     */
    public static class Peer extends ClientHandler.NoopCallback {
        /**
         * A copy-on-write list, so the test thread can iterate it while the host's sends add to
         * it.
         */
        public final List<Object> got = new CopyOnWriteArrayList<Object>();
        /**
         * Collects status codes from onStatus. The constructor takes the first one to judge the
         * connect.
         */
        private final BlockingQueue<String> status = new LinkedBlockingQueue<String>();
        /**
         * This Peer is the connection's callback, so its onStatus receives the connect result.
         */
        public final NetConnection nc = new NetConnection(this, "com\\.garrotix\\..*");
        public final SharedObject so;

        /** userName signed in with the IM password onLineRtmp issues. */
        public Peer(StubServer server, String userName) throws Exception {
            // Looks the account up to get its agent id and the RTMP password onLineRtmp issues. It
            // connects with the user name and that password as connect arguments.
            this(server, server.store().account(userName).agent.getId(), userName, ((RtmpHost) ((AgentService)
                    server.destinations.get("agentService")).onLineRtmp(server.store().account(userName).agent.getId())
                    .get("rtmpHost")).getRtmpPassword());
        }

        /** Joins the shared object user_id after connecting with connectArgs (a web visitor's, say). */
        public Peer(StubServer server, String id, Object... connectArgs) throws Exception {
            // Every peer connects to the Store's one RTMP host, whatever the account.
            RtmpHost host = server.store().rtmpHost();
            nc.connect("rtmp://" + host.getIpAddress() + ":" + host.getPort() + "/" + host.getAppName(), connectArgs);
            // Waits up to 10 seconds. A null code (nothing arrived) or any code other than success
            // fails the test.
            String code = status.poll(10, TimeUnit.SECONDS);
            if (!"NetConnection.Connect.Success".equals(code)) {
                fail("peer " + id + ": " + code);
            }
            // The shared object is named user_ plus the id, such as user_a1. setClient sends the
            // host's calls on it to the methods below.
            so = new SharedObject("user_" + id);
            so.setClient(this);
            so.connect(nc, so.getName());
            // Returns only once the shared object holds at least one value.
            waitFor(() -> so.size() > 0);
        }

        @Override
        public void onStatus(String code) {
            status.add(code);
        }

        /** The host's answer to a call, or "status" when it fails. */
        public Object call(String name, Object... args) throws InterruptedException {
            // A fresh queue for each call carries its one answer from the responder. poll returns
            // null after 10 seconds without one.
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

        public ChatRecord received(String recordId) {
            for (Object o : got) {
                // Returns the first ChatRecord in got with that id, or null. Each record's id must
                // be non-null.
                if (o instanceof ChatRecord && ((ChatRecord) o).getId().equals(recordId)) {
                    return (ChatRecord) o;
                }
            }
            return null;
        }

        /** Sends a note of msgType with the JSON body to the user with id to; the host's answer. */
        public Object sendNote(String msgType, String json, String to) throws InterruptedException {
            NotifiyMsg n = new NotifiyMsg();
            // The id is the message type plus nanoTime, so repeated notes of one type get
            // different ids.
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

        /** The last note received, waited for. */
        public NotifiyMsg lastNote() {
            // Waits until the newest entry is a note, so an online entry added after the note
            // keeps it waiting.
            waitFor(() -> !got.isEmpty() && got.get(got.size() - 1) instanceof NotifiyMsg);
            return (NotifiyMsg) got.get(got.size() - 1);
        }

        /** The last chat record received. */
        public ChatRecord last() {
            // Scans from the newest entry back, passing over notes and online strings. Returns
            // null if there is no record.
            for (int i = got.size() - 1; i >= 0; i--) {
                if (got.get(i) instanceof ChatRecord) {
                    return (ChatRecord) got.get(i);
                }
            }
            return null;
        }

        // the host's sends on the peer's shared object

        public void newMsg(Object msg) {
            // newMsg keeps any message as it came. clientOnline keeps a text such as "online a1
            // 1". The other handlers record nothing.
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
}
