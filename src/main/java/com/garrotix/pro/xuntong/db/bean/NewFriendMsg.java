package com.garrotix.pro.xuntong.db.bean;

import java.util.Date;

/**
 * 好友申请及其答复，以 JSON 放在系统通知（NotifiyMsg.msg）中送给对方。
 * type 为 ChatNoteMsgType 的申请、同意、拒绝等。
 */
public class NewFriendMsg {
    private int type;
    private String senderServerAddress;
    private String accepterId;
    private Date accepterTime;
    private int isRead;
    private String requestMsg;
    private String senderId;
    private String senderUserName;
    private String senderName;
    private String senderHostId;
    private String senderPubishPontId;
    private String headImg;
    private String headIcon;
    private String isAgent;
    private String signature;

    public void setType(int type) {
        this.type = type;
    }

    public void setSenderServerAddress(String senderServerAddress) {
        this.senderServerAddress = senderServerAddress;
    }

    public void setAccepterId(String accepterId) {
        this.accepterId = accepterId;
    }

    public void setAccepterTime(Date accepterTime) {
        this.accepterTime = accepterTime;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setRequestMsg(String requestMsg) {
        this.requestMsg = requestMsg;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderHostId(String senderHostId) {
        this.senderHostId = senderHostId;
    }

    public void setSenderPubishPontId(String senderPubishPontId) {
        this.senderPubishPontId = senderPubishPontId;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public void setIsAgent(String isAgent) {
        this.isAgent = isAgent;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
