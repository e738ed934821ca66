/*
 * Serializable holder for one agent (user) record: nineteen String fields, each with a plain
 * getter and setter, and no validation or defaults, so every field is null until a caller sets it.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;

/**
 * 坐席（用户）信息
 */
public class Agent implements Serializable {
    /**
     * The fixed serialVersionUID of 1L lets serialized instances be read back after a recompile,
     * as long as the field set stays compatible; changing a field's type would break reading older
     * data.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String userName;
    private String agentName;
    private String realName;
    /**
     * loginPwd is kept as a String like every other field, so it is part of the serialized form
     * whenever the object is serialized.
     */
    private String loginPwd;
    private String mobileNumber;
    private String email;
    private String sex;
    /**
     * age is a String, not a number, so callers must parse or compare it themselves; nothing here
     * checks its format.
     */
    private String age;
    private String signature;
    private String noteName;
    private String headImg;
    private String headIcon;
    /**
     * isAgent and onLine are Strings, not booleans, so they hold whatever value the caller stored;
     * no conversion or range check happens here.
     */
    private String isAgent;
    private String publishPointId;
    private String agentGroupId;
    private String onLine;
    private String hostId;
    private String httpAdd;

    /**
     * Getters hand back the stored value unchanged and setters store their argument as given, null
     * included, so null checks belong to the callers.
     */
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

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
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

    public String getIsAgent() {
        return isAgent;
    }

    public void setIsAgent(String isAgent) {
        this.isAgent = isAgent;
    }

    public String getPublishPointId() {
        return publishPointId;
    }

    public void setPublishPointId(String publishPointId) {
        this.publishPointId = publishPointId;
    }

    public String getAgentGroupId() {
        return agentGroupId;
    }

    public void setAgentGroupId(String agentGroupId) {
        this.agentGroupId = agentGroupId;
    }

    public String getOnLine() {
        return onLine;
    }

    public void setOnLine(String onLine) {
        this.onLine = onLine;
    }

    public String getHostId() {
        return hostId;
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

}
