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
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 充值：选金额，服务器下单后交给微信支付；回到本界面时查询订单是否已支付。
 * 也可改用人工充值
 */
public class PaySelectActivity extends BaseActivity {
    private RadioGroup amounts;
    private Button paybutton;
    private TextView artificial;
    private String orderId;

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
                int amount = Integer.parseInt(String.valueOf(findViewById(amounts.getCheckedRadioButtonId()).getTag()));
                openTipDialog(getString(R.string.loading), false);
                JavaRemoteUtils.getMainServer().callRemoteMethod("payManager", "createRechargeOrder", new ICallRemoteJavaResponder() {
                    @Override
                    public void onResult(Object result) {
                        closeTipDialog();
                        wechatPay((Map) result);
                    }

                    @Override
                    public void onStatus(Object status) {
                        closeTipDialog();
                        showToast(getString(R.string.neterror));
                    }
                }, new Object[]{SysConfig.curAgentId, amount});
            }
        });
    }

    private void wechatPay(Map order) {
        PayReq req = new PayReq();
        req.appId = (String) order.get("appId");
        req.partnerId = (String) order.get("partnerId");
        req.prepayId = (String) order.get("prepayId");
        req.nonceStr = (String) order.get("nonceStr");
        req.timeStamp = (String) order.get("timeStamp");
        req.packageValue = (String) order.get("packageValue");
        req.sign = (String) order.get("sign");
        IWXAPI api = WXAPIFactory.createWXAPI(this, req.appId);
        api.registerApp(req.appId);
        if (api.sendReq(req)) {
            orderId = (String) order.get("orderId");
        } else {
            showToast("未安装微信，无法支付");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (orderId == null) {
            return;
        }
        final String checking = orderId;
        orderId = null;
        JavaRemoteUtils.getMainServer().callRemoteMethod("payManager", "getOrderState", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                showToast("paid".equals(result) ? "充值成功" : "支付未完成");
            }

            @Override
            public void onStatus(Object status) {
                showToast(getString(R.string.neterror));
            }
        }, new Object[]{checking});
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
