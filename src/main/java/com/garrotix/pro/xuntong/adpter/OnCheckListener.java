/*
 * Callback the type adapters use to report a row being checked or unchecked.
 */
package com.garrotix.pro.xuntong.adpter;

/**
 * 列表中选中一项时的回调：behaver 为触发的视图，obj 为该行的数据
 */
public interface OnCheckListener {
    void onCheck(Object behaver, Object obj, boolean check);
}
