/*
 * Binds each menu Item to a row. Its getSourceid value is used as the drawable resource id for the
 * icon, and its text is used as the label.
 */
package com.garrotix.pro.xuntong.adpter;

import android.content.Context;
import android.widget.ImageView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.model.Item;

import java.util.List;

/**
 * 菜单列表：每行一个图标和文字
 */
public class MeItemAdapter extends CommonAdapter<Item> {

    public MeItemAdapter(Context context, List<Item> items) {
        super(context, items, R.layout.menu_item);
    }

    @Override
    public void convert(ViewHolder helper, Item item) {
        ((ImageView) helper.getView(R.id.item_icon)).setImageResource(item.getSourceid());
        helper.setText(R.id.item_label, item.getText());
    }
}
