/*
 * Reuses WorkSheetServiceActivity's page: after the parent's view setup it copies "path_url" into
 * the intent's "url" extra and hides the whole title bar container unless asked to show it.
 */
package com.garrotix.pro.xuntong.activity;

import android.view.View;

import com.garrotix.pro.xuntong.R;

/**
 * 打开 "path_url" 的网页界面；"show_app_bar" 为 true 时才显示标题栏
 */
public class NoTitleWebActivity extends WorkSheetServiceActivity {

    @Override
    public void initView() {
        super.initView();
        getIntent().putExtra("url", getIntent().getStringExtra("path_url"));
        if (!getIntent().getBooleanExtra("show_app_bar", false)) {
            ((View) findViewById(R.id.tv_title).getParent()).setVisibility(View.GONE);
        }
    }
}
