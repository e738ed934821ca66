/*
 * Lists the red packets the current user has received, one two-line row for each packet, fetched
 * from payManager on the main server.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;

import com.garrotix.biz.service.bean.RedPackage;
import com.garrotix.pro.xuntong.base.SimpleListActivity;
import com.garrotix.pro.xuntong.utils.DateUtil;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.StringUtil;

import java.util.Locale;

/**
 * 我收到的打赏红包，新的在前
 */
public class InComeMoneyRecordActivity extends SimpleListActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("红包收入");
        empty_tip.setText("还没有收到红包");
        // The lambda maps each result element to its two lines: sender and amount, then the
        // creation timestamp.
        loadTwoLineRows(JavaRemoteUtils.getMainServer(), "payManager", "getInComeRedPackages", o -> {
            RedPackage redPackage = (RedPackage) o;
            // Locale.ROOT keeps a dot as the decimal separator on every device locale; an amount
            // of 5.0 prints as 5.00元.
            return new String[]{String.format(Locale.ROOT, "%s 打赏 %.2f元",
                    StringUtil.getString(redPackage.getSenderName()), redPackage.getMoneyCount()),
                    DateUtil.getTimestampString(redPackage.getCreateTime())};
        });
    }
}
