/*
 * Serializable holder of a content push. The class itself assigns nothing except the read flag, so
 * every other field is filled only from the data the object is built from.
 */
package com.garrotix.pro.xuntong.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 内容推送（资讯、商户、相册等新内容），以 JSON 放在系统通知中送来：serverAddress 上 catalogName 目录的 cmsItemId
 */
public class CmsMsg implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable while the set of fields stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    private String catalogName;
    private String cmsItemId;
    private String serverAddress;
    private Date createTime;
    private boolean isRead;

    public String getTitle() {
        return title;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getCmsItemId() {
        return cmsItemId;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * A primitive boolean, so an item whose data carries no read flag reads as false, meaning
     * unread.
     */
    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
