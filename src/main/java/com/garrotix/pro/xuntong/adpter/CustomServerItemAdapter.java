/*
 * Reuses the menu adapter unchanged, so each customer-service tool row shows one icon and one
 * label.
 */
package com.garrotix.pro.xuntong.adpter;

import android.content.Context;

import com.garrotix.pro.xuntong.model.Item;

import java.util.List;

/**
 * 客服工具列表，与“我”的菜单同样显示
 */
public class CustomServerItemAdapter extends MeItemAdapter {

    public CustomServerItemAdapter(Context context, List<Item> items) {
        super(context, items);
    }
}
