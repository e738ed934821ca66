package com.garrotix.pro.xuntong.activity;

/**
 * 显示一个商户：与 ShowCmsItemActivity 相同，内容和评论由 serverAddress、catalogName、cmsItemId 取得
 */
public class ShowSellerActivity extends ShowCmsItemActivity {
}
