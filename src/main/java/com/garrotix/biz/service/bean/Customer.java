/*
 * Serializable visitor (customer) record of contact fields and a serving agent id, carried between
 * callers with plain getters and setters and no validation.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;

/**
 * 访客（客户）信息
 */
public class Customer implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String customerName;
    /**
     * A single headImgUrl String holds the picture reference, unlike the headImg and headIcon pair
     * on Agent.
     */
    private String headImgUrl;
    private String mobileNumber;
    private String email;
    /**
     * qq, mobileNumber and email are free Strings; no format check is made here.
     */
    private String qq;
    private String address;
    private String note;
    /**
     * serviceAgentId is a plain String id; nothing here confirms that it matches any Agent's id.
     */
    private String serviceAgentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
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

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getServiceAgentId() {
        return serviceAgentId;
    }

    public void setServiceAgentId(String serviceAgentId) {
        this.serviceAgentId = serviceAgentId;
    }

}
