/*
 * Stores one record's values as a mutable JavaBean and performs no logic of its own. Each private
 * field has a public getter that returns it as stored and a setter that overwrites it. Setters do
 * no validation, conversion or cross-field checks, so any combination of values, including nulls
 * and negative numbers, is kept as given. A few fields start with explicit values and the rest
 * take Java defaults: null for references and 0 for numbers. Because the class is Serializable and
 * no field is transient, every field is written when an instance goes through Java object
 * serialization.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Adding, removing
 * or retyping a field changes that value, and streams written before the change will then fail to
 * deserialize.
 */
public class MainPublishPoint implements Serializable {

    /**
     * The explicit 0 is the same value a float field would get anyway. The setter accepts any
     * float unchanged, including negatives and NaN.
     */
    private float smsPrice = 0;
    private String mainAgentId;
    private String appSiteId;
    private String id;

    private String servicePlanId;
    private String company;

    /**
     * Plain int, so an unset value reads as 0 rather than null, and a stored 0 cannot be told
     * apart from one never set. The same holds for commonUserMax, industryBigId and
     * industrySmallId below.
     */
    private int agentMax;

    /**
     * createTime, startTime and endTime start as null, so readers must handle a missing time.
     * Nothing here requires startTime to fall before endTime.
     */
    private Date createTime;

    private Date startTime;
    private Date endTime;

    /**
     * Kept as a String rather than a boolean, as are enable and webMobileEnable. The class imposes
     * no allowed set of values, so any comparison is left to callers.
     */
    private String hasPay;

    private String traderId;
    private String creator;
    private String enable;

    private String companyAccount;
    private int commonUserMax;
    private String phone;
    private String webAddress;
    private String companyAddress;
    private String companyEmail;
    private String companyNote;
    private int industryBigId;
    private int industrySmallId;

    /**
     * Defaults to the string "0" rather than null, so a fresh instance can be compared against it
     * without a null check. The setter can still put null back.
     */
    private String webMobileEnable = "0";

    /**
     * Set when each instance is constructed, so a new object reports its own creation moment until
     * a setter replaces it. Java deserialization restores the stored value instead of running this
     * initializer.
     */
    private Date lastLoginTime = new Date();

    public float getSmsPrice() {
        return smsPrice;
    }

    public void setSmsPrice(float smsPrice) {
        this.smsPrice = smsPrice;
    }

    public String getMainAgentId() {
        return mainAgentId;
    }

    public void setMainAgentId(String mainAgentId) {
        this.mainAgentId = mainAgentId;
    }

    public String getAppSiteId() {
        return appSiteId;
    }

    public void setAppSiteId(String appSiteId) {
        this.appSiteId = appSiteId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServicePlanId() {
        return servicePlanId;
    }

    public void setServicePlanId(String servicePlanId) {
        this.servicePlanId = servicePlanId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getAgentMax() {
        return agentMax;
    }

    public void setAgentMax(int agentMax) {
        this.agentMax = agentMax;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getHasPay() {
        return hasPay;
    }

    public void setHasPay(String hasPay) {
        this.hasPay = hasPay;
    }

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getCompanyAccount() {
        return companyAccount;
    }

    public void setCompanyAccount(String companyAccount) {
        this.companyAccount = companyAccount;
    }

    public int getCommonUserMax() {
        return commonUserMax;
    }

    public void setCommonUserMax(int commonUserMax) {
        this.commonUserMax = commonUserMax;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebAddress() {
        return webAddress;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public String getCompanyNote() {
        return companyNote;
    }

    public void setCompanyNote(String companyNote) {
        this.companyNote = companyNote;
    }

    public int getIndustryBigId() {
        return industryBigId;
    }

    public void setIndustryBigId(int industryBigId) {
        this.industryBigId = industryBigId;
    }

    public int getIndustrySmallId() {
        return industrySmallId;
    }

    public void setIndustrySmallId(int industrySmallId) {
        this.industrySmallId = industrySmallId;
    }

    public String getWebMobileEnable() {
        return webMobileEnable;
    }

    public void setWebMobileEnable(String webMobileEnable) {
        this.webMobileEnable = webMobileEnable;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that mutates it also changes
     * this bean's value.
     */
    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * Keeps a reference to the caller's Date, so later changes made through that reference show up
     * here.
     */
    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
