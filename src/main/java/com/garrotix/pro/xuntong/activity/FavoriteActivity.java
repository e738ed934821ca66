/*
 * Shows the favorites screen by putting a new FavoriteFragment into the container. It sets only
 * the title itself and has no listeners or handler.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.fragment.FavoriteFragment;

/**
 * 我的收藏：全部目录的收藏列表
 */
public class FavoriteActivity extends BaseActivity {

    @Override
    public void initView() {
        setContentView(R.layout.activity_fragment_container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("我的收藏");
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new FavoriteFragment()).commit();
    }

    @Override
    public void initListener() {
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
