/*
 * Site record kept in the local database through LitePal and, being Serializable, also able to
 * travel as an Intent or Bundle extra; it holds several addresses, a web-service password and two
 * capacity counts, all set and read through plain accessors.
 */
package com.garrotix.pro.xuntong.db.bean;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * 本地保存的站点
 */
public class MAppSite extends DataSupport implements Serializable {
    /**
     * Fixed at 1, so Java serialization still accepts copies written before fields were added or
     * removed, filling new fields with defaults.
     */
    private static final long serialVersionUID = 1L;
    private String appSiteId;
    private String siteAddress;
    private String webServicePwd;
    private int maxCount;
    private int communityMaxCount;
    /**
     * Three separate address fields are kept; nothing in this class derives one from another, so
     * each must be set by the caller.
     */
    private String domainAddress;
    private String currentAddress;

    public String getAppSiteId() {
        return appSiteId;
    }

    public void setAppSiteId(String appSiteId) {
        this.appSiteId = appSiteId;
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

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getCommunityMaxCount() {
        return communityMaxCount;
    }

    public void setCommunityMaxCount(int communityMaxCount) {
        this.communityMaxCount = communityMaxCount;
    }

    public void setDomainAddress(String domainAddress) {
        this.domainAddress = domainAddress;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public String getDomainAddress() {
        return domainAddress;
    }

}
