/*
 * Sets up the shared community CMS list with its title string, the donate catalog and
 * ShowCmsItemActivity as the screen opened for an item.
 */
package com.garrotix.pro.xuntong.activity;

import com.garrotix.biz.service.bean.CmsCatalogConst;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.CommunityCmsListActivity;

/**
 * 捐赠：所在社区的捐赠（donate）
 */
public class DonateActivity extends CommunityCmsListActivity {

    public DonateActivity() {
        super(R.string.main_grid_juanzeng, CmsCatalogConst.CMSCATALOG_DONATE, ShowCmsItemActivity.class, false);
    }
}
