/*
 * Lists the volunteer activities of the user's community. All the behaviour is inherited from
 * CommunityCmsListActivity, which gets the title string, the volunteer catalog,
 * ShowCmsItemActivity as the detail screen and a false flag.
 */
package com.garrotix.pro.xuntong.activity;

import com.garrotix.biz.service.bean.CmsCatalogConst;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.CommunityCmsListActivity;

/**
 * 志愿者：所在社区的志愿者活动（volunteer）
 */
public class Volunteerctivity extends CommunityCmsListActivity {

    public Volunteerctivity() {
        super(R.string.main_grid_volunteer, CmsCatalogConst.CMSCATALOG_VOLUNTEER, ShowCmsItemActivity.class, false);
    }
}
