/*
 * Binds a mobile number to the current user in two steps against two servers. sendCode asks the
 * main server to send a code to the number. bind sends the user id, number and typed code to the
 * user server and, on a true result, stores the number in the local config. Both buttons share
 * onClick, which checks the number format before either call. After a successful send, a 60-second
 * countdown keeps the send button disabled, and onDestroy cancels it.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garrotix.biz.service.bean.MobileValidate;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.Validator;
import com.garrotix.rpc.ICallRemoteJavaResponder;

/**
 * 绑定手机号：向新手机号发送验证码，验证通过后绑定到当前用户
 */
public class BindMobileActivity extends BaseActivity {
    private EditText mobileNumber, validateCode;
    private Button sendCodeButton, bindbutton;
    /**
     * Created only after a code is sent successfully, so it is null until then; onDestroy checks
     * for that.
     */
    private CountDownTimer countDown;

    @Override
    public void initView() {
        setContentView(R.layout.activity_bind_mobile);
        mobileNumber = findViewById(R.id.mobileNumber);
        validateCode = findViewById(R.id.validateCode);
        sendCodeButton = findViewById(R.id.sendCodeButton);
        bindbutton = findViewById(R.id.bindbutton);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("绑定手机号");
    }

    @Override
    public void initListener() {
        sendCodeButton.setOnClickListener(this);
        bindbutton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both actions need a well-formed number; an invalid one only shows a toast and makes no
        // call.
        if (v == sendCodeButton || v == bindbutton) {
            String mobile = mobileNumber.getText().toString().trim();
            if (!Validator.isMobile(mobile)) {
                showToast(getString(R.string.me_mobile_inputrightmobile));
            } else if (v == sendCodeButton) {
                sendCode(mobile);
            } else {
                bind(mobile);
            }
        }
    }

    private void sendCode(String mobile) {
        // Disabled before the call so repeated taps do not request several codes; each failure
        // path turns it back on.
        sendCodeButton.setEnabled(false);
        JavaRemoteUtils.getMainServer().callRemoteMethod("mobileValidateManager", "createMobileBindCodeAndValidate", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                MobileValidate validate = (MobileValidate) result;
                // A null result and a code equal to "sameMobile", in any letter case, are both
                // failures; the second one means the number is already in use.
                if (validate == null || "sameMobile".equalsIgnoreCase(validate.getValidateCode())) {
                    sendCodeButton.setEnabled(true);
                    showToast(validate == null ? getString(R.string.me_mobile_sendvalidateCode_err) : "手机号已经被使用");
                    return;
                }
                showToast(getString(R.string.me_mobile_sendvalidateCode_success));
                // The timer runs 60000 ms and ticks every 1000 ms. The label counts down the
                // remaining seconds, then the button gets its text back and is enabled again.
                countDown = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long left) {
                        // Integer division drops the leftover milliseconds; for example, 59400 ms
                        // left shows "59" followed by the seconds text.
                        sendCodeButton.setText(left / 1000 + getString(R.string.secondestr));
                    }

                    @Override
                    public void onFinish() {
                        sendCodeButton.setText(R.string.me_sendvalidatecode);
                        sendCodeButton.setEnabled(true);
                    }
                }.start();
            }

            @Override
            public void onStatus(Object status) {
                sendCodeButton.setEnabled(true);
                showToast(getString(R.string.me_mobile_sendvalidateCode_err));
            }
        }, new Object[]{mobile});
    }

    private void bind(final String mobile) {
        String code = validateCode.getText().toString().trim();
        // Only emptiness is checked here; whether the code matches is decided by the server.
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.me_mobile_inputvalidateCode));
            return;
        }
        openTipDialog(getString(R.string.saveloading), false);
        JavaRemoteUtils.getUserServer().callRemoteMethod("agentService", "bindMobile", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                closeTipDialog();
                // Any result other than Boolean.TRUE, null included, counts as a wrong code.
                if (!Boolean.TRUE.equals(result)) {
                    showToast(getString(R.string.me_mobile_code_err));
                    return;
                }
                // The in-memory agent is updated first and the config is saved after, so the saved
                // config includes the new number.
                SysConfig.curAgent.setMobileNumber(mobile);
                SysConfig.saveConfig(BindMobileActivity.this);
                showToast("绑定成功");
                finish();
            }

            @Override
            public void onStatus(Object status) {
                closeTipDialog();
                showToast(getString(R.string.neterror));
            }
        }, new Object[]{SysConfig.curAgentId, mobile, code});
    }

    @Override
    protected void onDestroy() {
        if (countDown != null) {
            // Cancelling stops ticks from touching the button after the activity is gone.
            countDown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
