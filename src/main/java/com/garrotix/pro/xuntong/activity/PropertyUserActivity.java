/*
 * Configures the shared CMS list screen for the property-user catalog under the property staff
 * title and opens each entry in ShowPropertyActivity.
 */
package com.garrotix.pro.xuntong.activity;

import com.garrotix.biz.service.bean.CmsCatalogConst;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.CommunityCmsListActivity;

/**
 * 物管：所在社区的物业人员（propertyUser）
 */
public class PropertyUserActivity extends CommunityCmsListActivity {

    public PropertyUserActivity() {
        super(R.string.main_grid_wuguao, CmsCatalogConst.CMSCATALOG_PROPERTYUSER, ShowPropertyActivity.class, false);
    }
}
