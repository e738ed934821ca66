/*
 * Serializable attachment record holding a display name, a stored name, a size and the id of the
 * record it belongs to, with plain accessors.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;

/**
 * 附件
 */
public class CommonFile implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String fileName;
    /**
     * fileName and saveFileName are kept separately; nothing here derives one from the other, so
     * both must be set.
     */
    private String saveFileName;
    /**
     * fileSize is a long and defaults to 0, so sizes beyond the int limit of 2147483647 bytes
     * still fit.
     */
    private long fileSize;
    /**
     * relationId is the only link to the owning record; nothing here checks that it refers to
     * anything.
     */
    private String relationId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public void setSaveFileName(String saveFileName) {
        this.saveFileName = saveFileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

}
