/*
 * Loads the service plan of the current merchant (SysConfig.pId) from the main server's sSOManager
 * and shows it as one block of text. A loading dialog stays up until either callback closes it. If
 * the result is not a ServicePlan, the text says there is no plan. Otherwise the lines are built
 * with a StringBuilder: name, a trial note, staff and member limits, site count, mall state and
 * yearly price. The pay button only opens PaySelectActivity and does not depend on the plan having
 * loaded.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrotix.biz.service.bean.ServicePlan;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

/**
 * 服务套餐：当前商户的套餐内容；续费进入充值
 */
public class ServicePlanManagerActivity extends BaseActivity {
    private TextView plan_info;
    private Button paybutton;

    @Override
    public void initView() {
        setContentView(R.layout.activity_service_plan);
        plan_info = findViewById(R.id.plan_info);
        paybutton = findViewById(R.id.paybutton);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(R.string.custom_service7);
        openTipDialog(getString(R.string.loading));
        JavaRemoteUtils.getMainServer().callRemoteMethod("sSOManager", "getServicePlan", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                closeTipDialog();
                // The instanceof test also covers a null result, which shows the no-plan text
                // instead of failing on the casts below.
                if (!(result instanceof ServicePlan)) {
                    plan_info.setText("暂无服务套餐");
                    return;
                }
                ServicePlan plan = (ServicePlan) result;
                StringBuilder info = new StringBuilder("套餐：" + plan.getServiceName());
                // The trial note is added only when isTry is exactly "1". tryTime is cast to int
                // so it prints as a whole number of days.
                if ("1".equals(plan.getIsTry())) {
                    info.append("（试用").append((int) plan.getTryTime()).append("天）");
                }
                info.append("\n客服人数：").append(plan.getAgentMax())
                        .append("\n会员人数：").append(plan.getCommonUserMax())
                        .append("\n网站数：").append(plan.getWebSiteLimit())
                        .append("\n商城：").append(plan.getMallEnable() == 1 ? "已开通" : "未开通")
                        .append("\n价格：").append(plan.getPrice()).append("元/年");
                plan_info.setText(info);
            }

            @Override
            public void onStatus(Object status) {
                // The dialog is closed on failure too; otherwise it would stay over the screen.
                closeTipDialog();
                showToast(getString(R.string.neterror));
            }
        }, new Object[]{SysConfig.pId});
    }

    @Override
    public void initListener() {
        paybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(PaySelectActivity.class);
            }
        });
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
