package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;

import com.garrotix.pro.xuntong.base.BaseActivity;

/**
 * 在地图上查看一个位置（extras latitude、longitude、location_name）。
 * 这里只是让聊天界面能编译的空界面，由负责这个界面的步骤完成。
 */
public class MapLookActivity extends BaseActivity {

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
