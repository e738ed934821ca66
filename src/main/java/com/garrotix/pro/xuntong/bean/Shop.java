/*
 * Serializable account record that carries a token and a pid next to its display fields. Java
 * serialization copies all seven fields, including the token.
 */
package com.garrotix.pro.xuntong.bean;

import java.io.Serializable;

/**
 * 同一登录名下的一个帐号（店铺）
 */
public class Shop implements Serializable {
    /**
     * Kept at 1 so stored serialized copies stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String userName;
    private String agentName;
    private String mobileNumber;
    private boolean enable;
    private String company;
    private String pid;
    private String token;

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

    /**
     * mobileNumber and enable have setters but no getters, so this class gives no way to read them
     * back.
     */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
