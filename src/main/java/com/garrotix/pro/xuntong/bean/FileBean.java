/*
 * Plain content of a file message, turned into JSON through toString. It keeps a local path and a
 * remote path beside the server id and the name. Every field is a string, including the length.
 */
package com.garrotix.pro.xuntong.bean;

import com.google.gson.Gson;

/**
 * 文件消息（mediaType 6）的内容：id 为服务器上的文件名，fileLength 为显示用的大小
 */
public class FileBean {
    private String id;
    private String localPath;
    private String remotePath;
    private String fileLength;
    private String fileName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getFileLength() {
        return fileLength;
    }

    public void setFileLength(String fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        // Each call builds a new Gson and writes all five fields. Gson leaves out null fields by
        // default, so paths that were never set do not appear in the JSON.
        return new Gson().toJson(this);
    }
}
