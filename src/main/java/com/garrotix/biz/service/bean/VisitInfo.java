/*
 * Holds one visit record (customer, serving agent, visit time, origin, rating and total stay) and
 * makes it parcelable so it can pass between Android components. Fields are filled through plain
 * setters. writeToParcel and CREATOR.createFromParcel flatten and rebuild them in one fixed order,
 * so the two must always be changed together.
 */
package com.garrotix.biz.service.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class VisitInfo implements Parcelable {
	private static final long serialVersionUID = 9108605832875234919L;
	private String id; //记录编号
	private String customerId; //客户id
	/**
	 * Travels through a parcel as epoch milliseconds, and getTime is called on it without a check,
	 * so it must be set before writeToParcel runs.
	 */
	private Date visitTime; //访问时间
	private String agentId; //接入坐席id
	private String agentName; //坐席名称
	private String ip; //访问ip
	private String area; //区域
	private String appraiseId;//评价id
	private String appraiseNote;//评语
	private long visitTimeCount; //停留总时长
	public String getAppraiseId() {
		return appraiseId;
	}
	public void setAppraiseId(String appraiseId) {
		this.appraiseId = appraiseId;
	}
	public String getAppraiseNote() {
		return appraiseNote;
	}
	public void setAppraiseNote(String appraiseNote) {
		this.appraiseNote = appraiseNote;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public Date getVisitTime() {
		return visitTime;
	}
	public void setVisitTime(Date visitTime) {
		this.visitTime = visitTime;
	}
	public String getAgentId() {
		return agentId;
	}
	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAgentName() {
		return agentName;
	}
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}
	public long getVisitTimeCount() {
		return visitTimeCount;
	}
	public void setVisitTimeCount(long visitTimeCount) {
		this.visitTimeCount = visitTimeCount;
	}
	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the parcel format: id, customerId, visitTime, agentId, agentName, ip,
		// area, appraiseId, appraiseNote, visitTimeCount. createFromParcel reads in this same
		// order, and moving any one field shifts every field after it.
		dest.writeString(id);
		dest.writeString(customerId);
		dest.writeLong(visitTime.getTime());
		dest.writeString(agentId);
		dest.writeString(agentName);
		dest.writeString(ip);
		dest.writeString(area);
		dest.writeString(appraiseId);
		dest.writeString(appraiseNote);
		dest.writeLong(visitTimeCount);
	}
	
	/**
	 * Android looks up this static factory by the name CREATOR to rebuild VisitInfo instances from
	 * a parcel.
	 */
	public static final Parcelable.Creator<VisitInfo> CREATOR = new Parcelable.Creator<VisitInfo>() {

		@Override
		public VisitInfo createFromParcel(Parcel source) {
			VisitInfo visitInfo = new VisitInfo();
			visitInfo.setId(source.readString());
			visitInfo.setCustomerId(source.readString());
			// Rebuilds the date from the millisecond value written by writeToParcel; for example,
			// 0 becomes the start of the epoch.
			visitInfo.setVisitTime(new Date(source.readLong()));
			visitInfo.setAgentId(source.readString());
			visitInfo.setAgentName(source.readString());
			visitInfo.setIp(source.readString());
			visitInfo.setArea(source.readString());
			visitInfo.setAppraiseId(source.readString());
			visitInfo.setAppraiseNote(source.readString());
			visitInfo.setVisitTimeCount(source.readLong());
			return visitInfo;
		}

		@Override
		public VisitInfo[] newArray(int size) {
			// Returns an array of nulls of the given size for the platform to fill.
			return new VisitInfo[size];
		}

	};
	
}
