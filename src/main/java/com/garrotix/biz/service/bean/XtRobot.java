/*
 * Holds one robot question-and-answer entry: an id, the question text, the answer text and a
 * creation time kept as a long, exposed through plain getters and setters with no checks.
 */
package com.garrotix.biz.service.bean;

public class XtRobot {
	private String id;// 机器人问答编号
	private String rquestion;// 机器人问题
	private long createTime;// 创建时间
	private String ranswer;// 机器人回答
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRquestion() {
		return rquestion;
	}
	public void setRquestion(String rquestion) {
		this.rquestion = rquestion;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getRanswer() {
		return ranswer;
	}
	public void setRanswer(String ranswer) {
		this.ranswer = ranswer;
	}
	
}
