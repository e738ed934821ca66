/*
 * Lists four wallet entries, each carrying the name of the screen it opens, and launches that
 * screen when its row is tapped.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.adpter.MeItemAdapter;
import com.garrotix.pro.xuntong.base.SimpleListActivity;
import com.garrotix.pro.xuntong.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包：充值、人工充值、推荐码收益和分享推荐码
 */
public class MyMoneyActivity extends SimpleListActivity {
    /**
     * Backs both the adapter and the click lookup, so a row's position indexes the same Item it
     * displays.
     */
    private final List<Item> items = new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(R.string.me9);
        addItem(R.drawable.money, "充值", PaySelectActivity.class);
        addItem(R.drawable.server_icon, "人工充值", ArtificialPayActivity.class);
        addItem(R.drawable.lvl, "推荐码收益", RecommendCodeMoneyRecordActivity.class);
        addItem(R.drawable.lvc, "分享推荐码", RecommendCodeActivity.class);
        list_view.setAdapter(new MeItemAdapter(this, items));
    }

    /**
     * Stores the class name rather than the class so the click handler can launch by name; the
     * order of calls here fixes the row order.
     */
    private void addItem(int icon, String text, Class<?> activity) {
        Item item = new Item();
        item.setSourceid(icon);
        item.setText(text);
        item.setActivityName(activity.getName());
        items.add(item);
    }

    @Override
    public void initListener() {
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping position 1 opens ArtificialPayActivity, the second item
                // added.
                goActivity(new Intent().setClassName(MyMoneyActivity.this, items.get(position).getActivityName()));
            }
        });
    }
}
