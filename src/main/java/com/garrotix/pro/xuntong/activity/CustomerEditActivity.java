package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;

import com.garrotix.pro.xuntong.base.BaseActivity;

/**
 * 访客资料的查看和编辑（extra customer）。
 * 这里只是让聊天界面能编译的空界面，由负责这个界面的步骤完成。
 */
public class CustomerEditActivity extends BaseActivity {

    @Override
    public void initView() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initListener() {
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
