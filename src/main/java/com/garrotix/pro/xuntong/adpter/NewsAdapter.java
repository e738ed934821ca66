package com.garrotix.pro.xuntong.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrotix.biz.service.bean.CmsItem;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.utils.DateUtil;
import com.garrotix.pro.xuntong.utils.StringUtil;

import java.util.List;

/**
 * 内容列表的行：图标、标题、发布人、时间和评论数
 */
public class NewsAdapter extends BaseAdapter {
    private final Context context;
    private final List<CmsItem> items;
    private final int icon;

    public NewsAdapter(Context context, List<CmsItem> items) {
        this(context, items, R.drawable.newsicon);
    }

    public NewsAdapter(Context context, List<CmsItem> items, int icon) {
        this.context = context;
        this.items = items;
        this.icon = icon;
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
        CmsItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.item_icon)).setImageResource(icon);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(StringUtil.getString(item.getTitle()));
        ((TextView) convertView.findViewById(R.id.item_info)).setText(StringUtil.getString(item.getCreateName())
                + "  " + DateUtil.getTimestampString(item.getCreateTime()) + "  评论 " + item.getDiscussCount());
        return convertView;
    }
}
