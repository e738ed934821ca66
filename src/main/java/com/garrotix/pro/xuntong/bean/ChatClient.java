/*
 * One conversation entry. It groups the peer id, the conversation type, the peer object, the
 * records held in memory and the unread counter.
 */
package com.garrotix.pro.xuntong.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表的一项：clientId 为对方（或群、通知类型）的 id，messageItemType 为会话类型
 * （MessageItemType），messageItem 为对方本身，chatOldRecord 为本次收发的记录，最新的在前，
 * unreadCount 为还没看的新消息数
 */
public class ChatClient {
    private String clientId;
    private String messageItemType;
    private Object messageItem;
    /**
     * Created once and never replaced, since there is no setter. Records are added and removed
     * through the list the getter returns.
     */
    private List<ChatRecord> chatOldRecord = new ArrayList<ChatRecord>();
    private int unreadCount;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getMessageItemType() {
        return messageItemType;
    }

    public void setMessageItemType(String messageItemType) {
        this.messageItemType = messageItemType;
    }

    public Object getMessageItem() {
        return messageItem;
    }

    public void setMessageItem(Object messageItem) {
        this.messageItem = messageItem;
    }

    public List<ChatRecord> getChatOldRecord() {
        // Returns the live list rather than a copy, so a caller's changes are seen by everyone
        // holding this client.
        return chatOldRecord;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
