/*
 * Shows the current user's score, fetched by user name from the community site's "cmsManager", or
 * 0 when no community site is set.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

/**
 * 我的积分：在社区发表评论所得的积分，记在社区站点上
 */
public class MyUserScoreActivity extends BaseActivity {
    private TextView score;

    @Override
    public void initView() {
        setContentView(R.layout.activity_user_score);
        score = findViewById(R.id.score);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(R.string.me6);
        // With no community site there is nothing to ask, so the score shows as 0 without a remote
        // call.
        if (SysConfig.communityAppSite == null) {
            score.setText("我的积分：0");
            return;
        }
        JavaRemoteUtils.getFriendRemoteObject(SysConfig.communityAppSite.getDomainAddress()).callRemoteMethod("cmsManager", "getUserScore", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                // The result is read as any Number and cut to an int, so a value of 12.0 shows as
                // 12.
                score.setText("我的积分：" + ((Number) result).intValue());
            }

            @Override
            public void onStatus(Object status) {
                // Any status callback is treated as a network failure, and the score text is left
                // as it was.
                showToast(getString(R.string.neterror));
            }
        }, new Object[]{SysConfig.curAgent.getUserName()});
    }

    @Override
    public void initListener() {
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
