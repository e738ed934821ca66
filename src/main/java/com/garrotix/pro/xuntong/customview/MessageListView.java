/*
 * ListView that calls RefrshListener.refresh when its last row comes into view, at most once per
 * row count, while loading is enabled. It registers itself as its own scroll listener, so an
 * outside setOnScrollListener would replace it.
 */
package com.garrotix.pro.xuntong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滚到底部时加载更多的列表（地点搜索的结果），每滚到底一次通知一次 RefrshListener
 */
public class MessageListView extends ListView implements AbsListView.OnScrollListener {
    private boolean canLoadmore;
    private RefrshListener refrshListener;
    /**
     * Row count at the last refresh call, 0 before the first one.
     */
    private int loadedCount;

    public interface RefrshListener {
        void refresh();
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setCanLoadmore(boolean canLoadmore) {
        this.canLoadmore = canLoadmore;
    }

    /**
     * 这个列表没有下拉刷新的表头，不用隐藏什么
     */
    public void hideHeadView() {
    }

    public void setRefrshListener(RefrshListener refrshListener) {
        this.refrshListener = refrshListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 行数变了之后才再次加载，同一页滚到底只加载一次
        if (canLoadmore && refrshListener != null && totalItemCount > 0 && totalItemCount != loadedCount
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // For example, with 20 rows and the last one visible, loadedCount becomes 20 and
            // refresh runs. Further scrolling at 20 rows does nothing until a load changes the
            // count, say to 40. A load that adds no rows leaves the count at 20, so no further
            // refresh is made.
            loadedCount = totalItemCount;
            refrshListener.refresh();
        }
    }
}
