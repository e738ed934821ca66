/*
 * Holds one news entry that is built up only through setters, since the class declares no getters;
 * imgUrl keeps the caller's list itself rather than a copy.
 */
package com.garrotix.pro.xuntong.model;

import java.util.Date;
import java.util.List;

/**
 * 一条资讯：标题、内容、发布时间和图片地址
 */
public class InfoItem {
    private String title;
    private String text;
    private Date publishTime;
    private List<String> imgUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl;
    }
}
