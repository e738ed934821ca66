/*
 * Carries a chat group's identity, name, notice, classification, creator and join permission, and
 * turns them into a persistence-layer MChatGroup through createMChatGroup. Only permissions has a
 * default. Every other reference field starts null and groupGrade starts at 0. Each conversion
 * builds a fresh object, so reassigning a field here afterwards does not change an MChatGroup
 * already returned.
 */
package com.garrotix.biz.service.bean;

import com.garrotix.pro.xuntong.db.bean.MChatGroup;

import java.util.Date;

public class ChatGroup {

	/**
	 * Kept separate from groupNumber. createMChatGroup writes this value as the chat group id.
	 */
	private String id;
	private String groupNumber;						//群号
	private String chatGroupName;					//群名
	private String chatGroupIcon;	
	private String chatGroupNote;
	private String chatGroupNotice;						//群公告
	private String creatorId;
	private int groupGrade;									//群等级
	private Date createTime;
	private String chatGroupBigClass;
	private String chatGroupLitleClass;
	/**
	 * Stored as a string with default "1". This class neither checks nor defines any other value.
	 */
	private String permissions="1";					//加群权限
	public int getGroupGrade() {
		return groupGrade;
	}
	public void setGroupGrade(int groupGrade) {
		this.groupGrade = groupGrade;
	}
	public String getChatGroupNote() {
		return chatGroupNote;
	}
	public void setChatGroupNote(String chatGroupNote) {
		this.chatGroupNote = chatGroupNote;
	}
	public String getChatGroupNotice() {
		return chatGroupNotice;
	}
	public void setChatGroupNotice(String chatGroupNotice) {
		this.chatGroupNotice = chatGroupNotice;
	}
	public String getChatGroupBigClass() {
		return chatGroupBigClass;
	}
	public void setChatGroupBigClass(String chatGroupBigClass) {
		this.chatGroupBigClass = chatGroupBigClass;
	}
	public String getChatGroupLitleClass() {
		return chatGroupLitleClass;
	}
	public void setChatGroupLitleClass(String chatGroupLitleClass) {
		this.chatGroupLitleClass = chatGroupLitleClass;
	}
	public String getPermissions() {
		return permissions;
	}
	public void setPermissions(String permissions) {
		this.permissions = permissions;
	}
	public String getGroupNumber() {
		return groupNumber;
	}
	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getChatGroupName() {
		return chatGroupName;
	}
	public void setChatGroupName(String chatGroupName) {
		this.chatGroupName = chatGroupName;
	}
	public String getChatGroupIcon() {
		return chatGroupIcon;
	}
	public void setChatGroupIcon(String chatGroupIcon) {
		this.chatGroupIcon = chatGroupIcon;
	}
	public String getCreatorId() {
		return creatorId;
	}
	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	/**
	 * Copies all twelve fields, renaming id to chatGroupId on the way.
	 */
	public MChatGroup createMChatGroup() {
		MChatGroup gchat = new MChatGroup();
		gchat.setChatGroupBigClass(chatGroupBigClass);
		gchat.setChatGroupIcon(chatGroupIcon);
		gchat.setChatGroupId(id);
		gchat.setChatGroupLitleClass(chatGroupLitleClass);
		gchat.setChatGroupName(chatGroupName);
		gchat.setChatGroupNote(chatGroupNote);
		gchat.setChatGroupNotice(chatGroupNotice);
		gchat.setCreateTime(createTime);
		gchat.setCreatorId(creatorId);
		gchat.setGroupGrade(groupGrade);
		gchat.setGroupNumber(groupNumber);
		gchat.setPermissions(permissions);
		return gchat;
		
	}
}
