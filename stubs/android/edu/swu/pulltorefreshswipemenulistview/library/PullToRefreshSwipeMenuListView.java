/*
 * Stand-in for PullToRefreshSwipeMenuListView (edu.swu.pulltorefreshswipemenulistview), which no
 * registry here serves: a ListView with
 *   a pull-to-refresh header: dragging down from the top past the header's height and letting go
 *     shows "正在刷新..." and calls onRefresh until stopRefresh;
 *   a load-more footer (when enabled): tapping it, or letting the list come to rest on its last
 *     row, calls onLoadMore until stopLoadMore;
 *   swipe menus: a row dragged to the left shows the buttons the SwipeMenuCreator made for it, a
 *     drag to the right or a tap on a button hides them, and a tap reports (position, menu, index).
 * The header is the list's first row, so item clicks count it while menu positions do not.
 */
package edu.swu.pulltorefreshswipemenulistview.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

public class PullToRefreshSwipeMenuListView extends ListView implements AbsListView.OnScrollListener {

    private static final int NONE = 0, PULL = 1, SWIPE = 2;

    private TextView header;
    private TextView footer;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private IXListViewListener listViewListener;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private int openPosition = -1;
    private int touchSlop;
    private int gesture;
    private int touchPosition;
    private float downX, downY, rowX, rowY;

    public PullToRefreshSwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = line(context);
        footer = line(context);
        footer.setText("加载更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addHeaderView(wrap(header), null, false);
        addFooterView(wrap(footer), null, false);
        setOnScrollListener(this);
    }

    private static TextView line(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setVisibility(GONE);
        return view;
    }

    /** A gone view still takes a list row; inside a wrapping layout the row shrinks to nothing. */
    private static View wrap(View view) {
        LinearLayout box = new LinearLayout(view.getContext());
        box.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return box;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            header.setVisibility(GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        listViewListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("加载更多");
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /** Screen x of the last touch down. */
    public float getRowX() {
        return rowX;
    }

    /** Screen y of the last touch down. */
    public float getRowY() {
        return rowY;
    }

    private void startRefresh() {
        refreshing = true;
        header.setText("正在刷新...");
        header.setVisibility(VISIBLE);
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        footer.setText("正在加载...");
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = -1;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return gesture != NONE || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (track(ev)) {
            // The list forgets its own press, so the gesture neither scrolls nor clicks a row.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Follows a pull or a swipe; true while one is under way or has just ended. */
    private boolean track(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                rowX = ev.getRawX();
                rowY = ev.getRawY();
                touchPosition = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
                gesture = NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (gesture == NONE) {
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && menuCreator != null
                            && touchPosition >= 0 && touchPosition < getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
                        gesture = SWIPE;
                    } else if (dy > touchSlop && dy > Math.abs(dx) && pullRefreshEnable && !refreshing
                            && getFirstVisiblePosition() == 0) {
                        gesture = PULL;
                    }
                }
                if (gesture == PULL) {
                    // The header only switches its text and shows; it does not stretch with the
                    // finger, unlike the library's header, which grows in height as the list is
                    // pulled down.
                    header.setText(dy > pullDistance() ? "松开刷新" : "下拉刷新");
                    header.setVisibility(VISIBLE);
                }
                return gesture != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int done = gesture;
                gesture = NONE;
                if (done == PULL) {
                    if (dy > pullDistance() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        header.setVisibility(GONE);
                    }
                } else if (done == SWIPE) {
                    showMenu(dx < 0 ? touchPosition : -1);
                }
                return done != NONE;
            default:
                return gesture != NONE;
        }
    }

    private float pullDistance() {
        return 60 * getResources().getDisplayMetrics().density;
    }

    /** Shows the menu of the row at adapter position, hiding any other; -1 hides them all. */
    private void showMenu(int position) {
        openPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MenuRow) {
                MenuRow row = (MenuRow) getChildAt(i);
                // The menu appears or vanishes at once when the finger lifts, unlike the library,
                // where the row slides with the finger and the menu is scrolled open or shut.
                row.menuView.setVisibility(row.position == openPosition ? VISIBLE : GONE);
            }
        }
    }

    /** A row: the adapter's view, then its menu buttons to the right. */
    private class MenuRow extends LinearLayout {
        final View content;
        final LinearLayout menuView;
        final SwipeMenu menu = new SwipeMenu();
        int position;

        MenuRow(View content) {
            super(PullToRefreshSwipeMenuListView.this.getContext());
            this.content = content;
            addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            menuView = new LinearLayout(getContext());
            addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                menuView.addView(items.get(i).getView());
                items.get(i).getView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tapped = MenuRow.this.position;
                        showMenu(-1);
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onMenuItemClick(tapped, menu, index);
                        }
                    }
                });
            }
        }
    }

    /** Puts each view of the app's adapter into a MenuRow; all else is the app's adapter. */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                row = new MenuRow(content);
            }
            row.position = position;
            row.menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
