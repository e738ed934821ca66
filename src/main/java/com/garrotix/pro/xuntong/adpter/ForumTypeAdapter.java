package com.garrotix.pro.xuntong.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrotix.biz.service.bean.CmsType;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.utils.StringUtil;

import java.util.List;

/**
 * 论坛分类的行：图标、名称和说明，点击一行即选中该分类
 */
public class ForumTypeAdapter extends BaseAdapter {
    private final Context context;
    private final List<CmsType> items;
    private final OnCheckListener checkListener;
    private final int defaultIcon;

    public ForumTypeAdapter(Context context, List<CmsType> items, OnCheckListener checkListener, int defaultIcon) {
        this.context = context;
        this.items = items;
        this.checkListener = checkListener;
        this.defaultIcon = defaultIcon;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.cms_list_item, parent, false);
        }
        final CmsType type = items.get(position);
        ((ImageView) convertView.findViewById(R.id.item_icon)).setImageResource(defaultIcon);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(StringUtil.getString(type.getTypeName()));
        ((TextView) convertView.findViewById(R.id.item_info)).setText(StringUtil.getString(type.getTypeDesc()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onCheck(v, type, true);
                }
            }
        });
        return convertView;
    }
}
