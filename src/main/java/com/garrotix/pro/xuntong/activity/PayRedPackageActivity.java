/*
 * Shows a red package's payer, related title and amount. Tapping pay asks the remote "payManager"
 * at serverAddress to pay it while a loading dialog shows. The remote callbacks only post a
 * message to mHandler, which closes the dialog and acts on the outcome: a paid package notifies
 * the receiver and finishes the screen, and anything else shows a toast and keeps the screen open.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrotix.biz.service.bean.RedPackage;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.StringUtil;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.Locale;
import java.util.Map;

/**
 * 支付打赏红包：向红包所属内容的服务器（serverAddress）下单支付，支付成功后通知收红包的人；未支付时提示，留在本页
 */
public class PayRedPackageActivity extends BaseActivity {
    private TextView payName, relationTitle, moneyCount;
    private Button paybutton;
    private RedPackage redPackage;
    private String serverAddress;

    /**
     * Message 7 carries the result map and message 6 means failure; any code other than 7 ends in
     * the network-error toast.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeTipDialog();
            if (msg.what == 7) {
                Map<?, ?> result = (Map<?, ?>) msg.obj;
                // Only a state equal to "paid" counts; a missing or different state shows the
                // unfinished toast and leaves the page open for another try.
                if ("paid".equals(result.get("state"))) {
                    // Notifies with the red package taken from the server's reply, not the one
                    // passed in the intent.
                    ServiceClient.serviceClient.sendRedPackageNotifyMsg((RedPackage) result.get("redPackage"));
                    showToast("打赏成功");
                    finish();
                } else {
                    showToast("支付未完成");
                }
            } else {
                showToast(getResources().getString(R.string.neterror));
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_pay_redpackage);
        payName = findViewById(R.id.payName);
        relationTitle = findViewById(R.id.relationTitle);
        moneyCount = findViewById(R.id.moneyCount);
        paybutton = findViewById(R.id.paybutton);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(R.string.redpackage_pay);
        redPackage = (RedPackage) getIntent().getSerializableExtra("redPackage");
        serverAddress = getIntent().getStringExtra("serverAddress");
        payName.setText(getIntent().getStringExtra("payName"));
        relationTitle.setText(StringUtil.getString(getIntent().getStringExtra("relationTitle")));
        // Formats the amount with two decimals in Locale.ROOT, so 5 shows as "5.00元" with a dot
        // separator whatever the device locale.
        moneyCount.setText(String.format(Locale.ROOT, "%.2f元", redPackage.getMoneyCount()));
    }

    @Override
    public void initListener() {
        paybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTipDialog(getString(R.string.loading), false);
                JavaRemoteUtils.getFriendRemoteObject(serverAddress).callRemoteMethod("payManager", "payRedPackage", new ICallRemoteJavaResponder() {
                    @Override
                    public void onResult(Object result) {
                        // A null result is sent as failure (6), so the handler never casts null to
                        // a Map.
                        mHandler.sendMessage(mHandler.obtainMessage(result == null ? 6 : 7, result));
                    }

                    @Override
                    public void onStatus(Object status) {
                        mHandler.sendEmptyMessage(6);
                    }
                }, new Object[]{redPackage});
            }
        });
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
