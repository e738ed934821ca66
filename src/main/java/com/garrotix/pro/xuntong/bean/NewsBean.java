/*
 * Read-only card content with getters only. The price is kept as text, so whatever format the
 * source sends passes through unchanged.
 */
package com.garrotix.pro.xuntong.bean;

/**
 * 分享卡片（mediaType 10）：网页传来的新闻或商品
 */
public class NewsBean {
    private String title;
    private String picurl;
    private String price;
    private String description;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
