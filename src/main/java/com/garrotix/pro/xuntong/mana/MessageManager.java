/*
 * Keeps the ordered conversation list in memory, feeds it from incoming messages and stores it.
 * addNewMsg sends a chat record to its conversation by getClientId(record), creating one through
 * createChatClient, or decodes a notice through itemType and ITEM_TYPES into its conversation. It
 * then moves that conversation to the front and calls saveClientList. saveClientList hands every
 * record to MessageDB and writes the list to a per-user JSON file, which loadClientList reads
 * back. Methods that change clientList share the class lock, and getClientList returns a copy so
 * callers can iterate without holding it.
 */
package com.garrotix.pro.xuntong.mana;

import com.garrotix.biz.service.bean.Agent;
import com.garrotix.biz.service.bean.RedPackage;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.bean.ChatClient;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.CmsMsg;
import com.garrotix.pro.xuntong.bean.CustomerItem;
import com.garrotix.pro.xuntong.bean.LinkMsg;
import com.garrotix.pro.xuntong.bean.NotifiyMsg;
import com.garrotix.pro.xuntong.bean.WorkSheetMsg;
import com.garrotix.pro.xuntong.db.MessageDB;
import com.garrotix.pro.xuntong.db.bean.ChatGroupMsg;
import com.garrotix.pro.xuntong.db.bean.FMAgent;
import com.garrotix.pro.xuntong.db.bean.MChatGroup;
import com.garrotix.pro.xuntong.db.bean.MPublishMsg;
import com.garrotix.pro.xuntong.db.bean.NewFriendMsg;
import com.garrotix.pro.xuntong.db.bean.NewMsg;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.MessageItemType;
import com.garrotix.pro.xuntong.utils.Util;
import com.garrotix.rpc.ICallRemoteJavaResponder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表：每个聊天对象（群、好友、同事、临时会话、网站访客）或每类系统通知一项
 * （加群申请和答复每个发送人和群一项），最近的在前。
 * 消息服务的事件在后台线程到达，所以各方法同步。
 */
public class MessageManager {
    /**
     * Index 0 is the most recent; clientIds are kept unique ignoring case, because every insert
     * path looks the id up first.
     */
    private static final List<ChatClient> clientList = new ArrayList<ChatClient>();
    /**
     * 打开聊天时会话里留下的记录数（聊天界面一页的条数），更早的从 MessageDB 翻
     */
    private static final int KEEP_RECORDS = 15;

    /**
     * 各会话类型的对方（或通知内容）的类，保存和读取会话列表、解析系统通知时用
     */
    private static final Map<String, Class<?>> ITEM_TYPES = new LinkedHashMap<String, Class<?>>();

    static {
        ITEM_TYPES.put(MessageItemType.AGENT, WMAgent.class);
        ITEM_TYPES.put(MessageItemType.FRIEND, FMAgent.class);
        ITEM_TYPES.put(MessageItemType.INTERIM, Agent.class);
        ITEM_TYPES.put(MessageItemType.CHATGROUP, MChatGroup.class);
        ITEM_TYPES.put(MessageItemType.CUSTOMER, CustomerItem.class);
        ITEM_TYPES.put(MessageItemType.NEWFRIENDMSG, NewFriendMsg.class);
        ITEM_TYPES.put(MessageItemType.CHATGROUP_NOTITY_MSG, ChatGroupMsg.class);
        ITEM_TYPES.put(MessageItemType.REDPACKAGE_NOTITY_MSG, RedPackage.class);
        ITEM_TYPES.put(MessageItemType.PUBLISHMSG, MPublishMsg.class);
        ITEM_TYPES.put(MessageItemType.CMSMSG, CmsMsg.class);
        ITEM_TYPES.put(MessageItemType.LINKMSG, LinkMsg.class);
        ITEM_TYPES.put(MessageItemType.WORKSHEETMSG, WorkSheetMsg.class);
    }

    /**
     * 会话列表在文件中的一项：对方以 JSON 保存，读回时按类型取其类
     */
    private static class SavedClient {
        String clientId;
        String messageItemType;
        /**
         * JSON text of the item, decoded with the class that ITEM_TYPES gives for messageItemType.
         */
        String messageItem;
    }

    /**
     * 会话列表的副本，最近的在前
     */
    public static synchronized List<ChatClient> getClientList() {
        // Later changes to the list do not show in this snapshot, but the ChatClient objects are
        // shared with it.
        return new ArrayList<ChatClient>(clientList);
    }

    public static synchronized void removeChatClient(ChatClient chatClient) {
        // Matching is by equals, and the file is rewritten even when nothing was removed.
        clientList.remove(chatClient);
        saveClientList();
    }

    private static File clientFile() {
        // One file per user in the app's files directory, so a different curAgentId reads and
        // writes a different list.
        return new File(XtApplication.getInstance().getFilesDir(), "chat_clients_" + SysConfig.curAgentId + ".json");
    }

    /**
     * 读回当前用户保存的会话列表，接在内存中已有的会话之后（同一 clientId 的保留内存中的）
     */
    public static synchronized void loadClientList() {
        File file = clientFile();
        // No file means nothing was saved for this user yet, and the list is left unchanged.
        if (!file.exists()) {
            return;
        }
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            List<SavedClient> saved = Util.getGson().fromJson(in, new TypeToken<List<SavedClient>>() {
            }.getType());
            for (SavedClient s : saved) {
                // Saved types go back through itemType, so an entry whose type is no longer in
                // ITEM_TYPES is skipped.
                Class<?> type = ITEM_TYPES.get(itemType(s.messageItemType));
                if (type != null && getChatClient(s.clientId) == null) {
                    ChatClient client = new ChatClient();
                    client.setClientId(s.clientId);
                    client.setMessageItemType(s.messageItemType);
                    // Only id, type and item are restored; the file holds no chat records or
                    // unread counts.
                    client.setMessageItem(Util.getGson().fromJson(s.messageItem, type));
                    clientList.add(client);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 会话类型或系统通知的 msgType 对应的会话类型（大小写不计），不认识的返回 null
     */
    private static String itemType(String msgType) {
        // Two notice msgTypes are named differently from their conversation types and are mapped
        // here; anything else must equal an ITEM_TYPES key, ignoring case.
        if ("addfriendmsg".equalsIgnoreCase(msgType)) {
            return MessageItemType.NEWFRIENDMSG;
        }
        if ("redpackage_msg".equalsIgnoreCase(msgType)) {
            return MessageItemType.REDPACKAGE_NOTITY_MSG;
        }
        for (String type : ITEM_TYPES.keySet()) {
            if (type.equalsIgnoreCase(msgType)) {
                return type;
            }
        }
        return null;
    }

    public static synchronized ChatClient getChatClient(String clientId) {
        for (ChatClient client : clientList) {
            // A null clientId matches nothing, because equalsIgnoreCase(null) is false.
            if (client.getClientId() != null && client.getClientId().equalsIgnoreCase(clientId)) {
                return client;
            }
        }
        return null;
    }

    /**
     * 加到最前；已有同一 clientId 的项时替换它
     */
    public static synchronized void addChatClient(ChatClient chatClient) {
        ChatClient old = getChatClient(chatClient.getClientId());
        if (old != null) {
            clientList.remove(old);
        }
        clientList.add(0, chatClient);
    }

    /**
     * 有新动静的会话移到最前
     */
    public static synchronized void changeChatClientIndex(ChatClient chatClient) {
        // Only a conversation already in the list (matched by equals) is moved; one that is not
        // there is not added.
        if (clientList.remove(chatClient)) {
            clientList.add(0, chatClient);
        }
    }

    public static void goTop(ChatClient chatClient) {
        // The lock is taken inside changeChatClientIndex.
        changeChatClientIndex(chatClient);
    }

    /**
     * 会话的记录只留最新的一页，更早的留在 MessageDB（收发时已存下），由聊天界面下拉时再取
     */
    public static synchronized void removeToOldRecords(String clientId) {
        ChatClient client = getChatClient(clientId);
        if (client != null) {
            List<ChatRecord> records = client.getChatOldRecord();
            // Records are newest first, so removing from the end drops the oldest; 20 records lose
            // their last 5.
            while (records.size() > KEEP_RECORDS) {
                records.remove(records.size() - 1);
            }
        }
    }

    /**
     * 会话的新消息已看过
     */
    public static synchronized void clearChatRecord(String clientId) {
        ChatClient client = getChatClient(clientId);
        if (client != null) {
            // Only the count is reset; the records stay.
            client.setUnreadCount(0);
        }
    }

    /**
     * 把各会话里还没存下的聊天记录存进 MessageDB（已存的以库里的发送结果为准），
     * 会话列表（不含聊天记录）存进当前用户的文件
     */
    public static synchronized void saveClientList() {
        List<SavedClient> saved = new ArrayList<SavedClient>();
        for (ChatClient client : clientList) {
            for (ChatRecord record : client.getChatOldRecord()) {
                // Each save hands every in-memory record of every conversation to
                // MessageDB.addChatRecord again.
                MessageDB.newInstance().addChatRecord(record);
            }
            SavedClient s = new SavedClient();
            s.clientId = client.getClientId();
            s.messageItemType = client.getMessageItemType();
            // The item is stored as JSON so loadClientList can rebuild it from its type's class.
            s.messageItem = Util.getGson().toJson(client.getMessageItem());
            saved.add(s);
        }
        // The whole file is overwritten each time; a write failure is printed and the in-memory
        // list is unaffected.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(clientFile()), StandardCharsets.UTF_8)) {
            Util.getGson().toJson(saved, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传聊天的图片、语音或视频（fileType 为扩展名），结果的 toString() 为文件地址
     */
    public static void uploadChatImage(byte[] data, String fileType, ICallRemoteJavaResponder responder) {
        // No lock is taken; the server's answer goes straight to the given responder.
        JavaRemoteUtils.getUserServer().callRemoteMethod("mobileMseesageManager", "uploadChatFile", responder,
                new Object[]{data, fileType});
    }

    /**
     * 聊天记录所属的会话：群聊为群 id，单聊为发送人
     */
    public static String getClientId(ChatRecord record) {
        // msgType 1 marks a group message, so a group record belongs to its chatGroupId and any
        // other record to its creatorId.
        return record.getMsgType() == 1 ? record.getChatGroupId() : record.getCreatorId();
    }

    /**
     * 加群申请和答复的会话：每个发送人和群一项，几个申请可以各自处理
     */
    public static String getClientId(ChatGroupMsg msg) {
        // Sender A asking for group G gives the type, then "_A_G", so two senders asking for the
        // same group get separate rows.
        return MessageItemType.CHATGROUP_NOTITY_MSG + "_" + msg.getSenderId() + "_" + msg.getChatGroupId();
    }

    /**
     * 把消息服务收到的新消息放进会话列表：聊天记录加到其会话的记录最前（没有会话时按对方建一个），
     * 系统通知解析成其内容（好友申请、加群申请、红包等）放进其类型的会话（加群的按发送人和群分开），
     * 收到的好友申请另存入本地库。
     * 返回所在的会话，不认识的群的消息或通知返回 null。
     */
    public static synchronized ChatClient addNewMsg(NewMsg newMsg) {
        ChatRecord record = newMsg.getChatRecord();
        if (record != null) {
            ChatClient client = getChatClient(getClientId(record));
            if (client == null) {
                client = createChatClient(record);
                // createChatClient returns null only for a group message whose group is not in
                // ContactManager, and such a record is dropped.
                if (client == null) {
                    return null;
                }
                // Added at the front, so the changeChatClientIndex call below leaves it first.
                clientList.add(0, client);
            }
            // Newest first, as removeToOldRecords and fillChat expect; each record raises the
            // unread count by one.
            client.getChatOldRecord().add(0, record);
            client.setUnreadCount(client.getUnreadCount() + 1);
            changeChatClientIndex(client);
            // Saved on every arrival, so MessageDB and the file follow each message.
            saveClientList();
            return client;
        }
        NotifiyMsg note = newMsg.getNotifiyMsg();
        String type = itemType(note.getMsgType());
        if (type == null) {
            return null;
        }
        // The notice body is JSON decoded into the class registered for its type.
        Object item = Util.getGson().fromJson(note.getMsg(), ITEM_TYPES.get(type));
        if (item instanceof NewFriendMsg) {
            ((NewFriendMsg) item).save();
        }
        // Group notices are keyed by sender and group; each other notice type has one conversation
        // keyed by the type itself, and the new item replaces the old one.
        String clientId = item instanceof ChatGroupMsg ? getClientId((ChatGroupMsg) item) : type;
        ChatClient client = getChatClient(clientId);
        if (client == null) {
            client = new ChatClient();
            client.setClientId(clientId);
            client.setMessageItemType(type);
            clientList.add(0, client);
        }
        client.setMessageItem(item);
        changeChatClientIndex(client);
        saveClientList();
        return client;
    }

    /**
     * Builds the conversation but does not insert it; the caller adds it to the list.
     */
    private static ChatClient createChatClient(ChatRecord record) {
        ChatClient client = new ChatClient();
        client.setClientId(getClientId(record));
        if (record.getMsgType() == 1) {
            client.setMessageItem(ContactManager.findMChatGroup(record.getChatGroupId()));
            client.setMessageItemType(MessageItemType.CHATGROUP);
            return client.getMessageItem() == null ? null : client;
        }
        // A non-zero sender type marks a website visitor, whose item comes from
        // ServiceClient.serviceClient.
        if (record.getSenderType() != 0) {
            client.setMessageItem(ServiceClient.serviceClient.createCustomerItem(record, record.getSenderType()));
            client.setMessageItemType(MessageItemType.CUSTOMER);
            return client;
        }
        // A known colleague or friend becomes the item; otherwise a temporary Agent is built from
        // the record's creator fields.
        Object contact = ContactManager.findContact(record.getCreatorId());
        if (contact instanceof WMAgent) {
            client.setMessageItemType(MessageItemType.AGENT);
        } else if (contact instanceof FMAgent) {
            client.setMessageItemType(MessageItemType.FRIEND);
        } else {
            Agent agent = new Agent();
            agent.setId(record.getCreatorId());
            agent.setAgentName(record.getCreatorName());
            agent.setHostId(record.getSenderHostId());
            contact = agent;
            client.setMessageItemType(MessageItemType.INTERIM);
        }
        client.setMessageItem(contact);
        return client;
    }
}
