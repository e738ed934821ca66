/*
 * Describes one site: its address, web-service password, seat limits and optional domain.
 * createMAppSite converts it to a persistence-layer MAppSite. The class is Serializable, so every
 * field, the password included, is written out when an instance is serialized.
 */
package com.garrotix.biz.service.bean;

import com.garrotix.pro.xuntong.db.bean.MAppSite;

import java.io.Serializable;

public class AppSite implements Serializable {
	private String id;							//站点ID
	private String siteAddress;								//站点地址
	private String webServicePwd;								//站点WebService密码
	private int maxCount;										//站点最大坐席数
	/**
	 * Defaults to 500, while maxCount defaults to 0.
	 */
	private int communityMaxCount=500;							//社区最大容纳坐席数
	private String domainAddress;
	public int getMaxCount() {
		return maxCount;
	}
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSiteAddress() {
		return siteAddress;
	}
	public void setSiteAddress(String siteAddress) {
		this.siteAddress = siteAddress;
	}
	public String getWebServicePwd() {
		return webServicePwd;
	}
	public void setWebServicePwd(String webServicePwd) {
		this.webServicePwd = webServicePwd;
	}
	public int getCommunityMaxCount() {
		return communityMaxCount;
	}
	public void setCommunityMaxCount(int communityMaxCount) {
		this.communityMaxCount = communityMaxCount;
	}
	public String getDomainAddress() {
		// Falls back to siteAddress only when the domain is null. An empty string is returned as
		// is.
		if(domainAddress==null){
			return siteAddress;
		}
		return domainAddress;
	}
	public void setDomainAddress(String domainAddress) {
		this.domainAddress = domainAddress;
	}

	
	public MAppSite createMAppSite(){
		MAppSite site=new MAppSite();
		site.setAppSiteId(id);
		site.setMaxCount(maxCount);
		site.setSiteAddress(siteAddress);
		site.setWebServicePwd(webServicePwd);
		site.setCommunityMaxCount(communityMaxCount);
		// Copies the raw field rather than calling getDomainAddress, so a null domain stays null
		// in MAppSite instead of taking the site address.
		site.setDomainAddress(domainAddress);
		return site;
	}
}
