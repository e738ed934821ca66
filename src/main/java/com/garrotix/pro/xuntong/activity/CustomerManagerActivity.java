/*
 * Lists the current agent's customers by having the base class's two-line loader call
 * agentService.getCustomerList on the user server, showing each customer's name with the mobile
 * number below it.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;

import com.garrotix.biz.service.bean.Customer;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.SimpleListActivity;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;

/**
 * 客户管理：当前客服接待的客户
 */
public class CustomerManagerActivity extends SimpleListActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(R.string.custom_service4);
        empty_tip.setText("暂无客户");
        // The mapper casts each result element to Customer and returns the two row lines in order.
        loadTwoLineRows(JavaRemoteUtils.getUserServer(), "agentService", "getCustomerList", o -> {
            Customer customer = (Customer) o;
            return new String[]{customer.getCustomerName(), customer.getMobileNumber()};
        });
    }
}
