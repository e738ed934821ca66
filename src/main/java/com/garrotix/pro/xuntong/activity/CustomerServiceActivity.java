/*
 * Shows the web customer service screen by putting a new CustomServiceFragment into the container;
 * it has no listeners and no handler.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.fragment.CustomServiceFragment;

/**
 * 网页客服：客服工具列表
 */
public class CustomerServiceActivity extends BaseActivity {

    @Override
    public void initView() {
        setContentView(R.layout.activity_fragment_container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("网页客服");
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new CustomServiceFragment()).commit();
    }

    @Override
    public void initListener() {
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
