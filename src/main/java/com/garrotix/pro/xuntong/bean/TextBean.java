/*
 * Plain holder of a text message body, serialized to JSON by toString.
 */
package com.garrotix.pro.xuntong.bean;

import com.google.gson.Gson;

/**
 * 文字消息（mediaType 4）的内容：content 为文字，isgif 时为大表情的表情码
 */
public class TextBean {
    private String content;
    private boolean isgif;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isgif() {
        return isgif;
    }

    public void setIsgif(boolean isgif) {
        this.isgif = isgif;
    }

    @Override
    public String toString() {
        // Gson reads fields, not accessors, so the keys are content and isgif whatever the methods
        // are called.
        return new Gson().toJson(this);
    }
}
