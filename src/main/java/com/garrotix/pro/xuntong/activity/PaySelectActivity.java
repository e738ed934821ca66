/*
 * Lets the user pick a recharge amount and asks the main server's "payManager" to create and pay a
 * recharge order for the current agent, then reports by toast whether it was paid. A separate link
 * switches to manual recharge.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.Map;

/**
 * 充值：选金额向服务器下单支付，按订单状态提示是否到账；也可改用人工充值
 */
public class PaySelectActivity extends BaseActivity {
    private RadioGroup amounts;
    private Button paybutton;
    private TextView artificial;

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_select);
        amounts = findViewById(R.id.amounts);
        paybutton = findViewById(R.id.paybutton);
        artificial = findViewById(R.id.artificial);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("充值");
    }

    @Override
    public void initListener() {
        artificial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(ArtificialPayActivity.class);
            }
        });
        paybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount comes from the checked radio button's tag parsed as an int, so each
                // amount button's tag must hold digits, e.g. tag "50" sends 50.
                int amount = Integer.parseInt(String.valueOf(findViewById(amounts.getCheckedRadioButtonId()).getTag()));
                openTipDialog(getString(R.string.loading), false);
                JavaRemoteUtils.getMainServer().callRemoteMethod("payManager", "createRechargeOrder", new ICallRemoteJavaResponder() {
                    @Override
                    public void onResult(Object result) {
                        // Both callbacks close the loading dialog before showing the outcome.
                        closeTipDialog();
                        // Any state other than "paid" is treated as unfinished and points the user
                        // to manual recharge.
                        showToast("paid".equals(((Map) result).get("state")) ? "充值成功" : "支付未完成，请使用人工充值");
                    }

                    @Override
                    public void onStatus(Object status) {
                        // A status callback means the call failed and is shown as a network error.
                        closeTipDialog();
                        showToast(getString(R.string.neterror));
                    }
                }, new Object[]{SysConfig.curAgentId, amount});
            }
        });
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
