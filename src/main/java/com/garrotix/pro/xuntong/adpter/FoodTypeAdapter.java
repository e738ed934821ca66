package com.garrotix.pro.xuntong.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.garrotix.biz.service.bean.CmsType;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可勾选的类型列表。maxCheck 为最多可同时勾选的个数，1 即单选：勾选一项时取消其他项。
 * 每次勾选或取消都交给 checkListener。
 */
public class FoodTypeAdapter extends BaseAdapter {
    private final Context context;
    private final List<CmsType> items;
    private final OnCheckListener checkListener;
    private final int maxCheck;
    private final List<CmsType> checked = new ArrayList<CmsType>();

    public FoodTypeAdapter(Context context, List<CmsType> items, OnCheckListener checkListener, int maxCheck) {
        this.context = context;
        this.items = items;
        this.checkListener = checkListener;
        this.maxCheck = maxCheck;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.type_check_item, parent, false);
        }
        final CmsType type = items.get(position);
        final CheckBox box = (CheckBox) convertView.findViewById(R.id.item_check);
        box.setText(StringUtil.getString(type.getTypeName()));
        box.setChecked(checked.contains(type));
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (box.isChecked()) {
                    if (checked.size() >= maxCheck) {
                        checked.remove(0);
                    }
                    checked.add(type);
                } else {
                    checked.remove(type);
                }
                notifyDataSetChanged();
                if (checkListener != null) {
                    checkListener.onCheck(v, type, box.isChecked());
                }
            }
        });
        return convertView;
    }
}
