/*
 * Serializable record of one member of a chat group. It links a group id to the member's agent,
 * display names, avatar, admin and agent flags, and the host, publish point and server address
 * stored with it. It has no defaults and no conversion method, so every field is null until set
 * and callers read values out through the getters.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;
import java.util.Date;

public class ChatGroupMember implements Serializable{
	
	private String id;
	private String chatGruopId;
	private String hostId;
	private String friendAgentId;
	private String noteName;
	private String friendAgentName;
	/**
	 * isAdmin and isAgent are strings rather than booleans. Their values must be compared as text,
	 * and either may be null.
	 */
	private String isAdmin;
	private String isAgent;
	private String headImg;
	private String headIcon;
	/**
	 * No default date, so a member built without calling setCreateTime holds null here.
	 */
	private Date createTime;
	private String publishPointId;
	private String serverAddress;


	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getChatGruopId() {
		return chatGruopId;
	}
	public void setChatGruopId(String chatGruopId) {
		this.chatGruopId = chatGruopId;
	}
	public String getHostId() {
		return hostId;
	}
	public void setHostId(String hostId) {
		this.hostId = hostId;
	}
	public String getFriendAgentId() {
		return friendAgentId;
	}
	public void setFriendAgentId(String friendAgentId) {
		this.friendAgentId = friendAgentId;
	}
	
	public String getFriendAgentName() {
		return friendAgentName;
	}
	public void setFriendAgentName(String friendAgentName) {
		this.friendAgentName = friendAgentName;
	}
	public String getIsAgent() {
		return isAgent;
	}
	public void setIsAgent(String isAgent) {
		this.isAgent = isAgent;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getHeadIcon() {
		return headIcon;
	}
	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getNoteName() {
		return noteName;
	}
	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}
	public String getIsAdmin() {
		return isAdmin;
	}
	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}
	public String getPublishPointId() {
		return publishPointId;
	}
	public void setPublishPointId(String publishPointId) {
		this.publishPointId = publishPointId;
	}
	public String getServerAddress() {
		return serverAddress;
	}
	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}
	

}
