/*
 * Configures the shared CMS list screen for the product catalog under the property mall title and
 * opens each product in ShowCmsItemActivity.
 */
package com.garrotix.pro.xuntong.activity;

import com.garrotix.biz.service.bean.CmsCatalogConst;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.CommunityCmsListActivity;

/**
 * 物业商城：所在社区的商品（product）
 */
public class PropertyMallProductActivity extends CommunityCmsListActivity {

    public PropertyMallProductActivity() {
        super(R.string.main_propertymall, CmsCatalogConst.CMSCATALOG_PRODUCT, ShowCmsItemActivity.class, false);
    }
}
