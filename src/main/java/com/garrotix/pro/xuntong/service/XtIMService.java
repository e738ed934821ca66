/*
 * Runs the messaging connection as a foreground service and exposes it to other processes through
 * the IXtIMService binder. A binder call opens a Link; when its NetConnection succeeds it joins
 * the user shared object, and a type 0 change there pushes onlineState and marks the service
 * connected, which also runs any pending offline-message fetch. Server pushes arrive on
 * HostEvents, go into MessageDB or the customers cache, and are fanned out to all callbacks.
 * Outgoing messages are saved first and then sent, and the reply updates the saved record. Events
 * from a Link that is no longer current are ignored.
 */
package com.garrotix.pro.xuntong.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;

import com.garrotix.biz.service.bean.Customer;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.bean.AcceptUserInfo;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.CustomerItem;
import com.garrotix.pro.xuntong.bean.NotifiyMsg;
import com.garrotix.pro.xuntong.db.MessageDB;
import com.garrotix.pro.xuntong.db.bean.MRtmpHost;
import com.garrotix.pro.xuntong.db.bean.NewMsg;
import com.garrotix.pro.xuntong.mana.OnlineInfo;
import com.garrotix.pro.xuntong.utils.LogUtil;
import com.google.gson.JsonParser;
import com.quanoria.uv.Responder;
import com.quanoria.uv.client.ISharedObject;
import com.quanoria.uv.client.NetConnection;
import com.quanoria.uv.client.SharedObject;
import com.quanoria.uv.client.support.ClientHandler;
import com.quanoria.uv.client.support.SocketClientHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息服务：在 ":xutongImService" 进程中作为前台服务运行，由 ServiceClient 启动并绑定。
 * 经 NetConnection 连到 SysConfig.rtmpHost 的消息服务器，用 onLineRtmp 发的 rtmpPassword 登录，
 * 再加入自己的共享对象 "user_<agentId>"：服务器在上面推送新消息、联系人上下线、网站访客和强制下线
 * （HostEvents 的方法），它的属性 onlineState 是自己的在线状态。发消息、取离线消息、探测连接等
 * 请求走 NetConnection.call。事件交给 registerCallback 登记的 IMRemoteCallBack。
 * 收发的聊天记录和发送结果存进 MessageDB（聊天界面的历史记录）。
 * 连接状态：0 未连接，1 已连接，2 被强制下线。
 */
public class XtIMService extends Service {
    private static final String TAG = "XtIMService";
    private static final String CHANNEL_ID = "xt_im";
    /**
     * Notification ids: 1 is the persistent foreground notice, 2 is the incoming-message notice
     * that each new message replaces, and 3 is the notice that clients post through notifmsg.
     */
    private static final int SERVICE_NOTIFY_ID = 1;
    private static final int MSG_NOTIFY_ID = 2;
    private static final int CMD_NOTIFY_ID = 3;
    // 消息里可以带类型的类
    private static final String[] WIRE_CLASSES = {"com\\.garrotix\\.pro\\.xuntong\\.bean\\..*",
            "com\\.garrotix\\.biz\\.service\\.bean\\..*"};

    /**
     * Callbacks from client processes; RemoteCallbackList drops an entry when its process dies.
     */
    private final RemoteCallbackList<IMRemoteCallBack> callbacks = new RemoteCallbackList<IMRemoteCallBack>();
    /**
     * Cache of customers keyed by client id, written both from binder calls and from HostEvents;
     * as a ConcurrentHashMap it throws NullPointerException on a null id in get, put or remove.
     */
    private final Map<String, CustomerItem> customers = new ConcurrentHashMap<String, CustomerItem>();
    /**
     * Set as soon as connecting starts, so it is non-null while still connecting too; disconnected
     * and closeConnection clear it. Every Link compares itself with this field and drops its own
     * events once it is replaced.
     */
    private volatile Link link;
    /**
     * Status 2 is sticky: disconnected and closeConnection leave it alone and checkRtmpConnect
     * does not reconnect from it. Only connected, after a new link succeeds, replaces it.
     */
    private volatile int connectStatus;
    /**
     * Set when offline messages were asked for before connecting, or when the fetch failed;
     * connected clears it and fetches once.
     */
    private volatile boolean loadNotes;
    /**
     * User of the last connect that found both a host and an agent; checkRtmpConnect reconnects
     * with it.
     */
    private String userName;
    // 消息提醒设置，sleepStart 到 sleepEnd 点之间不提醒（相等时不设）；和在线状态一起，
    // 由 MsgAlertSettingActivity、OnlineStateSettingActivity 存在 "msg_setting" 中，创建时读出
    private boolean soundAlert;
    private boolean vibrateAlert;
    private boolean alert;
    private boolean showDetail;
    private int sleepStart;
    private int sleepEnd;
    private int onlineState;
    /**
     * Messages notified since the last resetNotify; shown as a count when details are hidden.
     */
    private int unread;

    /**
     * One callback invocation, so broadcast can apply it to each registered callback and keep one
     * failure from stopping the rest.
     */
    private interface Event {
        void send(IMRemoteCallBack cb) throws RemoteException;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 a notification needs an existing channel, so the channel is created before
        // startForeground uses CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        startForeground(SERVICE_NOTIFY_ID, notification(getString(R.string.im_service_running), null, false));
        // Defaults: all alerts on, quiet hours 0 to 0 (which inSleep treats as none), online state
        // 1.
        SharedPreferences prefs = getSharedPreferences("msg_setting", MODE_PRIVATE);
        soundAlert = prefs.getBoolean("soundAlert", true);
        vibrateAlert = prefs.getBoolean("vibrateAlert", true);
        alert = prefs.getBoolean("alert", true);
        showDetail = prefs.getBoolean("showDetail", true);
        sleepStart = prefs.getInt("sleepStart", 0);
        sleepEnd = prefs.getInt("sleepEnd", 0);
        onlineState = prefs.getInt("onlineState", 1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; nothing here reconnects
        // then, because connect runs only from binder calls.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Closing first lets the status 0 broadcast still reach the callbacks before kill
        // unregisters them.
        closeConnection();
        callbacks.kill();
        super.onDestroy();
    }

    private void broadcast(Event event) {
        // beginBroadcast cannot start again before finishBroadcast, so broadcasts from binder
        // threads and the connection thread take turns on the list.
        synchronized (callbacks) {
            int n = callbacks.beginBroadcast();
            try {
                for (int i = 0; i < n; i++) {
                    try {
                        event.send(callbacks.getBroadcastItem(i));
                    } catch (RemoteException | RuntimeException e) {
                        LogUtil.w(TAG, "callback failed: " + e);
                    }
                }
            } finally {
                // finally keeps the list usable for the next broadcast even if the loop throws.
                callbacks.finishBroadcast();
            }
        }
    }

    /**
     * 一次连接：NetConnection 和自己的共享对象。连接的状态通知在连接线程上到达，
     * 只有当前的连接（link）会改变服务的状态。
     */
    private class Link extends ClientHandler.NoopCallback implements ISharedObject.Listener {
        /**
         * The Link itself is passed as the handler, so status for this connection reaches its own
         * onStatus.
         */
        final NetConnection nc = new NetConnection(this, WIRE_CLASSES);
        final String agentId;
        /**
         * Null until the connection succeeds; setOnlineState and closeConnection check for that.
         */
        SharedObject so;

        Link(String agentId) {
            this.agentId = agentId;
        }

        @Override
        public void onStatus(String code) {
            // A late status from a replaced or closed link must not touch the service state.
            if (link != this) {
                return;
            }
            // On success it joins the shared object named after the agent (agent 42 gives
            // user_42), with HostEvents receiving the server's calls and this Link the changes.
            // Any other code ends the link through disconnected.
            if (code.endsWith(".Success")) {
                so = new SharedObject("user_" + agentId);
                so.setClient(new HostEvents());
                so.addListener(this);
                so.connect(nc, so.getName());
            } else {
                disconnected(this);
            }
        }

        @Override
        public void onChanges(List<ISharedObject.Change> changes) {
            for (ISharedObject.Change change : changes) {
                // A type 0 change on the current link pushes the stored onlineState and marks the
                // service connected; each such change in one batch repeats both steps.
                if (change.type == 0 && link == this) {
                    so.setProperty("onlineState", onlineState);
                    connected();
                }
            }
        }
    }

    /**
     * Synchronized with disconnected and closeConnection so that link and status change one at a
     * time. userName must not be null. The previous link is only replaced, not closed, so callers
     * close it or check that it is null first.
     */
    private synchronized void connect(String userName) {
        // Config is reread when no agent is loaded or a different user connects.
        if (SysConfig.curAgent == null || !userName.equals(SysConfig.curAgent.getUserName())) {
            SysConfig.readConfig(this);
        }
        MRtmpHost host = SysConfig.rtmpHost;
        // Without a host or an agent it returns silently: no link and no status broadcast.
        if (host == null || SysConfig.curAgent == null) {
            return;
        }
        this.userName = userName;
        Link l = new Link(SysConfig.curAgent.getAgentId());
        // link is set before connecting so that the first onStatus from this Link passes its
        // current-link check.
        link = l;
        l.nc.connect("rtmp://" + host.getIpAddress() + ":" + host.getPort() + "/" + host.getAppName(),
                userName, host.getRtmpPassword());
    }

    /**
     * Reached from onChanges and not synchronized; it sets status 1 even after a force exit.
     */
    private void connected() {
        connectStatus = 1;
        broadcast(cb -> cb.onConnectStatus(1));
        if (loadNotes) {
            // The flag is cleared before fetching so that a failed fetch can set it again for the
            // next connect.
            loadNotes = false;
            loadChatNoteMsgs();
        }
    }

    /**
     * Ignores any link other than the current one; after a force exit it keeps status 2 and sends
     * no broadcast.
     */
    private synchronized void disconnected(Link l) {
        if (link != l) {
            return;
        }
        link = null;
        if (connectStatus != 2) {
            connectStatus = 0;
            broadcast(cb -> cb.onConnectStatus(0));
        }
    }

    private synchronized void closeConnection() {
        Link l = link;
        // link is cleared before closing, so status events that the closing connection still
        // raises are dropped as stale.
        link = null;
        if (l != null) {
            if (l.so != null) {
                l.so.close();
            }
            l.nc.close();
        }
        // Only a live connection reports 0; closing while connecting, or after a force exit, stays
        // silent.
        if (connectStatus == 1) {
            connectStatus = 0;
            broadcast(cb -> cb.onConnectStatus(0));
        }
    }

    /**
     * Reads link once, so a concurrent close cannot null it between the check and the use. Without
     * a link the responder gets "not connected" at once on the caller's thread; with a null
     * responder the call is simply dropped.
     */
    private void call(String name, Responder responder, Object... args) {
        Link l = link;
        if (l != null) {
            l.nc.call(name, responder, args);
        } else if (responder != null) {
            responder.onStatus("not connected");
        }
    }

    /**
     * 取服务器为自己存下的离线消息和通知；还没连上时连上后再取
     */
    private void loadChatNoteMsgs() {
        // Not connected yet: the request is remembered for connected to run.
        if (connectStatus != 1) {
            loadNotes = true;
            return;
        }
        call("loadChatNoteMsgs", new Responder() {
            public void onResult(Object result) {
                // Each returned element goes through deliver just as a pushed message would, so it
                // is stored, broadcast and may raise a notification.
                for (Object msg : SocketClientHandler.toArray(result)) {
                    deliver(msg);
                }
            }

            public void onStatus(Object status) {
                // Any failure, including no connection, leaves the fetch pending for the next
                // connect.
                loadNotes = true;
            }
        });
    }

    /**
     * 发送结果：服务器答 "ok"、"screen"（被对方屏蔽）或 "fail"
     */
    private Responder sendResult(final String cmd, final ChatRecord record) {
        return new Responder() {
            public void onResult(Object result) {
                // The saved record is updated before the broadcast so a client reading MessageDB
                // sees the result; only "ok" counts as success, so "screen", "fail" or any other
                // value is stored as failed.
                MessageDB.newInstance().updateSendStatus(record.getId(), "ok".equals(result));
                // A screened message is reported through onAcceptScreenMsg instead of a send
                // result.
                if ("screen".equals(result)) {
                    broadcast(cb -> cb.onAcceptScreenMsg(record.getCreatorId(), record.getId()));
                } else {
                    broadcast(cb -> cb.onMsgSendResult(cmd, record.getId(), "ok".equals(result)));
                }
            }

            public void onStatus(Object status) {
                // A transport failure or a missing connection marks the message as failed.
                MessageDB.newInstance().updateSendStatus(record.getId(), false);
                broadcast(cb -> cb.onMsgSendResult(cmd, record.getId(), false));
            }
        };
    }

    private void deliver(Object msg) {
        final NewMsg newMsg = new NewMsg();
        String text;
        if (msg instanceof ChatRecord) {
            ChatRecord record = (ChatRecord) msg;
            // Incoming records are stored as not sending; media type 2 has played set to "0"
            // before saving.
            record.setSending(false);
            if (record.getMediaType() == 2) {
                record.setPlayed("0");
            }
            newMsg.setChatRecord(record);
            // Stored before the broadcast so clients that reload from MessageDB already find it.
            MessageDB.newInstance().saveChatRecord(record);
            text = record.getCreatorName() + "：" + textOf(record);
        } else if (msg instanceof NotifiyMsg) {
            newMsg.setNotifiyMsg((NotifiyMsg) msg);
            text = "系统通知";
        } else {
            // Any other object is dropped without a broadcast or a notification.
            return;
        }
        broadcast(cb -> cb.newMsg(newMsg));
        // The alert switch and quiet hours hold back only the notification, since callbacks get
        // every message. The shared id replaces the earlier notice, so the third message notified
        // shows a count of 3.
        if (alert && !inSleep()) {
            unread++;
            String shown = showDetail ? text : getString(R.string.im_new_msg, unread);
            notify(MSG_NOTIFY_ID, notification(shown, null, true));
        }
    }

    private static String textOf(ChatRecord record) {
        // Media type 4 carries JSON whose content field is the text, so {"content":"hi"} shows hi.
        // Invalid JSON, a non-object or a missing field throws at runtime and the raw message is
        // shown instead. Other types show a placeholder.
        if (record.getMediaType() == 4) {
            try {
                return JsonParser.parseString(record.getMessage()).getAsJsonObject().get("content").getAsString();
            } catch (RuntimeException e) {
                return record.getMessage();
            }
        }
        return "[消息]";
    }

    /**
     * Hours run 0 to 23 and the end hour is excluded: 8 to 18 covers 8 through 17, while 22 to 7
     * wraps past midnight, so 23 and 3 are quiet and 12 is not. Equal hours mean no quiet time.
     */
    private boolean inSleep() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (sleepStart < sleepEnd) {
            return hour >= sleepStart && hour < sleepEnd;
        }
        return sleepStart > sleepEnd && (hour >= sleepStart || hour < sleepEnd);
    }

    private Notification notification(String text, String cmd, boolean newMsg) {
        // Falls back to an intent limited to this package when no launcher activity exists.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch == null) {
            launch = new Intent().setPackage(getPackageName());
        }
        if (cmd != null) {
            launch.putExtra("cmd", cmd);
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one PendingIntent
        // (extras are not part of intent matching), so the cmd extra of the latest notice replaces
        // earlier ones. FLAG_IMMUTABLE is required from API 31.
        PendingIntent pi = PendingIntent.getActivity(this, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pi);
        // Only message notices cancel on tap and use sound or vibration per the settings; the
        // foreground notice stays quiet.
        if (newMsg) {
            builder.setAutoCancel(true).setDefaults((soundAlert ? Notification.DEFAULT_SOUND : 0)
                    | (vibrateAlert ? Notification.DEFAULT_VIBRATE : 0));
        }
        return builder.build();
    }

    private void notify(int id, Notification n) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, n);
    }

    /**
     * Returns a cached item unchanged, ignoring name and clienttype. Otherwise it creates one
     * marked online, named by name or by clientId when name is null, assigned to the current
     * agent, and caches it.
     */
    private CustomerItem customer(String clientId, String name, int clienttype) {
        CustomerItem item = customers.get(clientId);
        if (item == null) {
            item = new CustomerItem();
            item.setClientId(clientId);
            Customer customer = new Customer();
            customer.setId(clientId);
            customer.setCustomerName(name == null ? clientId : name);
            item.setCustomer(customer);
            item.setOnLine(1);
            item.setClientType(clienttype);
            item.setServiceAgentId(SysConfig.curAgentId);
            customers.put(clientId, item);
        }
        return item;
    }

    /**
     * 服务器在自己的共享对象上发来的消息，方法名即消息名
     */
    public class HostEvents {
        public void newMsg(Object msg) {
            deliver(msg);
        }

        /**
         * ids and states are parallel arrays: the whole id list is broadcast once, then each id
         * with the state at the same index. states must be at least as long as ids, and every id
         * must be a String.
         */
        public void clientInitOnline(Object ids, Object states) {
            final Object[] idArray = SocketClientHandler.toArray(ids);
            final Object[] stateArray = SocketClientHandler.toArray(states);
            final List<OnlineInfo> list = new ArrayList<OnlineInfo>();
            for (Object id : idArray) {
                list.add(new OnlineInfo((String) id));
            }
            broadcast(cb -> cb.clientInitOnline(list));
            for (int i = 0; i < idArray.length; i++) {
                final String id = (String) idArray[i];
                final int state = ((Number) stateArray[i]).intValue();
                broadcast(cb -> cb.onUserOnlineStateChange(id, state));
            }
        }

        /**
         * Same two broadcasts as clientInitOnline for a single contact; the customers cache is not
         * touched.
         */
        public void clientOnline(final String id, final int state) {
            final List<OnlineInfo> list = new ArrayList<OnlineInfo>();
            list.add(new OnlineInfo(id));
            broadcast(cb -> cb.clientOnline(list));
            broadcast(cb -> cb.onUserOnlineStateChange(id, state));
        }

        public void clientDisconnect(final String id) {
            // Only a cached customer is marked offline; both broadcasts go out either way, with
            // state 0.
            CustomerItem item = customers.get(id);
            if (item != null) {
                item.setOnLine(0);
            }
            broadcast(cb -> cb.clientDisconnect(id));
            broadcast(cb -> cb.onUserOnlineStateChange(id, 0));
        }

        public void forceExit() {
            // Leaves the link open; the sticky status 2 stops a later disconnect from reporting 0
            // and blocks automatic reconnects.
            connectStatus = 2;
            broadcast(cb -> cb.forceExit());
        }

        public void customerOnline(final CustomerItem item) {
            // Replaces any cached item with the server's copy, as onCustomerServiceInfoEvent does.
            customers.put(item.getClientId(), item);
            broadcast(cb -> cb.customerOnline(item));
        }

        public void onCustomerServiceInfoEvent(final CustomerItem item) {
            customers.put(item.getClientId(), item);
            broadcast(cb -> cb.onCustomerServiceInfoEvent(item));
        }
    }

    private final IXtIMService.Stub binder = new IXtIMService.Stub() {
        @Override
        public void registerCallback(IMRemoteCallBack cb) {
            callbacks.register(cb);
        }

        @Override
        public void loadChatNoteMsgs() {
            XtIMService.this.loadChatNoteMsgs();
        }

        @Override
        public void openConnectForce(String userName) {
            // Drops any current or pending link, then connects afresh.
            closeConnection();
            connect(userName);
        }

        @Override
        public void openConnect(String userName) {
            // 已连上或正在连时不再连
            if (link == null) {
                connect(userName);
            }
        }

        @Override
        public void checkRtmpConnect() {
            // When not connected it reports false at once; it reconnects only when no link is
            // pending, status is 0 rather than forced out, and an earlier connect recorded a user.
            if (connectStatus != 1) {
                broadcast(cb -> cb.onCheckRtmpConnectCompleted(false));
                if (link == null && connectStatus == 0 && userName != null) {
                    connect(userName);
                }
                return;
            }
            // When connected, a ping round trip decides the reported result.
            call("ping", new Responder() {
                public void onResult(Object result) {
                    broadcast(cb -> cb.onCheckRtmpConnectCompleted(true));
                }

                public void onStatus(Object status) {
                    broadcast(cb -> cb.onCheckRtmpConnectCompleted(false));
                }
            });
        }

        @Override
        public void notifmsg(String msg, String cmd) {
            // Posted under its own id, with sound and vibration per the settings, whatever the
            // alert switch, quiet hours or unread count.
            XtIMService.this.notify(CMD_NOTIFY_ID, notification(msg, cmd, true));
        }

        @Override
        public void addCustomerItem(CustomerItem item) {
            customers.put(item.getClientId(), item);
        }

        @Override
        public void delCustomerItem(String clientId) {
            customers.remove(clientId);
        }

        @Override
        public CustomerItem createCustomerItem(ChatRecord cr, int clienttype) {
            // Keyed by the sender of the record; createCustomerItemByAgentMsg keys by the receiver
            // and, having no name, uses the id as the name.
            return customer(cr.getCreatorId(), cr.getCreatorName(), clienttype);
        }

        @Override
        public CustomerItem createCustomerItemByAgentMsg(ChatRecord cr, int clienttype) {
            return customer(cr.getAcceptId(), null, clienttype);
        }

        @Override
        public void closeConnect() {
            closeConnection();
        }

        @Override
        public void stopService(boolean b) {
            // The connection is closed and the foreground notice removed before stopSelf; the
            // later onDestroy then finds no link to close.
            closeConnection();
            stopForeground(true);
            stopSelf();
        }

        @Override
        public int getConnectStatus() {
            return connectStatus;
        }

        @Override
        public void sendMsg(ChatRecord record, AcceptUserInfo accepter) {
            // Saved before sending so that sendResult updates an existing record, even when the
            // call fails at once for lack of a connection.
            MessageDB.newInstance().saveChatRecord(record);
            call("sendMsg", sendResult("sendMsg", record), record, accepter);
        }

        @Override
        public void sendNotifyMsg(NotifiyMsg notifyMsg) {
            // With no responder, neither the result nor a missing connection is reported.
            call("sendNotifyMsg", null, notifyMsg);
        }

        @Override
        public void enterNewChatGroupInfo(String groupId, String clientId) {
            call("enterChatGroup", null, groupId, clientId);
        }

        @Override
        public void sendExitChatGroup(String groupId, String memberId, String memberAgentHostId,
                                      String memberAgentPublishPointId, String memberAgentName) {
            // Exit, kick and delete all send leaveChatGroup with just the group and member ids.
            call("leaveChatGroup", null, groupId, memberId);
        }

        @Override
        public void sendKickChatGroup(String groupId, String kickMemberId, String kickMemberAgentHostId) {
            call("leaveChatGroup", null, groupId, kickMemberId);
        }

        @Override
        public void sendDelChatGroupMsg(String groupId, String kickMemberId, String kickMemberAgentHostId) {
            call("leaveChatGroup", null, groupId, kickMemberId);
        }

        @Override
        public void sendGroupMsg(ChatRecord chatMsg, String accepterId, String acceptSiteId) {
            MessageDB.newInstance().saveChatRecord(chatMsg);
            call("sendGroupMsg", sendResult("sendGroupMsg", chatMsg), chatMsg);
        }

        @Override
        public void resetNotify() {
            // Restarts the unread count and removes only the message notice; notices posted by
            // notifmsg stay.
            unread = 0;
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(MSG_NOTIFY_ID);
        }

        @Override
        public void sendFriendConnectRequest(AcceptUserInfo accepter) {
            call("friendConnect", null, accepter.getClientId());
        }

        @Override
        public void setOnlineState(int state) {
            // Stored for the next join, which pushes it in onChanges, and sent now only if the
            // shared object exists; this method does not write preferences.
            onlineState = state;
            Link l = link;
            if (l != null && l.so != null) {
                l.so.setProperty("onlineState", state);
            }
        }

        @Override
        public void reloadConfig(String userName) {
            // Rereads the config without reconnecting, so the current link keeps its host.
            SysConfig.readConfig(XtIMService.this);
        }

        @Override
        public void saveMsgAlertOption(boolean soundAlert, boolean vibrateAlert, boolean alert, boolean showDetail,
                                       int sleepStart, int sleepEnd) {
            // Held in memory only and used by the next deliver; this method does not write
            // msg_setting.
            XtIMService.this.soundAlert = soundAlert;
            XtIMService.this.vibrateAlert = vibrateAlert;
            XtIMService.this.alert = alert;
            XtIMService.this.showDetail = showDetail;
            XtIMService.this.sleepStart = sleepStart;
            XtIMService.this.sleepEnd = sleepEnd;
        }

        @Override
        public CustomerItem findCustomerItem(String clientId) {
            // Null when the client id is not cached.
            return customers.get(clientId);
        }
    };
}
