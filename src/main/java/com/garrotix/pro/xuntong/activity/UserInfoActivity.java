package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;

import com.garrotix.pro.xuntong.base.BaseActivity;

/**
 * 某人的资料（extra agentNo，或 agentId 和 hostId）。
 * 这里只是让聊天界面能编译的空界面，由负责这个界面的步骤完成。
 */
public class UserInfoActivity extends BaseActivity {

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
