/*
 * Shows a person's profile by putting a UserInfoFragment into the container. The three lookup
 * extras, "agentNo", "hostId" and "agentId", are passed through unchanged, including any that are
 * null; the fragment decides which ones to use.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.fragment.UserInfoFragment;

/**
 * 某人的详细资料：按 "agentNo"（其 id），或按 "hostId" 和 "agentId" 查询
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    public void initView() {
        setContentView(R.layout.activity_fragment_container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("详细资料");
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setAgentNo(getIntent().getStringExtra("agentNo"));
        fragment.setHostId(getIntent().getStringExtra("hostId"));
        fragment.setAgentId(getIntent().getStringExtra("agentId"));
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
