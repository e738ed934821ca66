/*
 * Mutable contact-list group holding a title and a type code, both set through setters after the
 * no-argument constructor.
 */
package com.garrotix.pro.xuntong.model;

/**
 * 通讯录中的一组联系人：groupType 0 为同事，1 为好友
 */
public class Group {
    private String title;
    private int groupType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
}
