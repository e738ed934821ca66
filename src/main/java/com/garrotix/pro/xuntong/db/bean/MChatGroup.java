/*
 * Group chat record stored locally through LitePal and Serializable for passing between screens;
 * it carries the group's name, icon, classes, note and notice together with its creator, owner,
 * host and server. All accessors are plain, so every rule about which fields get filled lives in
 * the callers.
 */
package com.garrotix.pro.xuntong.db.bean;

import java.io.Serializable;
import java.util.Date;
import org.litepal.crud.DataSupport;

/**
 * 本地保存的群
 */
public class MChatGroup extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    private String chatGroupId;
    private String chatGroupName;
    private String chatGroupIcon;
    private String chatGroupBigClass;
    private String chatGroupLitleClass;
    private String chatGroupNote;
    private String chatGroupNotice;
    /**
     * getCreateTime hands out this same Date object, so a caller that modifies it changes the
     * value held here and written on the next save.
     */
    private Date createTime;
    private String creatorId;
    /**
     * An int left unset reads as 0; LitePal update calls also treat 0 as no change and skip the
     * column unless setToDefault names it.
     */
    private int groupGrade;
    /**
     * The group number is held as text, not as a number, and is returned exactly as it was given.
     */
    private String groupNumber;
    private String permissions;
    /**
     * ownerAgentId, hostId and serverAddress are plain strings set by callers; this class does not
     * check that they point at an existing agent, host or server.
     */
    private String ownerAgentId;
    private String hostId;
    private String serverAddress;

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

    public String getChatGroupIcon() {
        return chatGroupIcon;
    }

    public void setChatGroupIcon(String chatGroupIcon) {
        this.chatGroupIcon = chatGroupIcon;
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

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public int getGroupGrade() {
        return groupGrade;
    }

    public void setGroupGrade(int groupGrade) {
        this.groupGrade = groupGrade;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getOwnerAgentId() {
        return ownerAgentId;
    }

    public void setOwnerAgentId(String ownerAgentId) {
        this.ownerAgentId = ownerAgentId;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

}
