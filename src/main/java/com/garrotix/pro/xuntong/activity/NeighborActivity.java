/*
 * Fills the list with the grid items once at creation and, on a tap, starts the activity whose
 * class name the tapped item holds.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garrotix.pro.xuntong.adpter.MeItemAdapter;
import com.garrotix.pro.xuntong.base.SimpleListActivity;
import com.garrotix.pro.xuntong.model.Item;
import com.garrotix.pro.xuntong.utils.ItemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 邻居：所在社区（"communityId"）的服务（ItemUtil.getGridItems），点一项打开
 */
public class NeighborActivity extends SimpleListActivity {
    /**
     * Shared by the adapter and the click handler, so a tapped position maps to the item shown in
     * that row.
     */
    private final List<Item> items = new ArrayList<Item>();

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("邻居");
        items.addAll(ItemUtil.getGridItems(this));
        list_view.setAdapter(new MeItemAdapter(this, items));
    }

    @Override
    public void initListener() {
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Launches by the item's stored class name, so every item must name an activity
                // registered in the app.
                goActivity(new Intent().setClassName(NeighborActivity.this, items.get(position).getActivityName()));
            }
        });
    }
}
