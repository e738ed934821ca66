/*
 * Lists the current user's colleagues and acts on the one tapped, in one of two ways chosen by the
 * "module" extra. initData filters ContactManager.workerList into agents and a matching list of
 * two-line rows (name, user name), so a list position also indexes agents. With module
 * "onlinetime", a tap asks the server for that person's online time and shows it as hours and
 * minutes. Any other module, including none, forwards the person and the incoming customerId to
 * ZhuangjieActivity.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.SimpleListActivity;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.StringUtil;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选一位同事：module 为 "zhuanjie" 时把客户 customerId 转接给他（ZhuangjieActivity），
 * 为 "onlinetime" 时显示他的在线时长。agentType 为 1 时只列坐席。
 */
public class SelectAgentActivity extends SimpleListActivity {
    /**
     * Holds only the colleagues that passed the filter, in row order, so list positions map
     * straight to entries here.
     */
    private final List<WMAgent> agents = new ArrayList<WMAgent>();
    private String module;

    @Override
    public void initData(Bundle savedInstanceState) {
        module = getIntent().getStringExtra("module");
        tv_title.setText("onlinetime".equals(module) ? "在线时长" : "选择同事");
        // True only when the "agentType" extra is 1; with no extra the default 0 lists everyone.
        boolean seatsOnly = getIntent().getIntExtra("agentType", 0) == 1;
        List<String[]> rows = new ArrayList<String[]>();
        for (WMAgent agent : ContactManager.workerList) {
            // The current user is always left out. With seatsOnly, anyone whose isAgent is not
            // exactly "1", null included, is also skipped.
            if (agent.getAgentId().equals(SysConfig.curAgentId) || (seatsOnly && !"1".equals(agent.getIsAgent()))) {
                continue;
            }
            agents.add(agent);
            rows.add(new String[]{StringUtil.getString(agent.getAgentName()), StringUtil.getString(agent.getUserName())});
        }
        list_view.setAdapter(twoLines(rows));
    }

    @Override
    public void initListener() {
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final WMAgent agent = agents.get(position);
                if ("onlinetime".equals(module)) {
                    JavaRemoteUtils.getUserServer().callRemoteMethod("mobileMseesageManager", "getOnlineTime", new ICallRemoteJavaResponder() {
                        @Override
                        public void onResult(Object result) {
                            // The result is in milliseconds and integer division drops partial
                            // minutes: 5,430,000 ms gives 90 minutes, shown as "1小时30分钟".
                            long minutes = ((Number) result).longValue() / 60000;
                            showToast(agent.getAgentName() + "在线时长：" + minutes / 60 + "小时" + minutes % 60 + "分钟");
                        }

                        @Override
                        public void onStatus(Object status) {
                            showToast(getString(R.string.neterror));
                        }
                    }, new Object[]{agent.getAgentId()});
                } else {
                    // Every module value other than "onlinetime", null included, takes this
                    // branch.
                    Intent intent = new Intent(SelectAgentActivity.this, ZhuangjieActivity.class);
                    intent.putExtra("agent", agent);
                    // customerId is copied from this screen's own intent, so the caller must
                    // supply it for the transfer screen to know which customer to hand over.
                    intent.putExtra("customerId", getIntent().getStringExtra("customerId"));
                    goActivity(intent);
                }
            }
        });
    }
}
