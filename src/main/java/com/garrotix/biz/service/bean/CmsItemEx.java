/*
 * Extends a community item with its discussion posts, the community name and the server address,
 * and is built by copying an existing item's properties.
 */
package com.garrotix.biz.service.bean;

import com.garrotix.pro.xuntong.utils.BeanUtil;

import java.util.List;

/**
 * 社区功能讨论扩展类
 */
public class CmsItemEx extends CmsItem {
    private List<CmsDiscuss> cmsDiscussItems;
    private String communityName;
    private String serverAddress;//服务地址

    public List<CmsDiscuss> getCmsDiscussItems() {
        return cmsDiscussItems;
    }

    public void setCmsDiscussItems(List<CmsDiscuss> cmsDiscussItems) {
        this.cmsDiscussItems = cmsDiscussItems;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * Copies item through a property map, then assigns serverAddress last so the argument wins
     * over anything the copy wrote. Because this is the only constructor, the class has no
     * no-argument constructor.
     */
    public CmsItemEx(String serverAddress, CmsItem item) {
        BeanUtil.populate(this, BeanUtil.beanToMap(item));
        this.serverAddress = serverAddress;
    }
}
