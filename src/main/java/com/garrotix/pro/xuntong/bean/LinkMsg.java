/*
 * Serializable holder of an activity link. The class sets nothing except its read flag, so the
 * other fields come only from the data it is read from.
 */
package com.garrotix.pro.xuntong.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 活动链接，以 JSON 放在系统通知中送来：优先打开 mobileUrl，没有时打开 url；bizType 0 到 5 为无标题网页打开的活动
 */
public class LinkMsg implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String url;
    private String mobileUrl;
    private int bizType;
    private Date createTime;
    /**
     * An int here rather than the boolean CmsMsg uses, so callers compare it against a number. A
     * missing flag reads as 0.
     */
    private int isRead;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public int getBizType() {
        return bizType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
