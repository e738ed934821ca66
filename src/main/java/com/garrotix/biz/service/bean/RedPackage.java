/*
 * Stores two parallel groups of identity fields, one prefixed sender and one prefixed
 * acceptRedPackageAgent, alongside an amount, a creation time and a read flag, as a mutable
 * JavaBean. Each getter returns its field as stored and each setter overwrites it with no checks.
 * The two groups are never compared or kept consistent by this class. Because the class is
 * Serializable, every field is written when an instance goes through Java object serialization.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Changing the
 * fields changes it, and previously serialized instances will then fail to load.
 */
public class RedPackage implements Serializable {

    private String id;
    private String catalogName;
    private String relationId;
    private Date createTime;
    /**
     * The sender group (senderId through senderHostAddress) and the accept group below share the
     * same six-part shape: id, AgentNo, PublishPointId, Name, HostId and HostAddress. Each field
     * is set separately, and nothing here fills one group from the other.
     */
    private String senderId;
    private String senderAgentNo;
    private String senderPublishPointId;
    private String senderName;
    private String senderHostId;
    private String senderHostAddress;
    private String acceptRedPackageAgentId;
    private String acceptRedPackageAgentNo;
    private String acceptRedPackageAgentPublishPointId;
    private String acceptRedPackageAgentName;
    private String acceptRedPackageAgentHostId;
    private String acceptRedPackageAgentHostAddress;
    /**
     * Starts as the empty string instead of null, unlike the other String fields. A fresh instance
     * therefore returns "" here but null for the sender's name and ids.
     */
    private String senderPhone = "";
    /**
     * Plain float that reads 0 until set. The setter stores negative values unchanged.
     */
    private float moneyCount;
    private boolean isRead = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Stores the caller's Date reference rather than a copy. getCreateTime returns that same
     * object, so mutating it changes this bean.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderAgentNo() {
        return senderAgentNo;
    }

    public void setSenderAgentNo(String senderAgentNo) {
        this.senderAgentNo = senderAgentNo;
    }

    public String getSenderPublishPointId() {
        return senderPublishPointId;
    }

    public void setSenderPublishPointId(String senderPublishPointId) {
        this.senderPublishPointId = senderPublishPointId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderHostId() {
        return senderHostId;
    }

    public void setSenderHostId(String senderHostId) {
        this.senderHostId = senderHostId;
    }

    public String getSenderHostAddress() {
        return senderHostAddress;
    }

    public void setSenderHostAddress(String senderHostAddress) {
        this.senderHostAddress = senderHostAddress;
    }

    public String getAcceptRedPackageAgentId() {
        return acceptRedPackageAgentId;
    }

    public void setAcceptRedPackageAgentId(String acceptRedPackageAgentId) {
        this.acceptRedPackageAgentId = acceptRedPackageAgentId;
    }

    public String getAcceptRedPackageAgentNo() {
        return acceptRedPackageAgentNo;
    }

    public void setAcceptRedPackageAgentNo(String acceptRedPackageAgentNo) {
        this.acceptRedPackageAgentNo = acceptRedPackageAgentNo;
    }

    public String getAcceptRedPackageAgentPublishPointId() {
        return acceptRedPackageAgentPublishPointId;
    }

    public void setAcceptRedPackageAgentPublishPointId(
            String acceptRedPackageAgentPublishPointId) {
        this.acceptRedPackageAgentPublishPointId = acceptRedPackageAgentPublishPointId;
    }

    public String getAcceptRedPackageAgentName() {
        return acceptRedPackageAgentName;
    }

    public void setAcceptRedPackageAgentName(String acceptRedPackageAgentName) {
        this.acceptRedPackageAgentName = acceptRedPackageAgentName;
    }

    public String getAcceptRedPackageAgentHostId() {
        return acceptRedPackageAgentHostId;
    }

    public void setAcceptRedPackageAgentHostId(
            String acceptRedPackageAgentHostId) {
        this.acceptRedPackageAgentHostId = acceptRedPackageAgentHostId;
    }

    public String getAcceptRedPackageAgentHostAddress() {
        return acceptRedPackageAgentHostAddress;
    }

    public void setAcceptRedPackageAgentHostAddress(
            String acceptRedPackageAgentHostAddress) {
        this.acceptRedPackageAgentHostAddress = acceptRedPackageAgentHostAddress;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public float getMoneyCount() {
        return moneyCount;
    }

    public void setMoneyCount(float moneyCount) {
        this.moneyCount = moneyCount;
    }

    /**
     * Named getIsRead rather than isRead, so JavaBeans introspection pairs it with setIsRead as a
     * property called isRead. A tool looking for a boolean property named read would not find one.
     */
    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
