/*
 * Serializable content item (article or post) with text fields, a creation time, two counters and
 * a list of attached files; it only carries values between callers.
 */
package com.garrotix.biz.service.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 内容（资讯、帖子）
 */
public class CmsItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String contents;
    private String catalogName;
    private String subCatalogName;
    /**
     * The field name communtyId is used as spelled by its getter and setter, so serialized or
     * reflected data uses that name too.
     */
    private String communtyId;
    private String createId;
    private String createName;
    private Date createTime;
    private String icon;
    /**
     * relationId has the same name as the field on CommonFile, but nothing here links the two;
     * callers must match them.
     */
    private String relationId;
    /**
     * isPublish is a String, not a boolean, so its allowed values are whatever callers use.
     */
    private String isPublish;
    /**
     * clickCount and discussCount are ints defaulting to 0; nothing here increments them, so they
     * only change through the setters.
     */
    private int clickCount;
    private int discussCount;
    /**
     * images is null until set, and getImages returns the held list itself, so a caller that adds
     * or removes entries changes this item's list.
     */
    private List<CommonFile> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getSubCatalogName() {
        return subCatalogName;
    }

    public void setSubCatalogName(String subCatalogName) {
        this.subCatalogName = subCatalogName;
    }

    public String getCommuntyId() {
        return communtyId;
    }

    public void setCommuntyId(String communtyId) {
        this.communtyId = communtyId;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(int discussCount) {
        this.discussCount = discussCount;
    }

    public List<CommonFile> getImages() {
        return images;
    }

    public void setImages(List<CommonFile> images) {
        this.images = images;
    }

}
