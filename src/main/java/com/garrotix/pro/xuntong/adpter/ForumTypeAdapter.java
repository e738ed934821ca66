/*
 * Shows each forum type as a row with a shared icon, its name and its description. A tap anywhere
 * on the row goes to the listener as a selection.
 */
package com.garrotix.pro.xuntong.adpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garrotix.biz.service.bean.CmsType;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.utils.StringUtil;

import java.util.List;

/**
 * 论坛分类的行：图标、名称和说明，点击一行即选中该分类
 */
public class ForumTypeAdapter extends CommonAdapter<CmsType> {
    private final OnCheckListener checkListener;
    private final int defaultIcon;

    public ForumTypeAdapter(Context context, List<CmsType> items, OnCheckListener checkListener, int defaultIcon) {
        super(context, items, R.layout.cms_list_item);
        this.checkListener = checkListener;
        this.defaultIcon = defaultIcon;
    }

    @Override
    public void convert(ViewHolder helper, final CmsType type) {
        ((ImageView) helper.getView(R.id.item_icon)).setImageResource(defaultIcon);
        helper.setText(R.id.item_title, StringUtil.getString(type.getTypeName()));
        helper.setText(R.id.item_info, StringUtil.getString(type.getTypeDesc()));
        // The listener is set on the row view and replaces any listener left from a recycled row.
        // check is always reported as true, because a row here is never unselected.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onCheck(v, type, true);
                }
            }
        });
    }
}
