/*
 * Opened by WeChat when a payment ends: it hands the intent to the WeChat SDK, which reports to
 * this activity's handler methods. For a pay response it broadcasts WebFragment.CAST_ACTION within
 * the app, and it closes at once without showing any screen.
 */
package com.garrotix.pro.xuntong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrotix.pro.xuntong.fragment.WebFragment;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信支付结束后由微信打开，通知商城页刷新支付状态后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity finishes right after handing over the intent, so nothing is ever shown to
        // the user.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The response's error code is not read, so a successful, cancelled or failed payment all
        // send the same broadcast with no extra data.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(WebFragment.CAST_ACTION));
        }
    }
}
