/*
 * Shows the signed-in agent's profile from SysConfig.curAgent. The avatar, name, account and
 * signature are filled once at creation, and the mobile number is refreshed on every resume.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.customview.CycleTransform;
import com.garrotix.pro.xuntong.utils.StringUtil;

/**
 * 个人信息：当前用户的头像、名称、帐号、手机号和签名
 */
public class PersonalInfo extends BaseActivity {
    private ImageView iv_head;
    private TextView tv_name, tv_username, tv_mobile, tv_sign;

    @Override
    public void initView() {
        setContentView(R.layout.activity_personal_info);
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_username = findViewById(R.id.tv_username);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_sign = findViewById(R.id.tv_sign);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("个人信息");
        // The avatar address is the agent's HTTP address, a slash and the head image path; the
        // image is cropped by CycleTransform and falls back to default_head while loading or on
        // error.
        Glide.with(this).load(SysConfig.curAgent.getHttpAdd() + "/" + SysConfig.curAgent.getHeadImg()).asBitmap()
                .transform(new CycleTransform(this)).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(iv_head);
        tv_name.setText("名称：" + SysConfig.curAgent.getAgentName());
        tv_username.setText("帐号：" + SysConfig.curAgent.getUserName());
        tv_sign.setText("签名：" + StringUtil.getString(SysConfig.curAgent.getSignature()));
    }

    /**
     * The mobile number is read here rather than in initData, so a number changed while this
     * screen was hidden shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String mobile = SysConfig.curAgent.getMobileNumber();
        // TextUtils.isEmpty covers both null and "", and either one shows "未绑定".
        tv_mobile.setText("手机：" + (TextUtils.isEmpty(mobile) ? "未绑定" : mobile));
    }

    @Override
    public void initListener() {
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
