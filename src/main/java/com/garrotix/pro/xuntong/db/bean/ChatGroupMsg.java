/*
 * Carries one join-group request or its answer. It holds who sent it (id, names, host, server
 * address, publish point, agent flag, avatars), which group it concerns (id, name, host, server
 * address), the request text, and who answered and when. The class has no behaviour of its own, so
 * the meanings of type and stauts given above are kept only by the code that fills and reads it.
 */
package com.garrotix.pro.xuntong.db.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 加群申请及其答复，以 JSON 放在系统通知（NotifiyMsg.msg）中送给对方。
 * type：0 申请，1 同意，2 拒绝；stauts 为申请的处理状态，0 未处理。
 */
public class ChatGroupMsg implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized copies readable as long as the class changes
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The field names stand as spelled. If the JSON is produced from fields, renaming stauts or
     * senderPubishPontId would change the keys the other side reads.
     */
    private int stauts;
    private int type;
    /**
     * An int defaults to 0 in Java, so a message built without setting these reads as type 0 and
     * status 0.
     */
    private int isRead;
    private String requestMsg;
    /**
     * accepterTime and accepterId describe the answer and stay null on a request until someone
     * sets them.
     */
    private Date accepterTime;
    /**
     * accepterId has a setter but no getter, so other code can only write it; a serializer that
     * reads fields still includes it.
     */
    private String accepterId;
    private String chatGroupId;
    private String chatGroupName;
    private String chatGroupHostId;
    /**
     * The group's host and server address travel with the message, so the receiver gets both along
     * with the group id.
     */
    private String chatGroupServerAddress;
    private String senderId;
    private String senderName;
    /**
     * senderUserName, like accepterId, can be written but not read through a getter.
     */
    private String senderUserName;
    private String senderHostId;
    private String senderServerAddress;
    /**
     * The sender's host, server, publish point, agent flag and avatars are copied into the
     * message, so the receiver can show the sender from the message alone.
     */
    private String senderPubishPontId;
    private String senderIsAgent;
    private String senderHeadIcon;
    private String senderHeadImg;

    public int getStauts() {
        return stauts;
    }

    public void setStauts(int stauts) {
        this.stauts = stauts;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public void setRequestMsg(String requestMsg) {
        this.requestMsg = requestMsg;
    }

    public Date getAccepterTime() {
        return accepterTime;
    }

    public void setAccepterTime(Date accepterTime) {
        this.accepterTime = accepterTime;
    }

    public void setAccepterId(String accepterId) {
        this.accepterId = accepterId;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getChatGroupName() {
        return chatGroupName;
    }

    public void setChatGroupName(String chatGroupName) {
        this.chatGroupName = chatGroupName;
    }

    public String getChatGroupHostId() {
        return chatGroupHostId;
    }

    public void setChatGroupHostId(String chatGroupHostId) {
        this.chatGroupHostId = chatGroupHostId;
    }

    public String getChatGroupServerAddress() {
        return chatGroupServerAddress;
    }

    public void setChatGroupServerAddress(String chatGroupServerAddress) {
        this.chatGroupServerAddress = chatGroupServerAddress;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }

    public String getSenderHostId() {
        return senderHostId;
    }

    public void setSenderHostId(String senderHostId) {
        this.senderHostId = senderHostId;
    }

    public String getSenderServerAddress() {
        return senderServerAddress;
    }

    public void setSenderServerAddress(String senderServerAddress) {
        this.senderServerAddress = senderServerAddress;
    }

    public String getSenderPubishPontId() {
        return senderPubishPontId;
    }

    public void setSenderPubishPontId(String senderPubishPontId) {
        this.senderPubishPontId = senderPubishPontId;
    }

    public String getSenderIsAgent() {
        return senderIsAgent;
    }

    public void setSenderIsAgent(String senderIsAgent) {
        this.senderIsAgent = senderIsAgent;
    }

    public String getSenderHeadIcon() {
        return senderHeadIcon;
    }

    public void setSenderHeadIcon(String senderHeadIcon) {
        this.senderHeadIcon = senderHeadIcon;
    }

    public String getSenderHeadImg() {
        return senderHeadImg;
    }

    public void setSenderHeadImg(String senderHeadImg) {
        this.senderHeadImg = senderHeadImg;
    }
}
