/*
 * Four-column grid of text cells, each showing the name of one ExtenBean. Items are appended with
 * addExtend and appear once initData installs the adapter and click handler, so the usual order is
 * addExtend and then initData. The adapter does not copy the list; it reads extenBeans directly.
 */
package com.garrotix.pro.xuntong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.model.ExtenBean;
import com.garrotix.pro.xuntong.utils.DrawInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * “更多”面板：图片、小视频、文件、位置、常用语等，每项一格
 */
public class ExtendView extends GridView {
    /**
     * Owned by this view. addExtend only appends, so calling it twice with the same beans shows
     * them twice.
     */
    private final List<ExtenBean> extenBeans = new ArrayList<ExtenBean>();
    private OnExtendItemClick onExtendItemClick;

    public interface OnExtendItemClick {
        void onItemClick(ExtenBean extenBean);
    }

    public ExtendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
    }

    public void addExtend(List<ExtenBean> list) {
        extenBeans.addAll(list);
    }

    public void setOnExtendItemClick(OnExtendItemClick onExtendItemClick) {
        this.onExtendItemClick = onExtendItemClick;
    }

    public void initData() {
        // A fixed 72dp row height, converted to pixels once and shared by all cells.
        final int size = DrawInfo.dip2px(getContext(), 72);
        setAdapter(new BaseAdapter() {
            public int getCount() {
                return extenBeans.size();
            }

            public Object getItem(int position) {
                return extenBeans.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // A new cell is built on every call, showing only the bean's name, centred on a
                // white background.
                TextView view = new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                view.setBackgroundResource(R.color.white);
                view.setText(extenBeans.get(position).getName());
                view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, size));
                return view;
            }
        });
        // Passes the bean at the tapped position. Nothing happens while no click listener is set.
        setOnItemClickListener((parent, view, position, id) -> {
            if (onExtendItemClick != null) {
                onExtendItemClick.onItemClick(extenBeans.get(position));
            }
        });
    }
}
