/*
 * Stand-in for the plate, VIN and ID-card recognition screen, which scans with the camera (a
 * device that is not rebuilt here). The user types what the camera would have read, one field per
 * value, and "确定" returns it as the recogniser does: RESULT_OK with "value" (plate or VIN),
 * "value1"/"value2" (plate and engine number of a vehicle licence) or the ID card's fields, with
 * the extras the caller passed ("show_choose", "order_type", "scan_vin", "vehicle_license",
 * "scan_id_card", "id_card_side") handed back as they came.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;

public class ScanLicensePlateActivity extends BaseActivity {
    private LinearLayout fields;
    private Button confirm;

    @Override
    public void initView() {
        setContentView(R.layout.activity_scan_license_plate);
        fields = findViewById(R.id.fields);
        confirm = findViewById(R.id.confirm);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent in = getIntent();
        if (in.getBooleanExtra("scan_id_card", false)) {
            tv_title.setText("识别身份证");
            if ("front".equalsIgnoreCase(in.getStringExtra("id_card_side"))) {
                addField("name", "姓名");
                addField("number", "身份证号");
                addField("address", "住址");
                addField("sex", "性别");
                addField("nation", "民族");
                addField("birthday", "出生日期");
            } else {
                addField("startDay", "有效期起");
                addField("endDay", "有效期止");
                addField("organ", "签发机关");
            }
        } else if (in.getBooleanExtra("vehicle_license", false)) {
            tv_title.setText("识别行驶证");
            addField("value", "车架号");
            addField("value1", "车牌号");
            addField("value2", "发动机号");
        } else {
            tv_title.setText(in.getBooleanExtra("scan_vin", false) ? "识别车架号" : "识别车牌");
            addField("value", in.getBooleanExtra("scan_vin", false) ? "车架号" : "车牌号");
        }
    }

    private void addField(String key, String hint) {
        EditText field = new EditText(this);
        field.setTag(key);
        field.setHint(hint);
        fields.addView(field);
    }

    @Override
    public void initListener() {
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                if (getIntent().getExtras() != null) {
                    result.putExtras(getIntent().getExtras());
                }
                for (int i = 0; i < fields.getChildCount(); i++) {
                    EditText field = (EditText) fields.getChildAt(i);
                    result.putExtra((String) field.getTag(), field.getText().toString().trim());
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
