package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garrotix.biz.service.bean.RedPackage;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.utils.DateUtil;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.StringUtil;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 我收到的打赏红包，新的在前
 */
public class InComeMoneyRecordActivity extends BaseActivity {
    private ListView list_view;
    private TextView empty_tip;

    @Override
    public void initView() {
        setContentView(R.layout.activity_simple_list);
        list_view = findViewById(R.id.list_view);
        empty_tip = findViewById(R.id.empty_tip);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("红包收入");
        openTipDialog(getString(R.string.loading), true);
        JavaRemoteUtils.getMainServer().callRemoteMethod("payManager", "getInComeRedPackages", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                closeTipDialog();
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Object o : (List<?>) result) {
                    RedPackage redPackage = (RedPackage) o;
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("money", String.format(Locale.ROOT, "%s 打赏 %.2f元",
                            StringUtil.getString(redPackage.getSenderName()), redPackage.getMoneyCount()));
                    row.put("time", DateUtil.getTimestampString(redPackage.getCreateTime()));
                    rows.add(row);
                }
                list_view.setAdapter(new SimpleAdapter(InComeMoneyRecordActivity.this, rows, android.R.layout.simple_list_item_2,
                        new String[]{"money", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
                if (rows.isEmpty()) {
                    empty_tip.setText("还没有收到红包");
                    empty_tip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStatus(Object status) {
                closeTipDialog();
                showToast(getString(R.string.neterror));
            }
        }, new Object[]{SysConfig.curAgentId});
    }

    @Override
    public void initListener() {
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
