/*
 * Lists the current user's album entries through the shared community CMS list screen; the
 * constructor supplies the title, album catalog and detail screen.
 */
package com.garrotix.pro.xuntong.activity;

import com.garrotix.biz.service.bean.CmsCatalogConst;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.CommunityCmsListActivity;

/**
 * 我的家：当前用户在所在社区发布的相册（album）
 */
public class HomeAlbumActivity extends CommunityCmsListActivity {

    public HomeAlbumActivity() {
        super(R.string.main_grid_myhome, CmsCatalogConst.CMSCATALOG_ALBUM, ShowAlbumActivity.class, true);
    }
}
