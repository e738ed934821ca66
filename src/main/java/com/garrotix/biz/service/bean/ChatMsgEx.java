/*
 * Serializable chat message carrying sender, receiver, visit, timing, media and length details,
 * plus the sender's host, publish point and server address. getChatMsg turns it into a new ChatMsg
 * by copying fields, and that copy is the only logic here. Callers fill the fields through the
 * setters before converting.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;
import java.util.Date;

public class ChatMsgEx implements Serializable {
	/**
	 * Declared explicitly so the serialization identity does not depend on the layout the JVM
	 * would otherwise derive. Changing it makes previously serialized messages fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -2975653339170588989L;
	private String id;
	private String visitId;
	private String senderType; // 发送人类型
	private String acceptorId; // 接收方id
	private String senderId; // 发送id
	private String senderName; // 发送人名称
	/**
	 * These three sender location fields default to empty strings rather than null, so getChatMsg
	 * passes empty values on unless a setter assigns others.
	 */
	private String senderHostId = "";
	private String senderPublishPointId = "";
	private String senderServerAddress = "";
	private Date msgTime; // 发送时间
	private String msgText; // 聊天文本
	/**
	 * Kept separate from msgText. getChatMsg copies msg but not msgText.
	 */
	private String msg; // 聊天内容
	private String acceptorName; // 接收方名称
	private int mediaType;// 媒体类型
	private String clientSoftType;// 用户类型
	/**
	 * Set only through setMsgLeng. Nothing here derives it from msg or msgText.
	 */
	private int msgLeng;// 消息长度
	/**
	 * Defaults to 0 and is copied into ChatMsg along with the other fields.
	 */
	private int accepterType = 0;

	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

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

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Date getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(Date msgTime) {
		this.msgTime = msgTime;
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

	/**
	 * Builds a new ChatMsg on every call. acceptorName and msgText are not copied, so they exist
	 * only on this object.
	 */
	public ChatMsg getChatMsg() {
		ChatMsg chat = new ChatMsg();
		chat.setId(id);
		chat.setAcceptorId(acceptorId);
		chat.setMsg(msg);
		chat.setMsgTime(msgTime);
		chat.setSenderId(senderId);
		chat.setSenderName(senderName);
		chat.setSenderType(senderType);
		chat.setAccepterType(accepterType);
		chat.setVisitId(visitId);
		chat.setMediaType(mediaType);
		chat.setMsgLeng(msgLeng);
		chat.setClientSoftType(clientSoftType);
		chat.setSenderHostId(senderHostId);
		chat.setSenderPublishPointId(senderPublishPointId);
		chat.setSenderServerAddress(senderServerAddress);
		return chat;
	}

}
