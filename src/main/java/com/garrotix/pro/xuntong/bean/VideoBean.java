/*
 * Plain holder of a video's two paths, turned into JSON only by tojson.
 */
package com.garrotix.pro.xuntong.bean;

import com.google.gson.Gson;

/**
 * 小视频消息（mediaType 3）的内容：本地路径和上传后的地址
 */
public class VideoBean {
    private String localpath;
    private String remotepath;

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

    /**
     * Named tojson, not toString, so printing the bean gives the default Object text. Callers that
     * want JSON must call this method.
     */
    public String tojson() {
        return new Gson().toJson(this);
    }
}
