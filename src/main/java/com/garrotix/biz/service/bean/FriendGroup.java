/*
 * Serializable friend-group record (id, name, owning agent id) with accessors and a converter to
 * the local MFriendGroup form.
 */
package com.garrotix.biz.service.bean;

import com.garrotix.pro.xuntong.db.bean.MFriendGroup;
import java.io.Serializable;

/**
 * 好友分组
 */
public class FriendGroup implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String groupName;
    private String agentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    /**
     * Each call builds a new MFriendGroup carrying only id (as groupId) and groupName; agentId is
     * not copied, so the result no longer records its owner.
     */
    public MFriendGroup createMFriendGroup() {
        MFriendGroup group = new MFriendGroup();
        group.setGroupId(id);
        group.setGroupName(groupName);
        return group;
    }

}
