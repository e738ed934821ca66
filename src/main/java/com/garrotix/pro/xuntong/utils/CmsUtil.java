/*
 * Holds a fixed table of content catalog names, each paired with the catalog that lists its
 * selectable types at publish time, or null. getCmsCatalogInfo looks a name up and builds a
 * CmsCatalogInfo from its row. The relation type is not stored but derived from the row's
 * position, so inserting, removing or reordering rows changes the relation types of all later
 * catalogs.
 */
package com.garrotix.pro.xuntong.utils;

import com.garrotix.biz.service.bean.CmsCatalogConst;

/**
 * 内容目录的信息：目录名、上传附件时使用的关联类型，以及发布时可选的类型所在的目录
 */
public class CmsUtil {
    /**
     * Each row is {catalog name, type catalog name or null}, and the row index plus 1 is the
     * relation type.
     */
    private static final String[][] CATALOGS = {
            {CmsCatalogConst.CMSCATALOG_BUSINESS, CmsCatalogConst.CMSCATALOG_SELLER_KEYWORD_TYPE},
            {CmsCatalogConst.CMSCATALOG_NEWS, null},
            {CmsCatalogConst.CMSCATALOG_ALBUM, null},
            {CmsCatalogConst.CMSCATALOG_ALBUM_PHOTO, null},
            {CmsCatalogConst.CMSCATALOG_PRODUCT, CmsCatalogConst.CMSCATALOG_SELLER_PRODUCT_KEYWORD_TYPE},
            {CmsCatalogConst.CMSCATALOG_NOTICE, null},
            {CmsCatalogConst.CMSCATALOG_PROPERTYUSER, null},
            {CmsCatalogConst.CMSCATALOG_COMMUNITYAD, CmsCatalogConst.CMSCATALOG_COMMUNITYAD_TYPE},
            {CmsCatalogConst.CMSCATALOG_VOLUNTEER, null},
            {CmsCatalogConst.CMSCATALOG_REPAIR, CmsCatalogConst.CMSCATALOG_REPAIR_TYPE},
            {CmsCatalogConst.CMSCATALOG_ERSHOU, null},
            {CmsCatalogConst.CMSCATALOG_RELELLION, CmsCatalogConst.CMSCATALOG_REBELLION_TYPE},
            {CmsCatalogConst.CMSCATALOG_DONATE, null},
            {CmsCatalogConst.CMSCATALOG_FOOD, CmsCatalogConst.CMSCATALOG_FOOD_KEYWORD_TYPE},
            {CmsCatalogConst.CMSCATALOG_FORUM, null}};

    public static class CmsCatalogInfo {
        public String catalogName;
        public int relationType;
        // 发布时选择类型的目录，没有为 null
        public String typeCatalogName;

        CmsCatalogInfo(String catalogName, int relationType, String typeCatalogName) {
            this.catalogName = catalogName;
            this.relationType = relationType;
            this.typeCatalogName = typeCatalogName;
        }
    }

    /**
     * 已知目录的信息，未知目录返回 null。关联类型从 1 起按目录排列。
     */
    public static CmsCatalogInfo getCmsCatalogInfo(String catalogName) {
        for (int i = 0; i < CATALOGS.length; i++) {
            // Matching ignores case, and a null name matches nothing, so the method returns null.
            if (CATALOGS[i][0].equalsIgnoreCase(catalogName)) {
                // The returned name is the table's spelling, not the caller's. The news catalog,
                // in the second row, yields relationType 2.
                return new CmsCatalogInfo(CATALOGS[i][0], i + 1, CATALOGS[i][1]);
            }
        }
        return null;
    }
}
