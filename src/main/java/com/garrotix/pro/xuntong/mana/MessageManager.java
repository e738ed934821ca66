package com.garrotix.pro.xuntong.mana;

import com.garrotix.biz.service.bean.Agent;
import com.garrotix.pro.xuntong.bean.ChatClient;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.NotifiyMsg;
import com.garrotix.pro.xuntong.db.MessageDB;
import com.garrotix.pro.xuntong.db.bean.FMAgent;
import com.garrotix.pro.xuntong.db.bean.NewMsg;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.MessageItemType;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表：每个聊天对象（群、好友、同事、临时会话、网站访客）或每类系统通知一项，最近的在前。
 * 消息服务的事件在后台线程到达，所以各方法同步。
 */
public class MessageManager {
    private static final List<ChatClient> clientList = new ArrayList<ChatClient>();
    /**
     * 打开聊天时会话里留下的记录数（聊天界面一页的条数），更早的从 MessageDB 翻
     */
    private static final int KEEP_RECORDS = 15;

    public static synchronized ChatClient getChatClient(String clientId) {
        for (ChatClient client : clientList) {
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
        if (clientList.remove(chatClient)) {
            clientList.add(0, chatClient);
        }
    }

    public static void goTop(ChatClient chatClient) {
        changeChatClientIndex(chatClient);
    }

    /**
     * 会话的记录只留最新的一页，更早的留在 MessageDB（收发时已存下），由聊天界面下拉时再取
     */
    public static synchronized void removeToOldRecords(String clientId) {
        ChatClient client = getChatClient(clientId);
        if (client != null) {
            List<ChatRecord> records = client.getChatOldRecord();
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
            client.setUnreadCount(0);
        }
    }

    /**
     * 把各会话里还没存下的聊天记录存进 MessageDB（已存的以库里的发送结果为准）
     */
    public static synchronized void saveClientList() {
        for (ChatClient client : clientList) {
            for (ChatRecord record : client.getChatOldRecord()) {
                MessageDB.newInstance().addChatRecord(record);
            }
        }
    }

    /**
     * 上传聊天的图片、语音或视频（fileType 为扩展名），结果的 toString() 为文件地址
     */
    public static void uploadChatImage(byte[] data, String fileType, ICallRemoteJavaResponder responder) {
        JavaRemoteUtils.getUserServer().callRemoteMethod("mobileMseesageManager", "uploadChatFile", responder,
                new Object[]{data, fileType});
    }

    /**
     * 聊天记录所属的会话：群聊为群 id，单聊为发送人
     */
    public static String getClientId(ChatRecord record) {
        return record.getMsgType() == 1 ? record.getChatGroupId() : record.getCreatorId();
    }

    /**
     * 把消息服务收到的新消息放进会话列表：聊天记录加到其会话的记录最前（没有会话时按对方建一个），
     * 系统通知放进其类型的会话。返回所在的会话，不认识的群的消息返回 null。
     */
    public static synchronized ChatClient addNewMsg(NewMsg newMsg) {
        ChatRecord record = newMsg.getChatRecord();
        if (record != null) {
            ChatClient client = getChatClient(getClientId(record));
            if (client == null) {
                client = createChatClient(record);
                if (client == null) {
                    return null;
                }
                clientList.add(0, client);
            }
            client.getChatOldRecord().add(0, record);
            client.setUnreadCount(client.getUnreadCount() + 1);
            changeChatClientIndex(client);
            return client;
        }
        NotifiyMsg note = newMsg.getNotifiyMsg();
        String type = note.getMsgType();
        if ("addfriendmsg".equalsIgnoreCase(type)) {
            type = MessageItemType.NEWFRIENDMSG;
        } else if ("redpackage_msg".equalsIgnoreCase(type)) {
            type = MessageItemType.REDPACKAGE_NOTITY_MSG;
        }
        ChatClient client = getChatClient(type);
        if (client == null) {
            client = new ChatClient();
            client.setClientId(type);
            client.setMessageItemType(type);
            clientList.add(0, client);
        }
        client.setMessageItem(note);
        changeChatClientIndex(client);
        return client;
    }

    private static ChatClient createChatClient(ChatRecord record) {
        ChatClient client = new ChatClient();
        client.setClientId(getClientId(record));
        if (record.getMsgType() == 1) {
            client.setMessageItem(ContactManager.findMChatGroup(record.getChatGroupId()));
            client.setMessageItemType(MessageItemType.CHATGROUP);
            return client.getMessageItem() == null ? null : client;
        }
        if (record.getSenderType() != 0) {
            client.setMessageItem(ServiceClient.serviceClient.createCustomerItem(record, record.getSenderType()));
            client.setMessageItemType(MessageItemType.CUSTOMER);
            return client;
        }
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
