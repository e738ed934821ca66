/*
 * Serializable chat-message record: the sender's identity and location fields, the receiver, the
 * time, the text and three int attributes, all set and read through plain accessors with no logic.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 聊天记录
 */
public class ChatMsg implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String visitId;
    /**
     * senderType is a String while accepterType is an int, so the two are compared and set
     * differently by callers.
     */
    private String senderType;
    private String acceptorId;
    private String senderId;
    private String senderName;
    private String senderHostId;
    private String senderPublishPointId;
    private String senderServerAddress;
    /**
     * msgTime holds the caller's Date reference directly, so later mutation of that Date shows up
     * here.
     */
    private Date msgTime;
    private String msg;
    private String acceptorName;
    /**
     * mediaType is an int, so an unset value reads as 0 rather than null, unlike the String
     * fields.
     */
    private int mediaType;
    private String clientSoftType;
    /**
     * msgLeng is stored on its own; nothing recomputes it from msg, so setMsg alone leaves the two
     * out of step.
     */
    private int msgLeng;
    /**
     * accepterType also defaults to 0 when never set.
     */
    private int accepterType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public String getAcceptorId() {
        return acceptorId;
    }

    public void setAcceptorId(String acceptorId) {
        this.acceptorId = acceptorId;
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

    public String getSenderHostId() {
        return senderHostId;
    }

    public void setSenderHostId(String senderHostId) {
        this.senderHostId = senderHostId;
    }

    public String getSenderPublishPointId() {
        return senderPublishPointId;
    }

    public void setSenderPublishPointId(String senderPublishPointId) {
        this.senderPublishPointId = senderPublishPointId;
    }

    public String getSenderServerAddress() {
        return senderServerAddress;
    }

    public void setSenderServerAddress(String senderServerAddress) {
        this.senderServerAddress = senderServerAddress;
    }

    public Date getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(Date msgTime) {
        this.msgTime = msgTime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAcceptorName() {
        return acceptorName;
    }

    public void setAcceptorName(String acceptorName) {
        this.acceptorName = acceptorName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getClientSoftType() {
        return clientSoftType;
    }

    public void setClientSoftType(String clientSoftType) {
        this.clientSoftType = clientSoftType;
    }

    public int getMsgLeng() {
        return msgLeng;
    }

    public void setMsgLeng(int msgLeng) {
        this.msgLeng = msgLeng;
    }

    public int getAccepterType() {
        return accepterType;
    }

    public void setAccepterType(int accepterType) {
        this.accepterType = accepterType;
    }

}
