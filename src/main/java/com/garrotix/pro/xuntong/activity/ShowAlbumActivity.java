package com.garrotix.pro.xuntong.activity;

/**
 * 显示一个相册：与 ShowCmsItemActivity 相同，内容和评论由 serverAddress、catalogName、cmsItemId 取得
 */
public class ShowAlbumActivity extends ShowCmsItemActivity {
}
