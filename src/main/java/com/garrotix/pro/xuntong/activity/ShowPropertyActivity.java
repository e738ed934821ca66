package com.garrotix.pro.xuntong.activity;

/**
 * 显示一个物业用户的内容：与 ShowCmsItemActivity 相同，条目 id 在 "propertyUserId" 中
 */
public class ShowPropertyActivity extends ShowCmsItemActivity {

    @Override
    public void initView() {
        getIntent().putExtra("cmsItemId", getIntent().getStringExtra("propertyUserId"));
        super.initView();
    }
}
