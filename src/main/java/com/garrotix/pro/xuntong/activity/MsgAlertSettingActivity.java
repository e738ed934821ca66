/*
 * Shows message alert switches and a quiet-hours range, fills them from the "msg_setting"
 * preferences, and on save sends them to the message service before storing them locally. initView
 * binds the views and opens the preferences. initData fills the hour spinners and restores saved
 * values. The save click pushes the current choices. Local values change only after the service
 * call returns without a RemoteException, so the stored settings follow what was sent.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.imClient.ServiceClient;

/**
 * 消息提醒：声音、震动、通知、显示内容，和免打扰的起止钟点，交给消息服务
 */
public class MsgAlertSettingActivity extends BaseActivity {
    private CheckBox soundAlert, vibrateAlert, alert, showDetail;
    private Spinner sleepStart, sleepEnd;
    private SharedPreferences prefs;

    @Override
    public void initView() {
        setContentView(R.layout.activity_msg_alert);
        soundAlert = findViewById(R.id.soundAlert);
        vibrateAlert = findViewById(R.id.vibrateAlert);
        alert = findViewById(R.id.alert);
        showDetail = findViewById(R.id.showDetail);
        sleepStart = findViewById(R.id.sleepStart);
        sleepEnd = findViewById(R.id.sleepEnd);
        prefs = getSharedPreferences("msg_setting", MODE_PRIVATE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(R.string.me2);
        // Spinner position equals the hour: position 0 shows "0点" and position 23 shows "23点", so
        // the start and end that are stored and sent are plain hours from 0 to 23.
        String[] hours = new String[24];
        for (int i = 0; i < 24; i++) {
            hours[i] = i + "点";
        }
        sleepStart.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, hours));
        sleepEnd.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, hours));
        // Each switch defaults to on, and both hours default to 0, when nothing has been saved
        // yet.
        soundAlert.setChecked(prefs.getBoolean("soundAlert", true));
        vibrateAlert.setChecked(prefs.getBoolean("vibrateAlert", true));
        alert.setChecked(prefs.getBoolean("alert", true));
        showDetail.setChecked(prefs.getBoolean("showDetail", true));
        sleepStart.setSelection(prefs.getInt("sleepStart", 0));
        sleepEnd.setSelection(prefs.getInt("sleepEnd", 0));
    }

    @Override
    public void initListener() {
        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions are read once and reused for both the service call and the stored
                // values, so the two always agree.
                int start = sleepStart.getSelectedItemPosition(), end = sleepEnd.getSelectedItemPosition();
                try {
                    ServiceClient.serviceClient.saveMsgAlertOption(soundAlert.isChecked(), vibrateAlert.isChecked(),
                            alert.isChecked(), showDetail.isChecked(), start, end);
                } catch (RemoteException e) {
                    // Returning here skips the local save and leaves the previously stored
                    // settings in place.
                    showToast(getString(R.string.neterror));
                    return;
                }
                prefs.edit().putBoolean("soundAlert", soundAlert.isChecked()).putBoolean("vibrateAlert", vibrateAlert.isChecked())
                        .putBoolean("alert", alert.isChecked()).putBoolean("showDetail", showDetail.isChecked())
                        .putInt("sleepStart", start).putInt("sleepEnd", end).apply();
                showToast("保存成功");
            }
        });
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
