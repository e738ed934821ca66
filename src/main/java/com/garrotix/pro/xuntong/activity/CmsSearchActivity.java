/*
 * Hosts a NewsFragment set up from the intent's serverAddress, catalogName and communityId extras
 * and placed in the container. The search button passes the trimmed input to the fragment's
 * searchKeyword, which is the only place the query comes from.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.fragment.NewsFragment;

/**
 * 在 serverAddress 上按关键字搜索 catalogName 目录的已发布内容。
 * 从社区进入（带 communityId）时，结果中插入该社区的广告。
 */
public class CmsSearchActivity extends BaseActivity {
    private EditText searchInput;
    private ImageButton search_button;
    private NewsFragment newsFragment;

    @Override
    public void initView() {
        setContentView(R.layout.activity_cms_search);
        searchInput = (EditText) findViewById(R.id.searchInput);
        search_button = (ImageButton) findViewById(R.id.search_button);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("搜索");
        newsFragment = new NewsFragment();
        newsFragment.setServerAddress(getIntent().getStringExtra("serverAddress"));
        newsFragment.setCatalogName(getIntent().getStringExtra("catalogName"));
        // Only whether communityId is present matters; its value is not passed on.
        newsFragment.setLoadAd(getIntent().getStringExtra("communityId") != null);
        // Set before the transaction below attaches the fragment.
        newsFragment.setInitData(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, newsFragment).commit();
    }

    @Override
    public void initListener() {
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is passed even when it is empty; no check is made here.
                newsFragment.searchKeyword(searchInput.getText().toString().trim());
            }
        });
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
