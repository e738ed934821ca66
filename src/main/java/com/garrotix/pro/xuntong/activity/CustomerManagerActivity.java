package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garrotix.biz.service.bean.Customer;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户管理：当前客服接待的客户
 */
public class CustomerManagerActivity extends BaseActivity {
    private ListView list_view;
    private TextView empty_tip;

    @Override
    public void initView() {
        setContentView(R.layout.activity_simple_list);
        list_view = findViewById(R.id.list_view);
        empty_tip = findViewById(R.id.empty_tip);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(R.string.custom_service4);
        openTipDialog(getString(R.string.loading));
        JavaRemoteUtils.getUserServer().callRemoteMethod("agentService", "getCustomerList", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                closeTipDialog();
                List<Map<String, String>> rows = new ArrayList<>();
                for (Object o : (List<?>) result) {
                    Customer customer = (Customer) o;
                    Map<String, String> row = new HashMap<>();
                    row.put("name", customer.getCustomerName());
                    row.put("mobile", customer.getMobileNumber());
                    rows.add(row);
                }
                empty_tip.setText("暂无客户");
                empty_tip.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                list_view.setAdapter(new SimpleAdapter(CustomerManagerActivity.this, rows, android.R.layout.simple_list_item_2,
                        new String[]{"name", "mobile"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }

            @Override
            public void onStatus(Object status) {
                closeTipDialog();
                showToast(getString(R.string.neterror));
            }
        }, new Object[]{SysConfig.curAgentId});
    }

    @Override
    public void initListener() {
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
