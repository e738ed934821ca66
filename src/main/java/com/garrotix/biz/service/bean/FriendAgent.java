/*
 * Holds one friend's information from an agent's point of view. It stores the agent and friend
 * ids, the friend's names, note name and avatar fields, the friend group and publish point ids,
 * and the creation and update times. It is a Serializable bean whose setters store values
 * unchecked, so every field, including the text flag isAgent, is null until set.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 好友信息
 */
public class FriendAgent implements Serializable {
    private String id;
    private String agentId;
    private String hostId;
    private String friendAgentId;
    private String friendAgentName;
    private String friendUserName;
    /**
     * noteName is kept apart from friendAgentName and friendUserName. Any code that chooses among
     * them for display decides the fallback order itself; nothing here does.
     */
    private String noteName;//备注名
    private String headImg;
    private String headIcon;
    private String friendGroupId;
    private String publishPointId;
    private String signature;//个性签名
    private String serverAddress;
    /**
     * isAgent is stored as text, not a boolean, so any string set here is kept as is and tests on
     * it must compare the exact text.
     */
    private String isAgent;
    /**
     * createTime and updateTime are independent. Neither setter touches the other, so updateTime
     * is not refreshed when another field changes.
     */
    private Date createTime;
    private Date updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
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

    /**
     * Returns the stored Date reference itself, so a caller that mutates it also changes this
     * bean's value.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }


    public String getFriendGroupId() {
        return friendGroupId;
    }

    public void setFriendGroupId(String friendGroupId) {
        this.friendGroupId = friendGroupId;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public String getPublishPointId() {
        return publishPointId;
    }

    public void setPublishPointId(String publishPointId) {
        this.publishPointId = publishPointId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public void setFriendUserName(String friendUserName) {
        this.friendUserName = friendUserName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }
}
