/*
 * Keeps the online state as a number from 1 to 4 that matches the radio button order and restores
 * it from "msg_setting". On each change it sends the state to the message service before storing
 * it.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.imClient.ServiceClient;

/**
 * 在线状态：1 在线、2 忙碌、3 离开、4 请勿打扰，经消息服务告诉联系人
 */
public class OnlineStateSettingActivity extends BaseActivity {
    private RadioGroup states;
    private SharedPreferences prefs;

    @Override
    public void initView() {
        setContentView(R.layout.activity_online_state);
        states = findViewById(R.id.states);
        prefs = getSharedPreferences("msg_setting", MODE_PRIVATE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The stored state minus one is the child index, so the default 1 checks the first button;
        // the group's children must be RadioButtons in state order.
        tv_title.setText(R.string.me1);
        ((RadioButton) states.getChildAt(prefs.getInt("onlineState", 1) - 1)).setChecked(true);
    }

    @Override
    public void initListener() {
        states.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checked = findViewById(checkedId);
                // Index plus one turns the checked button back into a state, e.g. the third child
                // gives 3.
                int state = states.indexOfChild(checked) + 1;
                try {
                    ServiceClient.serviceClient.setOnlineState(state);
                } catch (RemoteException e) {
                    showToast(getString(R.string.neterror));
                    return;
                }
                // Stored only after the service call succeeded, in the same preferences file as
                // the message alert settings.
                prefs.edit().putInt("onlineState", state).apply();
                showToast("已设为" + checked.getText());
            }
        });
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
