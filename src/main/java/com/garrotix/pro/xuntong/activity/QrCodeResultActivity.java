/*
 * Shows the scanned text passed in the result extra, under a fixed title, with nothing to interact
 * with.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;

public class QrCodeResultActivity extends BaseActivity {

    @Override
    public void initView() {
        setContentView(R.layout.activity_qrcode_result);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("识别结果");
        TextView tvResult=(TextView) findViewById(R.id.tvResult);
        // If the extra is missing, getStringExtra gives null, which the TextView shows as empty
        // text.
        tvResult.setText(getIntent().getStringExtra("result"));
    }

    @Override
    public void initListener() {
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
