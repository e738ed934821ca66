/*
 * Received system notice kept in the local database through LitePal: title, sender name, text,
 * receive time and a read flag.
 */
package com.garrotix.pro.xuntong.db.bean;

import java.io.Serializable;
import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * 收到的系统通知
 */
public class MPublishMsg extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    private String msgTile;
    private String senderName;
    private String msg;
    /**
     * getAcceptTime returns this Date object itself, not a copy.
     */
    private Date acceptTime;
    /**
     * Read state as an int; when updating through LitePal a value of 0 is skipped as a default
     * unless setToDefault is used.
     */
    private int isRead;

    public String getMsgTile() {
        return msgTile;
    }

    public void setMsgTile(String msgTile) {
        this.msgTile = msgTile;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Date getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(Date acceptTime) {
        this.acceptTime = acceptTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
