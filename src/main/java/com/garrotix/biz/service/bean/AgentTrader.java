/*
 * Serializable record of one account listed under a login: six String fields with getters and
 * setters and no other logic.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;

/**
 * 一个登录名下的商户（帐号）
 */
public class AgentTrader implements Serializable {
    /**
     * Fixed version id, so serialized copies stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String userName;
    private String agentName;
    /**
     * publishPointId and publishPointName are set separately; nothing here keeps the name in step
     * with the id, so whoever fills the object must set both.
     */
    private String publishPointId;
    private String publishPointName;
    private String appSiteId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getPublishPointId() {
        return publishPointId;
    }

    public void setPublishPointId(String publishPointId) {
        this.publishPointId = publishPointId;
    }

    public String getPublishPointName() {
        return publishPointName;
    }

    public void setPublishPointName(String publishPointName) {
        this.publishPointName = publishPointName;
    }

    public String getAppSiteId() {
        return appSiteId;
    }

    public void setAppSiteId(String appSiteId) {
        this.appSiteId = appSiteId;
    }

}
