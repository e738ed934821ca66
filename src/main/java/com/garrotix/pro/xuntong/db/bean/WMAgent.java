/*
 * Colleague record cached through LitePal and Serializable; createWMAgent builds it from a service
 * Agent, and callers then fill the fields the Agent does not supply before saving.
 */
package com.garrotix.pro.xuntong.db.bean;

import com.garrotix.biz.service.bean.Agent;
import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * 本地保存的同事
 */
public class WMAgent extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    private String agentId;
    private String userName;
    private String agentName;
    private String mobileNumber;
    private String signature;
    private String noteName;
    private String headImg;
    private String headIcon;
    private String isAgent;
    private String publishPointId;
    private String agentGroupId;
    /**
     * onLine is copied as text and can be replaced later with setOnLine without rebuilding the
     * record.
     */
    private String onLine;
    private String hostId;
    private String httpAdd;
    private String ownerAgentId;
    /**
     * friend stays false unless setFriend is called; createWMAgent never sets it.
     */
    private boolean friend;

    /**
     * Copies twelve fields from agent, taking getId as agentId; hostId, httpAdd and ownerAgentId
     * stay null and friend stays false until their setters run. A null agent throws
     * NullPointerException at the first getter.
     */
    public static WMAgent createWMAgent(Agent agent) {
        WMAgent wmAgent = new WMAgent();
        wmAgent.agentId = agent.getId();
        wmAgent.userName = agent.getUserName();
        wmAgent.agentName = agent.getAgentName();
        wmAgent.mobileNumber = agent.getMobileNumber();
        wmAgent.signature = agent.getSignature();
        wmAgent.noteName = agent.getNoteName();
        wmAgent.headImg = agent.getHeadImg();
        wmAgent.headIcon = agent.getHeadIcon();
        wmAgent.isAgent = agent.getIsAgent();
        wmAgent.publishPointId = agent.getPublishPointId();
        wmAgent.agentGroupId = agent.getAgentGroupId();
        wmAgent.onLine = agent.getOnLine();
        return wmAgent;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getUserName() {
        return userName;
    }

    public String getIsAgent() {
        return isAgent;
    }

    public String getNoteName() {
        return noteName;
    }

    public String getHeadImg() {
        return headImg;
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

    public String getSignature() {
        return signature;
    }
}
