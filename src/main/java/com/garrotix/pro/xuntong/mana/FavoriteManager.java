/*
 * Reads Favorite rows from the local LitePal database, either for one catalog name passed as a
 * bound parameter or all of them.
 */
package com.garrotix.pro.xuntong.mana;

import com.garrotix.pro.xuntong.db.bean.Favorite;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 本地收藏的查询
 */
public class FavoriteManager {

    /**
     * 某个目录下的收藏
     */
    public static List<Favorite> query(String catalogName) {
        return DataSupport.where("catalogName = ?", catalogName).find(Favorite.class);
    }

    public static List<Favorite> getAllFavorites() {
        return DataSupport.findAll(Favorite.class);
    }
}
