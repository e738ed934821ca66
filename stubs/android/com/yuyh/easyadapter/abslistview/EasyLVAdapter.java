/*
 * Stand-in for EasyAdapter's EasyLVAdapter (com.yuyh.easyadapter.abslistview), which no registry
 * here serves: a ListView adapter over a list that inflates one layout per row (the first of
 * layoutIds, or what getLayoutId answers) and lets convert fill it through an EasyLVHolder.
 */
package com.yuyh.easyadapter.abslistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class EasyLVAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;
    protected int[] layoutIds;

    public EasyLVAdapter(Context context, List<T> list, int... layoutIds) {
        this.mContext = context;
        this.mList = list;
        this.layoutIds = layoutIds;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The item at position, or null when position is outside the list. */
    public T getData(int position) {
        return position >= 0 && position < getCount() ? mList.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        EasyLVHolder holder = EasyLVHolder.get(mContext, convertView, parent, getLayoutId(position, item));
        convert(holder, position, item);
        return holder.getConvertView();
    }

    public int getLayoutId(int position, T item) {
        return layoutIds[0];
    }

    public abstract void convert(EasyLVHolder holder, int position, T item);
}
