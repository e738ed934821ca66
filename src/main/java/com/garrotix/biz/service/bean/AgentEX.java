/*
 * Holds one agent's extended settings for SMS forwarding, automatic replies and visitor reception,
 * each starting from a built-in default so a new instance is usable before any setter runs.
 * Callers fill it through the setters and then call createAgentEX to get a persistence-layer
 * MAgentEX built from the current values. Instances share no state with each other and are not
 * synchronized, so each should be fully configured before conversion.
 */
package com.garrotix.biz.service.bean;

import com.garrotix.pro.xuntong.db.bean.MAgentEX;

import java.util.Date;

public class AgentEX {
	private String agentId;
	private Date mobileFirstLoginTime;
	/**
	 * The SMS fields from here through useRobot are ints that start at 0. smsCountMonth is a
	 * counter rather than a flag, and nothing in this class increments or resets it.
	 */
	private int smsToColleague = 0; // 手机短信发送给同事
	private int smgToFriend = 0; // 手机短信发送给好友
	private int smsToCustomer = 0; // 手机短信发送给顾客
	private int smsCountMonth = 0; // 本月发送短信条数
	private int allowSendAllMobile = 0; // 允许发送给所有人
	private int smsOlineService = 0; // 在线客服接收手机短信
	private int useRobot = 0; // 是否启用聊天机器人
	/**
	 * Unlike the int fields above, this setting and onlineStateToSiteVisitor are stored as strings
	 * with default "1", so callers must compare them as text.
	 */
	private String smsIsDefault = "1"; // 默认接收短信
	/**
	 * The three reply texts below default to fixed Chinese messages. Their setters accept any
	 * string, including null, and createAgentEX passes that value on unchanged.
	 */
	private String leaveWords = "您好，我现在有事不在，一会再和您联系。"; // 留言语
	private String busyWords = "忙碌中，稍候回复您。"; // 繁忙语
	private String disturbWords = "工作中，请勿打扰。"; // 请勿打扰语
	private String onlineStateToSiteVisitor = "1";// 聊天接待状态
	/**
	 * A plain int with default 30 and no range check. answerTimeOutMsg below pairs with it as the
	 * timeout text.
	 */
	private int answerTimeOut = 30;// 接待超时时间
	private String answerTimeOutMsg = "我正在为您准备资料，请稍等";// 超时发送消息
	/**
	 * Set when the object is constructed, so each instance starts with its own creation time
	 * rather than null.
	 */
	private Date lastAcceptVisiterDateTime = new Date();// 最后接待访问时间
	private int siteVisitOnlineAlert = 1;// 访客来访提醒
	public int getSiteVisitOnlineAlert() {
		return siteVisitOnlineAlert;
	}

	public void setSiteVisitOnlineAlert(int siteVisitOnlineAlert) {
		this.siteVisitOnlineAlert = siteVisitOnlineAlert;
	}

	public int getUseRobot() {
		return useRobot;
	}

	public void setUseRobot(int useRobot) {
		this.useRobot = useRobot;
	}

	public int getSmsOlineService() {
		return smsOlineService;
	}

	public void setSmsOlineService(int smsOlineService) {
		this.smsOlineService = smsOlineService;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public Date getMobileFirstLoginTime() {
		return mobileFirstLoginTime;
	}

	public void setMobileFirstLoginTime(Date mobileFirstLoginTime) {
		this.mobileFirstLoginTime = mobileFirstLoginTime;
	}

	public int getSmsToColleague() {
		return smsToColleague;
	}

	public void setSmsToColleague(int smsToColleague) {
		this.smsToColleague = smsToColleague;
	}

	public int getSmgToFriend() {
		return smgToFriend;
	}

	public void setSmgToFriend(int smgToFriend) {
		this.smgToFriend = smgToFriend;
	}

	public int getSmsToCustomer() {
		return smsToCustomer;
	}

	public void setSmsToCustomer(int smsToCustomer) {
		this.smsToCustomer = smsToCustomer;
	}

	public int getSmsCountMonth() {
		return smsCountMonth;
	}

	public void setSmsCountMonth(int smsCountMonth) {
		this.smsCountMonth = smsCountMonth;
	}

	public int getAllowSendAllMobile() {
		return allowSendAllMobile;
	}

	public void setAllowSendAllMobile(int allowSendAllMobile) {
		this.allowSendAllMobile = allowSendAllMobile;
	}

	public String getSmsIsDefault() {
		return smsIsDefault;
	}

	public void setSmsIsDefault(String smsIsDefault) {
		this.smsIsDefault = smsIsDefault;
	}

	public String getLeaveWords() {
		return leaveWords;
	}

	public void setLeaveWords(String leaveWords) {
		this.leaveWords = leaveWords;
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

	public String getOnlineStateToSiteVisitor() {
		return onlineStateToSiteVisitor;
	}

	public void setOnlineStateToSiteVisitor(String onlineStateToSiteVisitor) {
		this.onlineStateToSiteVisitor = onlineStateToSiteVisitor;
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

	public Date getLastAcceptVisiterDateTime() {
		return lastAcceptVisiterDateTime;
	}

	public void setLastAcceptVisiterDateTime(Date lastAcceptVisiterDateTime) {
		this.lastAcceptVisiterDateTime = lastAcceptVisiterDateTime;
	}

	/**
	 * Builds a new MAgentEX on every call by copying the fields one by one.
	 * lastAcceptVisiterDateTime and siteVisitOnlineAlert are not copied. A new field added to this
	 * class reaches the returned object only if it is also added to this list.
	 */
	public MAgentEX createAgentEX() {
		MAgentEX agentEX = new MAgentEX();
		agentEX.setAgentId(agentId);
		agentEX.setAllowSendAllMobile(allowSendAllMobile);
		agentEX.setAnswerTimeOut(answerTimeOut);
		agentEX.setAnswerTimeOutMsg(answerTimeOutMsg);
		agentEX.setBusyWords(busyWords);
		agentEX.setDisturbWords(disturbWords);
		agentEX.setLeaveWords(leaveWords);
		agentEX.setMobileFirstLoginTime(mobileFirstLoginTime);
		agentEX.setOnlineStateToSiteVisitor(onlineStateToSiteVisitor);
		agentEX.setSmgToFriend(smgToFriend);
		agentEX.setSmsCountMonth(smsCountMonth);
		agentEX.setSmsIsDefault(smsIsDefault);
		agentEX.setSmsOlineService(smsOlineService);
		agentEX.setSmsToColleague(smsToColleague);
		agentEX.setSmsToCustomer(smsToCustomer);
		agentEX.setUseRobot(useRobot);
		return agentEX;
	}
}
