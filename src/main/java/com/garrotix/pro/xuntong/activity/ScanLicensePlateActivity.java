package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;

/**
 * 车牌、车架号、行驶证、身份证识别。
 * 这里是识别设备（相机与文字识别）的简单替身：按所要识别的内容列出各项，由用户填写，
 * 确定后把各项连同调用方给的 show_choose、order_type、scan_vin、vehicle_license、scan_id_card、
 * id_card_side 一起返回。
 */
public class ScanLicensePlateActivity extends BaseActivity {
    private LinearLayout ll_fields;
    // 每项：返回的 extra 名称、提示
    private String[][] fields;
    private EditText[] inputs;

    @Override
    public void initView() {
        setContentView(R.layout.activity_scan_license_plate);
        ll_fields = findViewById(R.id.ll_fields);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(R.string.scan_title);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("vehicle_license", false)) {
            fields = new String[][]{{"value", "车架号"}, {"value1", "车牌号"}, {"value2", "发动机号"}};
        } else if (intent.getBooleanExtra("scan_id_card", false)) {
            fields = "front".equalsIgnoreCase(intent.getStringExtra("id_card_side"))
                    ? new String[][]{{"name", "姓名"}, {"number", "公民身份号码"}, {"address", "住址"},
                    {"sex", "性别"}, {"nation", "民族"}, {"birthday", "出生"}}
                    : new String[][]{{"startDay", "有效期起"}, {"endDay", "有效期止"}, {"organ", "签发机关"}};
        } else if (intent.getBooleanExtra("scan_vin", false)) {
            fields = new String[][]{{"value", "车架号"}};
        } else {
            fields = new String[][]{{"value", "车牌号"}};
        }
        inputs = new EditText[fields.length];
        for (int i = 0; i < fields.length; i++) {
            inputs[i] = new EditText(this);
            inputs[i].setHint(fields[i][1]);
            ll_fields.addView(inputs[i]);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent().putExtras(getIntent());
                for (int i = 0; i < fields.length; i++) {
                    result.putExtra(fields[i][0], inputs[i].getText().toString().trim());
                }
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
