/*
 * Plain holder of an image's size and address, with no checks on any value.
 */
package com.garrotix.pro.xuntong.bean;

/**
 * 图片消息（mediaType 1）的内容：宽、高（像素）和图片地址
 */
public class ImageBean {
    /**
     * Both sizes read 0 when the content carries none, since int fields default to 0.
     */
    private int width;
    private int height;
    private String url;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
