/*
 * Callback for delete, edit and add events on a data object.
 */
package com.garrotix.pro.xuntong.fragment;

public interface IOnDataListener {
    /**
     * 数据删除
     *
     */
    void onDataDelete(Object obj);

    /**
     * 数据修改
     */
    void onDataEdit(Object obj);

    /**
     * 数据添加
     */
    void onDataAdd(Object obj);
}
