/*
 * A subclass passes a title, a catalog, a display screen and the mine flag to the constructor.
 * initData builds a FoodMainListFragment from these plus global SysConfig values and places it in
 * the container. Taps from the list come back through the overridden goActivity, which redirects
 * the intent.
 */
package com.garrotix.pro.xuntong.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.fragment.FoodMainListFragment;

/**
 * 社区服务（ItemUtil.getGridItems）的列表：社区站点上所在社区（SysConfig.communityId）某个目录中已发布的内容，
 * mine 时只列当前用户发布的。下拉刷新、加载更多和空提示由 FoodMainListFragment 给出，点一项由该目录的显示界面打开
 */
public abstract class CommunityCmsListActivity extends BaseActivity {
    private final int titleId;
    private final String catalogName;
    private final Class<?> showClass;
    private final boolean mine;

    protected CommunityCmsListActivity(int titleId, String catalogName, Class<?> showClass, boolean mine) {
        this.titleId = titleId;
        this.catalogName = catalogName;
        this.showClass = showClass;
        this.mine = mine;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_fragment_container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(titleId);
        FoodMainListFragment fragment = new FoodMainListFragment();
        // The fragment is set up entirely before it is committed, using the community site address
        // and id that are already in SysConfig.
        fragment.setServerAddress(SysConfig.communityAppSite.getDomainAddress());
        fragment.setCatalogName(catalogName);
        fragment.setIsPublish("1");
        fragment.setCommuntyId(SysConfig.communityId);
        // With mine set, only items created by the current agent are listed; SysConfig.curAgent
        // must be set at this point.
        if (mine) {
            fragment.setCreateId(SysConfig.curAgent.getAgentId());
        }
        // replace removes any fragment already in the container, such as one restored after the
        // screen is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    @Override
    public void initListener() {
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    /**
     * 列表点一项时打开的是 ShowCmsItemActivity，这里换成该目录的显示界面（ShowPropertyActivity 的条目 id 在 "propertyUserId" 中）
     */
    @Override
    public void goActivity(Intent intent) {
        // Both the target class and the id key are changed, so every intent passed here opens
        // showClass.
        intent.setClass(this, showClass);
        intent.putExtra("propertyUserId", intent.getStringExtra("cmsItemId"));
        super.goActivity(intent);
    }
}
