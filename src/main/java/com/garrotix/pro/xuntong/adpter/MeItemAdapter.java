package com.garrotix.pro.xuntong.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.model.Item;

import java.util.List;

/**
 * 菜单列表：每行一个图标和文字
 */
public class MeItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<Item> items;

    public MeItemAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_item, parent, false);
        }
        Item item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.item_icon)).setImageResource(item.getSourceid());
        ((TextView) convertView.findViewById(R.id.item_label)).setText(item.getText());
        return convertView;
    }
}
