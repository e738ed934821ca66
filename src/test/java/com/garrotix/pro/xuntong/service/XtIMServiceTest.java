/*
 * Drives the app's IM path end to end: sign-in state from Session, the service from
 * XtIMServiceHost, MainActivity binding it through ServiceClient, and Peer connections acting as
 * the other users. ServiceClient calls and peer calls travel through the server. Their effects are
 * polled with await from three places: the spy's event strings, MessageManager and ContactManager
 * state, and Android shadows such as notifications, toasts and the title view. Every test depends
 * on static state (SysConfig, ServiceClient.serviceClient, the managers), so each one resets the
 * online state first and tears down the activity, service, peers and server afterwards.
 */
package com.garrotix.pro.xuntong.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrotix.biz.service.bean.Agent;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.Session.Peer;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.activity.MainActivity;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.bean.AcceptUserInfo;
import com.garrotix.pro.xuntong.bean.ChatClient;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.CustomerItem;
import com.garrotix.pro.xuntong.bean.NotifiyMsg;
import com.garrotix.pro.xuntong.db.bean.MChatGroup;
import com.garrotix.pro.xuntong.db.bean.NewFriendMsg;
import com.garrotix.pro.xuntong.db.bean.NewMsg;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.mana.MessageManager;
import com.garrotix.pro.xuntong.mana.OnlineInfo;
import com.garrotix.pro.xuntong.utils.MessageItemType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.AgentService;
import stubserver.StubServer;

/**
 * The IM service as the app runs it after sign-in (MainActivity, ServiceClient, XtIMService bound
 * in-process) against the stand-in's IM host; the other user is the program's own NetConnection
 * client on its shared object.
 */
@RunWith(RobolectricTestRunner.class)
public class XtIMServiceTest {
    private StubServer server;
    private ServiceController<XtIMService> service;
    private ActivityController<MainActivity> main;
    /**
     * Every Peer made through peer() is added here so stop() can close its connection after the
     * test.
     */
    private final List<Peer> peers = new ArrayList<Peer>();
    /**
     * A copy-on-write list, so the test thread can poll it while the service's callbacks add to
     * it.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    /** Hears the service's answers that the app hands to the current screen as 1087. */
    private final IMRemoteCallBack.Stub spy = new IMRemoteCallBack.Stub() {
        public void onCheckRtmpConnectCompleted(boolean ok) {
            // Recorded as "check true" or "check false", which the forced-off test waits for.
            events.add("check " + ok);
        }

        public void onAcceptScreenMsg(String senderId, String msgId) {
            events.add("screen " + senderId + " " + msgId);
        }

        public void onMsgSendResult(String cmd, String messageId, boolean success) {
            // Recorded as "<cmd> <messageId> <success>", e.g. "sendMsg <id> true" or "sendGroupMsg
            // <id> true". The tests match these strings exactly.
            events.add(cmd + " " + messageId + " " + success);
        }

        public void onCustomerServiceInfoEvent(CustomerItem item) {
        }

        public void clientDisconnect(String id) {
        }

        public void clientInitOnline(List<OnlineInfo> list) {
        }

        public void clientOnline(List<OnlineInfo> list) {
        }

        public void customerOnline(CustomerItem item) {
        }

        public void onConnectStatus(int status) {
        }

        public void forceExit() {
        }

        public void onUserOnlineStateChange(String id, int state) {
        }

        public void newMsg(NewMsg msg) {
        }
    };

    @Before
    public void offline() {
        // netonlineState is static, and startApp waits for it to become 1. A value left over from
        // an earlier test would let that wait pass before this test's connect.
        SysConfig.netonlineState = 0;
    }

    @After
    public void stop() {
        // The order of teardown matters: the activity goes first, then the service it bound, then
        // the peers' connections, then the server they talk to. The null checks cover tests that
        // never build the activity, such as isConnectIsFalseUntilTheServiceIsBound.
        if (main != null) {
            main.destroy();
        }
        if (service != null) {
            service.destroy();
        }
        for (Peer p : peers) {
            p.nc.close();
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Polls every 10 ms for up to 10 s. Each round runs the main looper's pending messages first,
     * so that handler work posted by the service is done before the condition is checked. The
     * condition is checked before the deadline, so a condition met in the last round still passes.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private AgentService agentService() {
        // The server keeps its services in destinations by name, and the colleague query below
        // reads the one stored under "agentService".
        return (AgentService) server.destinations.get("agentService");
    }

    /** The state sign-in leaves (Session), with the colleagues stored as sign-in stores them. */
    @SuppressWarnings("unchecked")
    private void signIn(String userName) throws Exception {
        server = Session.signIn(userName);
        // stop() destroys this service. Its value is whatever the last XtIMServiceHost.install
        // created.
        service = XtIMServiceHost.installed();
        List<WMAgent> workers = new ArrayList<WMAgent>();
        // The colleague list comes from the same server query the app uses. Each entry is turned
        // into a WMAgent owned by the signed-in agent and saved, so that
        // ContactManager.findContact and the AGENT conversations can find these colleagues by id.
        for (Agent colleague : (List<Agent>) agentService().getChatAgentAndFriendForMobile(SysConfig.curAgentId).get("agentList")) {
            WMAgent w = WMAgent.createWMAgent(colleague);
            w.setOwnerAgentId(SysConfig.curAgentId);
            workers.add(w);
        }
        ContactManager.saveWorkerList(workers);
    }

    /** MainActivity after sign-in: its ServiceClient starts and binds the service, which connects. */
    private MainActivity startApp() throws Exception {
        // The spy is registered on the service's binder before MainActivity is set up, so the
        // answers from the first connect already reach it.
        IXtIMService.Stub.asInterface(service.get().onBind(null)).registerCallback(spy);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        await("connected", () -> SysConfig.netonlineState == 1);
        return main.get();
    }

    private Peer peer(String userName) throws Exception {
        // The Peer connects to the same server as another signed-in user. Keeping it in peers
        // makes stop() close it.
        Peer p = new Peer(server, userName);
        peers.add(p);
        return p;
    }

    /**
     * The record goes out marked as sending. The first test shows that the copy stored on receipt
     * is not marked as sending.
     */
    private static ChatRecord text(String from, String to, String content) {
        ChatRecord r = new ChatRecord();
        r.setCreatorId(from);
        r.setMsgType(0);
        r.setAcceptId(to);
        r.setMediaType(4);
        r.setMessage("{\"content\":\"" + content + "\",\"isgif\":false}");
        r.setSending(true);
        return r;
    }

    private static AcceptUserInfo accepter(String id) {
        AcceptUserInfo a = new AcceptUserInfo();
        a.setClientId(id);
        a.setSearchType("0");
        return a;
    }

    /**
     * The message id is built from the type, e.g. "addfriendmsg-note". isSaveNote decides whether
     * the server keeps the note for a recipient who is offline.
     */
    private static NotifiyMsg note(String msgType, String isSaveNote, String to) {
        NotifiyMsg n = new NotifiyMsg();
        n.setMsgId(msgType + "-note");
        n.setMsg("{}");
        n.setCreateTime(new Date());
        n.setMsgType(msgType);
        n.setIsSaveNote(isSaveNote);
        n.setAcceptUserInfo(accepter(to));
        return n;
    }

    /**
     * Returns false when there is no conversation for clientId at all. Otherwise it looks for
     * recordId in that conversation's stored records.
     */
    private static boolean hasRecord(String clientId, String recordId) {
        ChatClient c = MessageManager.getChatClient(clientId);
        if (c != null) {
            for (ChatRecord r : c.getChatOldRecord()) {
                if (r.getId().equals(recordId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void twoSignedInUsersChatAndABlockedSenderHearsOfIt() throws Exception {
        // In these tests lisi is a2, zhangsan is a1 and wangwu is a4, as the sender and recipient
        // ids of the texts show.
        signIn("lisi");
        startApp();
        final Peer zhangsan = peer("zhangsan");

        final ChatRecord hello = text("a2", "a1", "你好");
        ServiceClient.serviceClient.sendChatMsg(hello, "a1");
        await("delivery", () -> zhangsan.received(hello.getId()) != null);
        assertEquals("a2", zhangsan.received(hello.getId()).getCreatorId());
        // The send result reaches the spy separately from the delivery, so it gets its own wait.
        await("send result", () -> events.contains("sendMsg " + hello.getId() + " true"));

        ChatRecord reply = text("a1", "a2", "收到");
        // The peer's call goes straight to the server, which answers "ok" for a recipient who can
        // be reached.
        assertEquals("ok", zhangsan.call("sendMsg", reply, accepter("a2")));
        await("reply in the conversations", () -> hasRecord("a1", reply.getId()));
        ChatClient conversation = MessageManager.getChatClient("a1");
        // The conversation is typed AGENT because a1 is among the colleagues that signIn saved.
        // Its item is that colleague's WMAgent.
        assertEquals(MessageItemType.AGENT, conversation.getMessageItemType());
        assertEquals("a1", ((WMAgent) conversation.getMessageItem()).getAgentId());
        // text() built the reply marked as sending, but the stored copy is not.
        assertFalse(conversation.getChatOldRecord().get(0).isSending());

        // wangwu blocks lisi's messages
        final ChatRecord blocked = text("a2", "a4", "在吗");
        ServiceClient.serviceClient.sendChatMsg(blocked, "a4");
        // When a message is screened, the spy hears "screen <sender> <msgId>" and no successful
        // send result for that id.
        await("screened", () -> events.contains("screen a2 " + blocked.getId()));
        assertFalse(events.contains("sendMsg " + blocked.getId() + " true"));
    }

    /** A chat screen open with zhangsan, as ChatActivity is: its id and its handler for 1088. */
    public static class OpenChat extends BaseActivity {
        /**
         * Holds every record that arrives as 1088. It is a copy-on-write list because await reads
         * it from the test thread.
         */
        final List<ChatRecord> received = new CopyOnWriteArrayList<ChatRecord>();
        /**
         * The handler is bound to the main looper, so await's idle step is what runs it.
         */
        private final Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == 1088) {
                    received.add((ChatRecord) msg.getData().getSerializable("message_recive_bean"));
                }
            }
        };

        public void initView() {
            setContentView(new FrameLayout(this));
        }

        public void initData(Bundle savedInstanceState) {
        }

        public void initListener() {
        }

        public Handler getHandler() {
            return handler;
        }

        /**
         * Returning "a1" makes this the open chat with the a1 user, so only messages from a1
         * should go to this handler.
         */
        public String getId() {
            return "a1";
        }
    }

    @Test
    public void aMessageFromThePartnerOfTheOpenChatGoesToThatScreen() throws Exception {
        signIn("lisi");
        startApp();
        Peer zhangsan = peer("zhangsan");
        Peer wangwu = peer("wangwu");
        // Setting up this activity makes it the current screen while the messages arrive.
        final OpenChat chat = Robolectric.buildActivity(OpenChat.class).setup().get();

        ChatRecord mine = text("a1", "a2", "在看吗");
        zhangsan.call("sendMsg", mine, accepter("a2"));
        await("1088", () -> !chat.received.isEmpty());
        assertEquals(mine.getId(), chat.received.get(0).getId());
        // A message given to the open screen is not also stored as a record in the conversation
        // list.
        assertFalse(hasRecord("a1", mine.getId()));

        final ChatRecord other = text("a4", "a2", "另一个");
        wangwu.call("sendMsg", other, accepter("a2"));
        await("the other conversation", () -> hasRecord("a4", other.getId()));
        // The message from a4 went to its stored conversation, and the open screen with a1 still
        // has only the first record.
        assertEquals(1, chat.received.size());
    }

    @Test
    public void aGroupMessageReachesTheOtherMembersAsMembershipChanges() throws Exception {
        signIn("lisi");
        MChatGroup group = new MChatGroup();
        group.setChatGroupId("cg1");
        group.setOwnerAgentId("a2");
        // The group cg1 is saved before startApp so that it is already known when the service
        // connects.
        ContactManager.saveChatGroupList(new ArrayList<MChatGroup>(Collections.singletonList(group)));
        startApp();
        final Peer zhangsan = peer("zhangsan");
        final Peer wangwu = peer("wangwu");

        final ChatRecord hello = text("a2", null, "大家好");
        hello.setMsgType(1);
        hello.setChatGroupId("cg1");
        ServiceClient.serviceClient.sendChatGroupMsg("site1", "产品交流群", hello);
        // A group send is reported to the spy as "sendGroupMsg <id> true".
        await("the group send", () -> events.contains("sendGroupMsg " + hello.getId() + " true"));
        await("delivery to a member", () -> zhangsan.received(hello.getId()) != null);
        assertNull(wangwu.received(hello.getId()));

        ChatRecord welcome = text("a1", null, "欢迎");
        welcome.setMsgType(1);
        welcome.setChatGroupId("cg1");
        assertEquals("ok", zhangsan.call("sendGroupMsg", welcome));
        await("the group conversation", () -> hasRecord("cg1", welcome.getId()));
        assertEquals(MessageItemType.CHATGROUP, MessageManager.getChatClient("cg1").getMessageItemType());
        // The server answers "fail" when a user who is not a member of cg1 sends to it.
        assertEquals("fail", wangwu.call("sendGroupMsg", welcome));

        // a4 joins cg1 and a1 leaves it, so the next group message should reach only the new
        // member.
        ServiceClient.serviceClient.enterNewChatGroupInfo("cg1", "a4");
        ServiceClient.serviceClient.sendExitChatGroup("cg1", "a1", "site1", "pp1", "张三");
        final ChatRecord after = text("a2", null, "新成员好");
        after.setMsgType(1);
        after.setChatGroupId("cg1");
        ServiceClient.serviceClient.sendChatGroupMsg("site1", "产品交流群", after);
        await("delivery to the new member", () -> wangwu.received(after.getId()) != null);
        assertNull(zhangsan.received(after.getId()));
    }

    @Test
    public void aNoteToAnOfflineUserArrivesOnItsNextLoadAndAnUnsavedOneIsDropped() throws Exception {
        signIn("lisi");
        Peer zhangsan = peer("zhangsan");
        // Both notes are sent while lisi's app is not yet connected. Only the first asks to be
        // kept ("1"); the second ("0") is still accepted with "ok".
        assertEquals("ok", zhangsan.call("sendNotifyMsg", note("addfriendmsg", "1", "a2")));
        assertEquals("ok", zhangsan.call("sendNotifyMsg", note("chatgroup_notity_msg", "0", "a2")));
        // An unknown recipient is refused with "fail".
        assertEquals("fail", zhangsan.call("sendNotifyMsg", note("addfriendmsg", "1", "nobody")));

        // ServiceClient asks for the notes as it binds, before the service is connected
        startApp();
        // The kept friend request shows up as a conversation keyed by NEWFRIENDMSG with a
        // NewFriendMsg item.
        await("the friend request", () -> MessageManager.getChatClient(MessageItemType.NEWFRIENDMSG) != null);
        assertTrue(MessageManager.getChatClient(MessageItemType.NEWFRIENDMSG).getMessageItem() instanceof NewFriendMsg);
        // The unsaved group note never becomes a conversation of its type.
        assertTrue(MessageManager.getClientList().stream()
                .noneMatch(c -> MessageItemType.CHATGROUP_NOTITY_MSG.equals(c.getMessageItemType())));
    }

    /** A conversation with lisi kept from before, with its own copy of the colleague. */
    private static WMAgent keptConversationWithLisi() {
        // This WMAgent is separate from the one ContactManager holds, so the presence tests can
        // check that updates reach both copies. It starts with online "0" under a conversation
        // keyed a2.
        WMAgent earlier = new WMAgent();
        earlier.setOnLine("0");
        ChatClient conversation = new ChatClient();
        conversation.setClientId("a2");
        conversation.setMessageItemType(MessageItemType.AGENT);
        conversation.setMessageItem(earlier);
        MessageManager.addChatClient(conversation);
        return earlier;
    }

    @Test
    public void presenceChangesReachContactsBothWays() throws Exception {
        signIn("zhangsan");
        WMAgent earlier = keptConversationWithLisi();
        startApp();

        final Peer lisi = peer("lisi");
        final WMAgent contact = (WMAgent) ContactManager.findContact("a2");
        // Both the contact and the conversation's own copy must turn "1" once lisi's peer connects
        // after the app.
        await("lisi online", () -> "1".equals(contact.getOnLine()) && "1".equals(earlier.getOnLine()));
        // Setting a property on the peer's shared object is how the other user announces a state
        // change; "2" is awaited as busy.
        lisi.so.setProperty("onlineState", 2);
        await("lisi busy", () -> "2".equals(contact.getOnLine()));

        ServiceClient.serviceClient.setOnlineState(3);
        // The peer records what it hears as strings, e.g. "online a1 3" for a1 changing to state
        // 3.
        await("zhangsan's state at lisi", () -> lisi.got.contains("online a1 3"));

        // Closing the peer's connection is enough for the contact to fall back to "0".
        lisi.nc.close();
        await("lisi offline", () -> "0".equals(contact.getOnLine()));
    }

    @Test
    public void aColleagueOnlineBeforeTheConnectShowsOnline() throws Exception {
        signIn("zhangsan");
        peer("lisi");
        WMAgent earlier = keptConversationWithLisi();
        startApp();
        // lisi connected before the app did, so the "1" here comes from the state reported when
        // the app connects.
        await("lisi online", () -> "1".equals(earlier.getOnLine()));
    }

    @Test
    public void isConnectIsFalseUntilTheServiceIsBound() throws Exception {
        signIn("lisi");
        // ServiceClient is created without MainActivity, so nothing binds the service and
        // isConnect stays false.
        ServiceClient.init();
        assertFalse(ServiceClient.serviceClient.isConnect());
    }

    @Test
    public void checkRtmpConnectAnswers1095AndASecondLoginForcesTheFirstOff() throws Exception {
        signIn("lisi");
        MainActivity activity = startApp();
        final TextView title = activity.findViewById(R.id.tv_title);
        final String appName = activity.getString(R.string.app_name);
        assertEquals(appName, title.getText().toString());
        assertTrue(ServiceClient.serviceClient.isConnect());

        // The title is cleared so the 1095 handling can be seen: it writes the app name back into
        // the title.
        title.setText("");
        ServiceClient.serviceClient.checkRtmpConnect();
        await("1095", () -> appName.equals(title.getText().toString()));
        assertTrue(events.contains("check true"));

        // A second sign-in as lisi makes the server force the first one off. The app then moves to
        // state 2, adds the offline suffix to the title, shows a toast and drops the connection.
        peer("lisi");
        await("forced off", () -> SysConfig.netonlineState == 2);
        assertEquals(appName + activity.getString(R.string.im_offline), title.getText().toString());
        assertEquals(activity.getString(R.string.im_force_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(ServiceClient.serviceClient.isConnect());

        // no reconnect while forced off
        ServiceClient.serviceClient.checkRtmpConnect();
        await("the check fails", () -> events.contains("check false"));
        // The sleep and the extra idle give any reconnect time to run, so that the assertion below
        // would notice one.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SysConfig.netonlineState);
    }

    @Test
    public void aWebVisitorBecomesACustomerConversationThatTheAgentAnswers() throws Exception {
        signIn("zhangsan");
        startApp();
        // This Peer joins as a web visitor with id v1 for agent a1, so the app sees a customer and
        // not a colleague.
        final Peer visitor = new Peer(server, "v1", "customer", "v1", "访客", "a1", 4);
        peers.add(visitor);
        await("the visitor", () -> MessageManager.getChatClient("v1") != null);
        ChatClient conversation = MessageManager.getChatClient("v1");
        assertEquals(MessageItemType.CUSTOMER, conversation.getMessageItemType());
        assertEquals(1, ((CustomerItem) conversation.getMessageItem()).getOnLine());
        assertEquals("a1", ((CustomerItem) conversation.getMessageItem()).getServiceAgentId());

        // Renaming on the visitor's shared object must change the name in the existing
        // conversation's CustomerItem.
        visitor.so.setProperty("customerName", "王女士");
        await("the new name", () -> "王女士".equals(((CustomerItem) MessageManager.getChatClient("v1")
                .getMessageItem()).getCustomer().getCustomerName()));
        assertNotNull(ServiceClient.serviceClient.findCustomerItem("v1"));

        final ChatRecord answer = text("a1", "v1", "您好，请问有什么可以帮您？");
        ServiceClient.serviceClient.sendChatMsg(answer, "v1");
        await("the answer", () -> visitor.received(answer.getId()) != null);
        // The answer reaches the visitor with accepterType 1.
        assertEquals(1, visitor.received(answer.getId()).getAccepterType());

        visitor.nc.close();
        await("the visitor left", () -> ((CustomerItem) MessageManager.getChatClient("v1").getMessageItem()).getOnLine() == 0);
    }

    @Test
    public void newMessagesAreNotifiedAsTheAlertOptionsSay() throws Exception {
        signIn("lisi");
        startApp();
        Peer zhangsan = peer("zhangsan");
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // With the fourth flag off, a new message raises a notification whose text ends with the
        // one-new-message count.
        ServiceClient.serviceClient.saveMsgAlertOption(true, true, true, false, 0, 0);
        zhangsan.call("sendMsg", text("a1", "a2", "一"), accepter("a2"));
        await("the alert", () -> notified(nm, "您有1条新消息"));

        // resetNotify removes that notification, so it is no longer found.
        ServiceClient.serviceClient.resetNotify();
        assertFalse(notified(nm, "您有1条新消息"));

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The fourth flag is turned on with a window that starts at the current hour and ends the
        // next hour, wrapped by % 24 (hour 23 gives 0). A message sent inside that window is
        // stored but raises no notification.
        ServiceClient.serviceClient.saveMsgAlertOption(true, true, true, true, hour, (hour + 1) % 24);
        final ChatRecord quiet = text("a1", "a2", "二");
        zhangsan.call("sendMsg", quiet, accepter("a2"));
        await("the quiet message", () -> hasRecord("a1", quiet.getId()));
        assertFalse(notified(nm, "：二"));

        ServiceClient.serviceClient.notifmsg("新的工单", "workSheet");
        // notifmsg posts right away, even inside that window, which is why this check has no
        // await.
        assertTrue(notified(nm, "新的工单"));
    }

    private static boolean notified(NotificationManager nm, String text) {
        // Only the end of EXTRA_TEXT is compared, so a text with a prefix such as a sender name
        // before "：二" still matches. Notifications without text are skipped.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            CharSequence shown = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (shown != null && shown.toString().endsWith(text)) {
                return true;
            }
        }
        return false;
    }
}
