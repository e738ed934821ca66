/*
 * Shows one forum category's posts by setting the title from typeName and putting a
 * FoodMainListFragment into the container. The fragment gets the serverAddress and typeId extras,
 * the forum catalog, the publish filter "1" and the forum item icon. It has no listeners or
 * handler.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;

import com.garrotix.biz.service.bean.CmsCatalogConst;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.fragment.FoodMainListFragment;

/**
 * 论坛分类下的帖子列表：serverAddress 上分类 typeId 的已发布帖子，标题为 typeName
 */
public class ForumActivity extends BaseActivity {

    @Override
    public void initView() {
        setContentView(R.layout.activity_fragment_container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(getIntent().getStringExtra("typeName"));
        FoodMainListFragment fragment = new FoodMainListFragment();
        fragment.setServerAddress(getIntent().getStringExtra("serverAddress"));
        fragment.setCatalogName(CmsCatalogConst.CMSCATALOG_FORUM);
        fragment.setTypeId(getIntent().getStringExtra("typeId"));
        // The publish filter is passed as the string "1", not a number.
        fragment.setIsPublish("1");
        fragment.setIcon(R.drawable.forumitemicon);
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
