/*
 * Holds a voice message's duration, file name and uploaded address. tojson turns these into the
 * JSON kept in a chat record's message field.
 */
package com.garrotix.pro.xuntong.bean;

import com.google.gson.Gson;

/**
 * 语音消息（mediaType 2）的内容：时长（秒）、语音目录下的文件名和上传后的地址
 */
public class AudioBean {
    private int legnth;
    private String localpath;
    private String remotepath;

    public int getLegnth() {
        return legnth;
    }

    public void setLegnth(int legnth) {
        this.legnth = legnth;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getRemotepath() {
        return remotepath;
    }

    public void setRemotepath(String remotepath) {
        this.remotepath = remotepath;
    }

    public String tojson() {
        // Gson names the keys after the fields, so renaming a field, including the spelling
        // legnth, changes the JSON keys that readers expect.
        return new Gson().toJson(this);
    }
}
