/*
 * Serializable record pairing a user's id, user name and display name with a creation time,
 * exposed through plain getters and setters.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 点踩的用户
 */
public class BadUser implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String userName;
    private String name;
    /**
     * setCreateTime keeps a reference to the caller's Date rather than a copy, so mutating that
     * Date later also changes this record's time.
     */
    private Date createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

}
