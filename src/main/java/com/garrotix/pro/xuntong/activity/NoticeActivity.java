/*
 * Configures the shared CMS list screen for the notice catalog under the notice title and opens
 * each entry in ShowCmsItemActivity.
 */
package com.garrotix.pro.xuntong.activity;

import com.garrotix.biz.service.bean.CmsCatalogConst;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.CommunityCmsListActivity;

/**
 * 通知：所在社区的通知（notice）
 */
public class NoticeActivity extends CommunityCmsListActivity {

    public NoticeActivity() {
        super(R.string.main_grid_tongzhi, CmsCatalogConst.CMSCATALOG_NOTICE, ShowCmsItemActivity.class, false);
    }
}
