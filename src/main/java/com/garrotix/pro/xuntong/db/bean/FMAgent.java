package com.garrotix.pro.xuntong.db.bean;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * 本地保存的好友
 */
public class FMAgent extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    private String agentId;
    private String userName;
    private String agentName;
    private String noteName;
    private String signature;
    private String headImg;
    private String headIcon;
    private String isAgent;
    private String publishPointId;
    private String groupId;
    private String onLine;
    private String hostId;
    private String httpAdd;
    private String ownerAgentId;
    private boolean friend;

    /**
     * 有备注名时显示备注名
     */
    public String getShowName() {
        return noteName == null || noteName.equals("") ? agentName : noteName;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHeadImg() {
        return headImg;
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

    public void setPublishPointId(String publishPointId) {
        this.publishPointId = publishPointId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOnLine() {
        return onLine;
    }

    public void setOnLine(String onLine) {
        this.onLine = onLine;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getHttpAdd() {
        return httpAdd;
    }

    public void setHttpAdd(String httpAdd) {
        this.httpAdd = httpAdd;
    }

    public void setOwnerAgentId(String ownerAgentId) {
        this.ownerAgentId = ownerAgentId;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }
}
