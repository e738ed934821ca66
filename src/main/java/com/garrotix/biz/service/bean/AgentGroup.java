/*
 * Serializable record for a colleague group: three String fields with getters and setters, plus a
 * converter that builds the local MAgentGroup form.
 */
package com.garrotix.biz.service.bean;

import com.garrotix.pro.xuntong.db.bean.MAgentGroup;
import java.io.Serializable;

/**
 * 同事分组
 */
public class AgentGroup implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String groupName;
    private String publishPointId;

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

    public String getPublishPointId() {
        return publishPointId;
    }

    public void setPublishPointId(String publishPointId) {
        this.publishPointId = publishPointId;
    }

    /**
     * Builds a new MAgentGroup on each call, copying only id (as groupId) and groupName;
     * publishPointId is not carried over, and later changes to this object do not reach the
     * returned one.
     */
    public MAgentGroup createMAgentGroup() {
        MAgentGroup group = new MAgentGroup();
        group.setGroupId(id);
        group.setGroupName(groupName);
        return group;
    }

}
