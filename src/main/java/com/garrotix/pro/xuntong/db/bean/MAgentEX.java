/*
 * Holds one agent's extended settings in a LitePal table, as plain getter and setter pairs with no
 * logic. Switches and counts are ints, and message texts and other flags are strings, stored just
 * as set. Each row carries both agentId and ownerAgentId.
 */
package com.garrotix.pro.xuntong.db.bean;

import java.util.Date;
import org.litepal.crud.DataSupport;

/**
 * 本地保存的坐席扩展设置
 */
public class MAgentEX extends DataSupport {
    /**
     * agentId and ownerAgentId are separate columns and are set independently of each other.
     */
    private String agentId;
    /**
     * Int settings left unset read as 0 and string settings as null, since those are Java's field
     * defaults.
     */
    private int allowSendAllMobile;
    private int answerTimeOut;
    private String answerTimeOutMsg;
    private String busyWords;
    private String disturbWords;
    private String leaveWords;
    /**
     * mobileFirstLoginTime is a Date and may be null if it was never set.
     */
    private Date mobileFirstLoginTime;
    private String onlineStateToSiteVisitor;
    /**
     * LitePal maps each field to a column of the same name, so renaming a misspelt field such as
     * smgToFriend or smsOlineService changes the stored column.
     */
    private int smgToFriend;
    private int smsCountMonth;
    /**
     * smsIsDefault is a string, unlike the int switches around it, and its value is kept exactly
     * as set.
     */
    private String smsIsDefault;
    private int smsOlineService;
    private int smsToColleague;
    private int smsToCustomer;
    /**
     * useRobot is stored as an int like the other switches; this class gives its values no
     * meaning.
     */
    private int useRobot;
    /**
     * ownerAgentId is stored with each row but this class never checks it against agentId.
     */
    private String ownerAgentId;

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public int getAllowSendAllMobile() {
        return allowSendAllMobile;
    }

    public void setAllowSendAllMobile(int allowSendAllMobile) {
        this.allowSendAllMobile = allowSendAllMobile;
    }

    public int getAnswerTimeOut() {
        return answerTimeOut;
    }

    public void setAnswerTimeOut(int answerTimeOut) {
        this.answerTimeOut = answerTimeOut;
    }

    public String getAnswerTimeOutMsg() {
        return answerTimeOutMsg;
    }

    public void setAnswerTimeOutMsg(String answerTimeOutMsg) {
        this.answerTimeOutMsg = answerTimeOutMsg;
    }

    public String getBusyWords() {
        return busyWords;
    }

    public void setBusyWords(String busyWords) {
        this.busyWords = busyWords;
    }

    public String getDisturbWords() {
        return disturbWords;
    }

    public void setDisturbWords(String disturbWords) {
        this.disturbWords = disturbWords;
    }

    public String getLeaveWords() {
        return leaveWords;
    }

    public void setLeaveWords(String leaveWords) {
        this.leaveWords = leaveWords;
    }

    public Date getMobileFirstLoginTime() {
        return mobileFirstLoginTime;
    }

    public void setMobileFirstLoginTime(Date mobileFirstLoginTime) {
        this.mobileFirstLoginTime = mobileFirstLoginTime;
    }

    public String getOnlineStateToSiteVisitor() {
        return onlineStateToSiteVisitor;
    }

    public void setOnlineStateToSiteVisitor(String onlineStateToSiteVisitor) {
        this.onlineStateToSiteVisitor = onlineStateToSiteVisitor;
    }

    public int getSmgToFriend() {
        return smgToFriend;
    }

    public void setSmgToFriend(int smgToFriend) {
        this.smgToFriend = smgToFriend;
    }

    public int getSmsCountMonth() {
        return smsCountMonth;
    }

    public void setSmsCountMonth(int smsCountMonth) {
        this.smsCountMonth = smsCountMonth;
    }

    public String getSmsIsDefault() {
        return smsIsDefault;
    }

    public void setSmsIsDefault(String smsIsDefault) {
        this.smsIsDefault = smsIsDefault;
    }

    public int getSmsOlineService() {
        return smsOlineService;
    }

    public void setSmsOlineService(int smsOlineService) {
        this.smsOlineService = smsOlineService;
    }

    public int getSmsToColleague() {
        return smsToColleague;
    }

    public void setSmsToColleague(int smsToColleague) {
        this.smsToColleague = smsToColleague;
    }

    public int getSmsToCustomer() {
        return smsToCustomer;
    }

    public void setSmsToCustomer(int smsToCustomer) {
        this.smsToCustomer = smsToCustomer;
    }

    public int getUseRobot() {
        return useRobot;
    }

    public void setUseRobot(int useRobot) {
        this.useRobot = useRobot;
    }

    public String getOwnerAgentId() {
        return ownerAgentId;
    }

    public void setOwnerAgentId(String ownerAgentId) {
        this.ownerAgentId = ownerAgentId;
    }

}
