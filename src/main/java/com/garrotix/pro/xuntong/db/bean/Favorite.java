/*
 * Stores one favorite through LitePal as plain fields with getter and setter pairs. The server
 * address, catalog names and relation id locate the item, and type says whether it can be opened.
 */
package com.garrotix.pro.xuntong.db.bean;

import org.litepal.crud.DataSupport;

/**
 * 本地保存的收藏：收藏的内容所在的服务器、目录和编号
 */
public class Favorite extends DataSupport {
    /**
     * Title and icon are only for showing the entry; the fields after them locate the content.
     */
    private String title;
    private String icon;
    private String catalogName;
    private String subCatalogName;
    /**
     * relationId is read together with serverAddress and the catalog names, never on its own.
     */
    private String relationId;
    private String serverAddress;
    // 0 为不可打开的收藏
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
