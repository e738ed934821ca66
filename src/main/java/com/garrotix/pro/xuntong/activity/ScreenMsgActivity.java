/*
 * Shows the contacts whose messages the current user has screened and lets a tap remove one from
 * that list. initData asks the server for getScreenList, and the responder in call rebuilds
 * screened and the shown rows in the same order, so a list position also indexes screened. A tap
 * opens a confirm dialog whose positive button sends delScreen. The answer to delScreen is not
 * read and only starts a fresh getScreenList, so the screen always shows the server's list rather
 * than a local edit.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.garrotix.biz.service.bean.Agent;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.SimpleListActivity;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏蔽消息：不再接收其消息的联系人，点一下取消屏蔽
 */
public class ScreenMsgActivity extends SimpleListActivity {
    /**
     * Kept in the same order as the rows passed to show, so the clicked position picks the
     * matching Agent; it is replaced on every reload.
     */
    private final List<Agent> screened = new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(R.string.me10);
        empty_tip.setText("没有屏蔽的联系人");
        call("getScreenList", SysConfig.curAgentId);
    }

    /** Calls mobileMseesageManager; any answer reloads the list. */
    private void call(final String method, Object... args) {
        JavaRemoteUtils.getUserServer().callRemoteMethod("mobileMseesageManager", method, new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                // Any method other than getScreenList is taken as a change: its result is ignored
                // and the list is fetched again for the current agent.
                if (!"getScreenList".equals(method)) {
                    call("getScreenList", SysConfig.curAgentId);
                    return;
                }
                // Cleared before refilling so a reload replaces the old entries instead of adding
                // duplicates.
                screened.clear();
                List<String> names = new ArrayList<>();
                for (Object o : (List<?>) result) {
                    screened.add((Agent) o);
                    names.add(((Agent) o).getAgentName());
                }
                show(lines(names));
            }

            @Override
            public void onStatus(Object status) {
                // A failure of either getScreenList or delScreen only shows a network error toast
                // and leaves the current list as it is.
                showToast(getString(R.string.neterror));
            }
        }, args);
    }

    @Override
    public void initListener() {
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Agent agent = screened.get(position);
                new AlertDialog.Builder(ScreenMsgActivity.this).setMessage("取消屏蔽" + agent.getAgentName() + "的消息？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Arguments go as the current agent's id first, then the id of the
                                // screened agent to remove.
                                call("delScreen", SysConfig.curAgentId, agent.getId());
                            }
                        }).show();
            }
        });
    }
}
