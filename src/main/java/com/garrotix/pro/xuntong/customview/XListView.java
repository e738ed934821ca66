/*
 * Extends ListView with a zero-height header that grows while the user drags down from the top,
 * and a footer that loads more. onTouchEvent turns vertical drags at the first position into
 * header height, damped by OFFSET_RADIO. Releasing at or past refreshHeight starts a refresh and
 * calls onRefresh; releasing below that height collapses the header. Loading more starts from a
 * footer click or, with auto load on, from scrolling to the end, and it never starts while a
 * refresh or another load is running. The host ends each phase with stopRefresh or stopLoadMore;
 * until then the refreshing or loading flag blocks a repeat.
 */
package com.garrotix.pro.xuntong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrotix.pro.xuntong.utils.DrawInfo;

/**
 * 带下拉刷新和加载更多的列表。列表自带一个表头（下拉刷新提示），所以数据行的位置从 1 开始；
 * 表尾在可以加载更多时显示，点击或滚到底部（开启自动加载时）即加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Finger travel is divided by this before it becomes header height: a 90 px drag grows the
     * header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private final LinearLayout headerView;
    private final TextView headerText;
    private final TextView footerView;
    private IXListViewListener listener;
    private boolean enablePullRefresh = true;
    private boolean enablePullLoad = true;
    private boolean enableAutoLoad = false;
    private boolean refreshing = false;
    private boolean loading = false;
    /**
     * -1 means no drag baseline. Every action other than down or move resets it to that value.
     */
    private float lastY = -1;
    /**
     * Mirrors the header's layout height and is never negative, since setHeaderHeight clamps it.
     */
    private int headerHeight = 0;
    /**
     * Header height, 60 dp in pixels, at which releasing starts a refresh. The header is also held
     * at this height while the refresh runs.
     */
    private final int refreshHeight;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = DrawInfo.dip2px(context, 60);
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerText.setText("下拉刷新");
        headerView.addView(headerText);
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The header is added unselectable and sits at adapter position 0, so data rows start at
        // position 1.
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int pad = DrawInfo.dip2px(context, 12);
        footerView.setPadding(pad, pad, pad, pad);
        footerView.setText("查看更多");
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        // setOnScrollListener is not overridden here, so a later call to it from the host replaces
        // this listener and ends auto load.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            // Disabling collapses any partly pulled header but leaves the refreshing flag as it
            // is.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // Hiding the footer blocks clicks, and startLoadMore checks the same flag so scrolling
        // can't start a load either.
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        enableAutoLoad = enable;
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setText("查看更多");
    }

    private void setHeaderHeight(int height) {
        // Upward drags can make the sum negative; clamping keeps the height at 0 or more.
        headerHeight = Math.max(0, height);
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
        lp.height = headerHeight;
        headerView.setLayoutParams(lp);
    }

    private void startRefresh() {
        refreshing = true;
        headerText.setText("正在刷新...");
        setHeaderHeight(refreshHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Only one load runs at a time, and none starts while it is disabled or while a refresh is
        // running.
        if (!enablePullLoad || loading || refreshing) {
            return;
        }
        loading = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no baseline, such as the first move after a reset, takes its own
                // position as the baseline, so its delta is 0.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header only starts growing at the top of the list. Once it is showing,
                // upward moves shrink it and are consumed so the list does not scroll: height 40
                // with deltaY -30 becomes 40 + (int)(-16.67) = 24.
                if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RADIO));
                    headerText.setText(headerHeight >= refreshHeight ? "松开刷新数据" : "下拉刷新");
                    return true;
                }
                break;
            default:
                lastY = -1;
                // On release a partly shown header either starts a refresh or collapses. During a
                // refresh the header stays at refreshHeight until stopRefresh.
                if (!refreshing && headerHeight > 0) {
                    if (enablePullRefresh && headerHeight >= refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 表头和表尾之外有数据行，且已滚到表尾
        if (enableAutoLoad && totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
