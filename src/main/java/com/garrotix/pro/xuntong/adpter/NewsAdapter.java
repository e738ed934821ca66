/*
 * Binds content items into the shared cms_list_item row, with one icon for all rows chosen at
 * construction.
 */
package com.garrotix.pro.xuntong.adpter;

import android.content.Context;
import android.widget.ImageView;

import com.garrotix.biz.service.bean.CmsItem;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.utils.DateUtil;
import com.garrotix.pro.xuntong.utils.StringUtil;

import java.util.List;

/**
 * 内容列表的行：图标、标题、发布人、时间和评论数
 */
public class NewsAdapter extends CommonAdapter<CmsItem> {
    private final int icon;

    public NewsAdapter(Context context, List<CmsItem> items) {
        // Without an icon argument, newsicon is used.
        this(context, items, R.drawable.newsicon);
    }

    public NewsAdapter(Context context, List<CmsItem> items, int icon) {
        super(context, items, R.layout.cms_list_item);
        this.icon = icon;
    }

    @Override
    public void convert(ViewHolder helper, CmsItem item) {
        ((ImageView) helper.getView(R.id.item_icon)).setImageResource(icon);
        helper.setText(R.id.item_title, StringUtil.getString(item.getTitle()));
        // The info line joins the creator name, the formatted creation time and the discuss count
        // with two spaces. For example, creator A with 3 discussions gives "A  <time>  评论 3".
        helper.setText(R.id.item_info, StringUtil.getString(item.getCreateName())
                + "  " + DateUtil.getTimestampString(item.getCreateTime()) + "  评论 " + item.getDiscussCount());
    }
}
