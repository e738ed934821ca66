/*
 * Binds each type to a checkbox row and keeps the chosen types in its own list. That list outlives
 * row recycling because every bind reads it again.
 */
package com.garrotix.pro.xuntong.adpter;

import android.content.Context;
import android.view.View;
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
public class FoodTypeAdapter extends CommonAdapter<CmsType> {
    private final OnCheckListener checkListener;
    private final int maxCheck;
    private final List<CmsType> checked = new ArrayList<CmsType>();

    public FoodTypeAdapter(Context context, List<CmsType> items, OnCheckListener checkListener, int maxCheck) {
        super(context, items, R.layout.type_check_item);
        this.checkListener = checkListener;
        this.maxCheck = maxCheck;
    }

    @Override
    public void convert(ViewHolder helper, final CmsType type) {
        final CheckBox box = helper.getView(R.id.item_check);
        box.setText(StringUtil.getString(type.getTypeName()));
        // The check state comes from the checked list, not from the recycled view, so a reused row
        // never keeps the previous item's tick.
        box.setChecked(checked.contains(type));
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (box.isChecked()) {
                    // Once the limit is reached, the oldest choice is dropped first. With maxCheck
                    // 1, checking B while A is checked removes A and then adds B.
                    if (checked.size() >= maxCheck) {
                        checked.remove(0);
                    }
                    checked.add(type);
                } else {
                    checked.remove(type);
                }
                // Redraws every row, so a box that the limit unchecked on another row shows its
                // new state.
                notifyDataSetChanged();
                if (checkListener != null) {
                    checkListener.onCheck(v, type, box.isChecked());
                }
            }
        });
    }
}
