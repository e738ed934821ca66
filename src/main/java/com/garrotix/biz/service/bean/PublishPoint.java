/*
 * Holds one record's values as a mutable JavaBean with no derived values or checks. Every field is
 * private and is reached through a public getter that returns it as stored and a setter that
 * overwrites it. Several switch-like settings are Strings that start at "0", one int starts at 1,
 * and mobileStyle starts at "default". The remaining fields stay null or 0 until set. Because the
 * class is Serializable, all of these fields are written together when an instance goes through
 * Java object serialization.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * With no declared serialVersionUID, Java derives one from the class's fields and non-private
 * members. Any change to the field list or to these method signatures therefore changes it, and
 * older serialized copies stop loading.
 */
public class PublishPoint implements Serializable {
    private String id;
    private String company;
    private String phone;
    private String rtmpHostId;
    private String folderId;
    private String webAddress;
    private String agentIcon;
    /**
     * createTime, startTime and endTime start as null. The class enforces no ordering between
     * start and end, so a start after the end is stored as given.
     */
    private Date createTime;
    private Date startTime;
    private Date endTime;
    /**
     * Holds an id as a plain String. Nothing here checks that it matches any MainPublishPoint's
     * id.
     */
    private String mainPublishPointId;
    private String companyAddress;
    private String companyEmail;
    private String bgImg;
    private String logo;
    private String welcomeWords;
    private String companyNote;

    private String xtserviceListIcon;
    private String xtserviceListMsg;

    /**
     * String switches start at "0" here and for isWriteCustomerInfo, isSendOrderSms,
     * serviceMenuEnable, useAllocPolicy and knowVisitorByIp. A new instance therefore compares
     * equal to "0" on each of these six without a null check.
     */
    private String isAppraise = "0";
    private String isWriteCustomerInfo = "0";
    /**
     * Unlike the String switches, this one is an int and starts at 1. A fresh instance returns 1
     * here while those switches return "0", so the two kinds need different comparisons: == for
     * this one and equals for the Strings.
     */
    private int useRobot = 1;
    private String robotName;
    /**
     * Starts as null, whereas lastLoginTime in MainPublishPoint is set at construction. Code that
     * moves values between the two cannot assume a non-null date here.
     */
    private Date lastLoginTime;
    private String style;
    private String mainAgentId;
    /**
     * useMic, userVideo and defautLanguage have no initial value and return null until set. Being
     * Strings, they accept any text the caller supplies.
     */
    private String useMic;
    private String userVideo;
    private String defautLanguage;

    private String isSendOrderSms = "0";

    /**
     * Plain ints with no initial value, so both read as 0 on a new instance. The setters store
     * negative numbers unchanged.
     */
    private int inviteBoxTimeOut;
    private int inviteBoxOpenLimit;

    /**
     * Starts as the literal "default" instead of null, so a fresh instance has a non-null value
     * here until setMobileStyle is given null.
     */
    private String mobileStyle = "default";
    /**
     * The explicit null is the same as the implicit default and has no effect at runtime.
     */
    private String mobileAgentIcon = null;
    /**
     * The explicit 0 matches the int default. mobileOpenWinTime, openOnPageVisitSize and
     * openOnVisitTimeCount all read 0 until set.
     */
    private int mobileOpenWinTime = 0;
    private String serviceMenuEnable = "0";

    /**
     * allocPolicy and useAllocPolicy are set independently. Nothing here clears or checks
     * allocPolicy when useAllocPolicy changes, so keeping the two consistent is up to the caller.
     */
    private String allocPolicy = null;
    private String useAllocPolicy = "0";

    private String knowVisitorByIp = "0";

    private int openOnPageVisitSize = 0;
    private int openOnVisitTimeCount = 0;

    /**
     * Under JavaBeans naming, getDefautLanguage and setDefautLanguage form a property called
     * defautLanguage. Reflective mappers that go by property names will look for that exact
     * spelling.
     */
    public String getDefautLanguage() {
        return defautLanguage;
    }

    public void setDefautLanguage(String defautLanguage) {
        this.defautLanguage = defautLanguage;
    }

    public String getUserVideo() {
        return userVideo;
    }

    public void setUserVideo(String userVideo) {
        this.userVideo = userVideo;
    }

    public String getUseMic() {
        return useMic;
    }

    public void setUseMic(String useMic) {
        this.useMic = useMic;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * Stores the caller's Date reference rather than a copy. getLastLoginTime hands back that same
     * object, so a mutation through either reference changes this bean.
     */
    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public int getUseRobot() {
        return useRobot;
    }

    public void setUseRobot(int useRobot) {
        this.useRobot = useRobot;
    }

    /**
     * The Is prefix sits inside the get/set names, so JavaBeans introspection sees a property
     * called isWriteCustomerInfo rather than writeCustomerInfo. isAppraise and isSendOrderSms
     * follow the same pattern.
     */
    public String getIsWriteCustomerInfo() {
        return isWriteCustomerInfo;
    }

    public void setIsWriteCustomerInfo(String isWriteCustomerInfo) {
        this.isWriteCustomerInfo = isWriteCustomerInfo;
    }

    public String getIsAppraise() {
        return isAppraise;
    }

    public void setIsAppraise(String isAppraise) {
        this.isAppraise = isAppraise;
    }

    public String getMainAgentId() {
        return mainAgentId;
    }

    public void setMainAgentId(String mainAgentId) {
        this.mainAgentId = mainAgentId;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRtmpHostId() {
        return rtmpHostId;
    }

    public void setRtmpHostId(String rtmpHostId) {
        this.rtmpHostId = rtmpHostId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getWebAddress() {
        return webAddress;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }

    public String getAgentIcon() {
        return agentIcon;
    }

    public void setAgentIcon(String agentIcon) {
        this.agentIcon = agentIcon;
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

    public String getMainPublishPointId() {
        return mainPublishPointId;
    }

    public void setMainPublishPointId(String mainPublishPointId) {
        this.mainPublishPointId = mainPublishPointId;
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

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getWelcomeWords() {
        return welcomeWords;
    }

    public void setWelcomeWords(String welcomeWords) {
        this.welcomeWords = welcomeWords;
    }

    public String getCompanyNote() {
        return companyNote;
    }

    public void setCompanyNote(String companyNote) {
        this.companyNote = companyNote;
    }

    public String getXtserviceListIcon() {
        return xtserviceListIcon;
    }

    public void setXtserviceListIcon(String xtserviceListIcon) {
        this.xtserviceListIcon = xtserviceListIcon;
    }

    public String getXtserviceListMsg() {
        return xtserviceListMsg;
    }

    public void setXtserviceListMsg(String xtserviceListMsg) {
        this.xtserviceListMsg = xtserviceListMsg;
    }

    public String getIsSendOrderSms() {
        return isSendOrderSms;
    }

    public void setIsSendOrderSms(String isSendOrderSms) {
        this.isSendOrderSms = isSendOrderSms;
    }

    public int getInviteBoxTimeOut() {
        return inviteBoxTimeOut;
    }

    public void setInviteBoxTimeOut(int inviteBoxTimeOut) {
        this.inviteBoxTimeOut = inviteBoxTimeOut;
    }

    public int getInviteBoxOpenLimit() {
        return inviteBoxOpenLimit;
    }

    public void setInviteBoxOpenLimit(int inviteBoxOpenLimit) {
        this.inviteBoxOpenLimit = inviteBoxOpenLimit;
    }

    public String getMobileStyle() {
        return mobileStyle;
    }

    public void setMobileStyle(String mobileStyle) {
        this.mobileStyle = mobileStyle;
    }

    public String getMobileAgentIcon() {
        return mobileAgentIcon;
    }

    public void setMobileAgentIcon(String mobileAgentIcon) {
        this.mobileAgentIcon = mobileAgentIcon;
    }

    public int getMobileOpenWinTime() {
        return mobileOpenWinTime;
    }

    public void setMobileOpenWinTime(int mobileOpenWinTime) {
        this.mobileOpenWinTime = mobileOpenWinTime;
    }

    public String getServiceMenuEnable() {
        return serviceMenuEnable;
    }

    public void setServiceMenuEnable(String serviceMenuEnable) {
        this.serviceMenuEnable = serviceMenuEnable;
    }

    public String getAllocPolicy() {
        return allocPolicy;
    }

    public void setAllocPolicy(String allocPolicy) {
        this.allocPolicy = allocPolicy;
    }

    public String getUseAllocPolicy() {
        return useAllocPolicy;
    }

    public void setUseAllocPolicy(String useAllocPolicy) {
        this.useAllocPolicy = useAllocPolicy;
    }

    public String getKnowVisitorByIp() {
        return knowVisitorByIp;
    }

    public void setKnowVisitorByIp(String knowVisitorByIp) {
        this.knowVisitorByIp = knowVisitorByIp;
    }

    public int getOpenOnPageVisitSize() {
        return openOnPageVisitSize;
    }

    public void setOpenOnPageVisitSize(int openOnPageVisitSize) {
        this.openOnPageVisitSize = openOnPageVisitSize;
    }

    public int getOpenOnVisitTimeCount() {
        return openOnVisitTimeCount;
    }

    public void setOpenOnVisitTimeCount(int openOnVisitTimeCount) {
        this.openOnVisitTimeCount = openOnVisitTimeCount;
    }
}
