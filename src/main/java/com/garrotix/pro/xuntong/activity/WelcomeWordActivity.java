/*
 * Loads and saves the welcome words that website visitors see when they open the online service.
 * Both calls go to agentService on the user server and are keyed by the current agent's publish
 * point id. The save button stays disabled until the load succeeds, so the first save always
 * starts from the stored text. Each call shows a tip dialog, which both callbacks close.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garrotix.biz.service.bean.PublishPoint;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.Map;

/**
 * 欢迎语：网站访客打开在线客服时看到的欢迎语，属于当前用户的发布点
 */
public class WelcomeWordActivity extends BaseActivity {
    private EditText words;
    private Button saveButton;

    @Override
    public void initView() {
        setContentView(R.layout.activity_welcome_word);
        words = findViewById(R.id.words);
        saveButton = findViewById(R.id.saveButton);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(R.string.custom_service1);
        // Save is enabled only in the load's success callback, so a failed load leaves the screen
        // read-only.
        saveButton.setEnabled(false);
        openTipDialog(getString(R.string.loading));
        JavaRemoteUtils.getUserServer().callRemoteMethod("agentService", "getPublishPointAndLocalWebAddressByMobile", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                closeTipDialog();
                // The result is a map, and only its "publishPoint" entry is used here.
                PublishPoint point = (PublishPoint) ((Map) result).get("publishPoint");
                words.setText(point.getWelcomeWords());
                saveButton.setEnabled(true);
            }

            @Override
            public void onStatus(Object status) {
                closeTipDialog();
                showToast(getString(R.string.neterror));
            }
        }, new Object[]{SysConfig.curAgent.getPublishPointId()});
    }

    @Override
    public void initListener() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTipDialog(getString(R.string.saveloading), false);
                JavaRemoteUtils.getUserServer().callRemoteMethod("agentService", "saveWelcomeWords", new ICallRemoteJavaResponder() {
                    @Override
                    public void onResult(Object result) {
                        closeTipDialog();
                        // Only a Boolean TRUE counts as saved; any other result, null included,
                        // shows the failure toast.
                        showToast(Boolean.TRUE.equals(result) ? "保存成功" : "保存失败");
                    }

                    @Override
                    public void onStatus(Object status) {
                        closeTipDialog();
                        showToast(getString(R.string.neterror));
                    }
                }, new Object[]{SysConfig.curAgent.getPublishPointId(), words.getText().toString().trim()});
            }
        });
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
