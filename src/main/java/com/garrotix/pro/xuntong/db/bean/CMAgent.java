/*
 * Local copy of the logged-in user's profile, stored through LitePal and built from a service-side
 * Agent by createCMAgent. Only the password, mobile number, host id and server address have
 * setters. Every other field changes only by building a new copy from an Agent.
 */
package com.garrotix.pro.xuntong.db.bean;

import com.garrotix.biz.service.bean.Agent;
import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * 当前登录的用户
 */
public class CMAgent extends DataSupport implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized copies readable as long as the class changes
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String agentId;
    private String userName;
    private String agentName;
    private String loginPwd;
    private String mobileNumber;
    private String signature;
    private String headImg;
    private String headIcon;
    private String isAgent;
    private String publishPointId;
    private String hostId;
    private String httpAdd;

    /**
     * Copies each field from the Agent one by one, and the Agent must be non-null. The Agent's id
     * goes into agentId, not into a field named id.
     */
    public static CMAgent createCMAgent(Agent agent) {
        CMAgent cmAgent = new CMAgent();
        cmAgent.agentId = agent.getId();
        cmAgent.userName = agent.getUserName();
        cmAgent.agentName = agent.getAgentName();
        cmAgent.loginPwd = agent.getLoginPwd();
        cmAgent.mobileNumber = agent.getMobileNumber();
        cmAgent.signature = agent.getSignature();
        cmAgent.headImg = agent.getHeadImg();
        cmAgent.headIcon = agent.getHeadIcon();
        cmAgent.isAgent = agent.getIsAgent();
        cmAgent.publishPointId = agent.getPublishPointId();
        cmAgent.hostId = agent.getHostId();
        cmAgent.httpAdd = agent.getHttpAdd();
        return cmAgent;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    /**
     * Setters change only this object. The stored row changes only when the object is saved again
     * through LitePal's DataSupport methods.
     */
    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getSignature() {
        return signature;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getIsAgent() {
        return isAgent;
    }

    public String getPublishPointId() {
        return publishPointId;
    }

    public String getHostId() {
        return hostId;
    }

    /**
     * hostId and httpAdd can change after login without rebuilding the object from an Agent.
     */
    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getHttpAdd() {
        return httpAdd;
    }

    public void setHttpAdd(String httpAdd) {
        this.httpAdd = httpAdd;
    }
}
