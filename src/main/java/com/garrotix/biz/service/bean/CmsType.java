/*
 * Describes one category of community features as a node in a tree. parentTypeId names the parent
 * category and children holds the nested categories, so a hierarchy is built by attaching each
 * type to its parent's list. It is a plain bean whose setters store values unchecked, and unlike
 * several sibling beans it does not implement Serializable.
 */
package com.garrotix.biz.service.bean;

import java.util.List;

/**
 * 社区功能类别
 */
public class CmsType {
    private String id;
    private String typeName;
    private String catalogName;//目录名称
    private String parentTypeId;
    private String typeIcon;
    private String typeDesc; // 类别描述
    /**
     * sortNo is a primitive int, so a type whose sortNo was never set sorts with the value 0.
     */
    private int sortNo; // 排序号
    /**
     * The four text flags from here on default to "1" and are stored exactly as given. A caller
     * that never sets them gets "1" for each.
     */
    private String enable = "1"; // 是否有效
    private String anonymousDiscuss = "1"; // 是否匿名评论
    private String template; //模板
    private String useImage = "1";//是否使用图片
    private String sysType = "1";//系统自用类型
    private String communityId;//所属社区id
    /**
     * children is null until set, so code walking the tree must treat null as a leaf. The list is
     * stored and returned by reference, not copied.
     */
    private List<CmsType> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getParentTypeId() {
        return parentTypeId;
    }

    public void setParentTypeId(String parentTypeId) {
        this.parentTypeId = parentTypeId;
    }

    public String getTypeIcon() {
        return typeIcon;
    }

    public void setTypeIcon(String typeIcon) {
        this.typeIcon = typeIcon;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getAnonymousDiscuss() {
        return anonymousDiscuss;
    }

    public void setAnonymousDiscuss(String anonymousDiscuss) {
        this.anonymousDiscuss = anonymousDiscuss;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getUseImage() {
        return useImage;
    }

    public void setUseImage(String useImage) {
        this.useImage = useImage;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public List<CmsType> getChildren() {
        return children;
    }

    public void setChildren(List<CmsType> children) {
        this.children = children;
    }
}
