/*
 * Hosts a FoodMainListFragment that lists the items one person published. The catalog, server
 * address and creator come from intent extras, and the screen title comes from "title". The
 * fragment is configured before it replaces the container's contents.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.fragment.FoodMainListFragment;

/**
 * 某人发布的内容（相册、店铺、二手）：serverAddress 上 catalogName 目录中 createrId 发布的，标题为 "title"
 */
public class UserCmsItemActivity extends BaseActivity {

    @Override
    public void initView() {
        setContentView(R.layout.activity_fragment_container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(getIntent().getStringExtra("title"));
        FoodMainListFragment fragment = new FoodMainListFragment();
        fragment.setServerAddress(getIntent().getStringExtra("serverAddress"));
        fragment.setCatalogName(getIntent().getStringExtra("catalogName"));
        // The extra key is spelled "createrId" while the setter is setCreateId; callers must use
        // the key as written.
        fragment.setCreateId(getIntent().getStringExtra("createrId"));
        // Always "1" here, unlike other screens that use the same fragment.
        fragment.setIsPublish("1");
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    @Override
    public void initListener() {
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
