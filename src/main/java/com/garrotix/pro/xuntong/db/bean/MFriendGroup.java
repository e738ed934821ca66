/*
 * Friend group row kept through LitePal, laid out like MAgentGroup but as its own class, so
 * LitePal keeps friend groups and colleague groups in separate tables.
 */
package com.garrotix.pro.xuntong.db.bean;

import org.litepal.crud.DataSupport;

/**
 * 本地保存的好友分组
 */
public class MFriendGroup extends DataSupport {
    private String groupId;
    private String groupName;
    private String ownerAgentId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOwnerAgentId() {
        return ownerAgentId;
    }

    public void setOwnerAgentId(String ownerAgentId) {
        this.ownerAgentId = ownerAgentId;
    }

}
