/*
 * Lists visits from website visitors to the current agent, using the agentService getSiteVisitList
 * call on the user server. Each visit is turned into two lines: area and IP, then visit time and
 * how many seconds the visitor stayed.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;

import com.garrotix.biz.service.bean.VisitInfo;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.SimpleListActivity;
import com.garrotix.pro.xuntong.utils.DateUtil;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;

/**
 * 访客记录：网站访客接入当前客服的记录
 */
public class SiteVisitActivity extends SimpleListActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(R.string.custom_service3);
        empty_tip.setText("暂无访客记录");
        // The lambda receives each result element and casts it to VisitInfo; it returns exactly
        // two strings, one for each row line.
        loadTwoLineRows(JavaRemoteUtils.getUserServer(), "agentService", "getSiteVisitList", o -> {
            VisitInfo visit = (VisitInfo) o;
            return new String[]{visit.getArea() + "  " + visit.getIp(),
                    DateUtil.getTimestampString(visit.getVisitTime()) + "  停留" + visit.getVisitTimeCount() + "秒"};
        });
    }
}
