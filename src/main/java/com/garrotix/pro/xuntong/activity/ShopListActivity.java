/*
 * Lets the user pick one account when a login name matches several. The list comes in the
 * "init_list" extra, and each account is shown as its name and user name on the first line and its
 * company on the second. Tapping a row returns that Shop under "choose_shop" with RESULT_OK and
 * closes the screen. The rows are built in the same order as shops, so the clicked position
 * indexes that list directly.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.bean.Shop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个登录名对应多个帐号时选择其中一个，结果 "choose_shop" 返回给登录界面
 */
public class ShopListActivity extends BaseActivity {
    private ListView shopList;
    private List<Shop> shops;

    @Override
    public void initView() {
        setContentView(R.layout.activity_shop_list);
        shopList = findViewById(R.id.shop_list);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("选择帐号");
        // Unchecked cast of the serialized extra. A missing extra becomes an empty list so the
        // loop and the adapter still work.
        shops = (List<Shop>) getIntent().getSerializableExtra("init_list");
        if (shops == null) {
            shops = new ArrayList<Shop>();
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Shop shop : shops) {
            Map<String, String> row = new HashMap<String, String>();
            // First line reads "agentName (userName)", for example "Li (li01)".
            row.put("name", shop.getAgentName() + " (" + shop.getUserName() + ")");
            row.put("company", shop.getCompany());
            rows.add(row);
        }
        // The SimpleAdapter maps the "name" and "company" keys onto the two text views of the
        // built-in two-line item.
        shopList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "company"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void initListener() {
        shopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The chosen Shop travels back as a serializable extra, which the caller reads
                // from its result intent.
                intent.putExtra("choose_shop", shops.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
