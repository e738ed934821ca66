/*
 * Points the list at SysConfig.communityAppSite's domain with a published-only filter, before
 * initView or any load runs.
 */
package com.garrotix.pro.xuntong.fragment;

import com.garrotix.pro.xuntong.SysConfig;

/**
 * 附近：本社区站点上所有社区发布的某目录内容，不限本社区
 */
public class NearCmsListFragment extends FoodMainListFragment {

    public NearCmsListFragment() {
        setServerAddress(SysConfig.communityAppSite.getDomainAddress());
        setIsPublish("1");
    }
}
