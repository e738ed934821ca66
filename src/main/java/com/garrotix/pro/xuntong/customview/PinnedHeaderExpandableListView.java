/*
 * Expandable list that draws one header view over its top edge, filled in for whichever group is
 * at the top. The header is fetched once when the listener is set. It is refilled and laid out
 * again on every layout pass and every scroll of a non-empty list, and drawn after the rows.
 * Touches inside the header's height never reach the rows; a release there toggles the header's
 * group and scrolls to it.
 */
package com.garrotix.pro.xuntong.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 分组列表：滚动时把最上面一组的组头固定在列表顶部。组头由 OnHeaderUpdateListener 给出并随滚动更新，
 * 点击固定的组头展开或收起该组。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        View getPinnedHeader(int groupPosition);

        /**
         * firstVisibleGroupPos 为最上面一组，列表顶部不是分组（如表头）时为 -1
         */
        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private OnHeaderUpdateListener headerUpdateListener;
    /**
     * A single header view reused for every group, taken from getPinnedHeader(0) and refilled by
     * updatePinnedHeader.
     */
    private View header;
    /** 固定组头所示的组，-1 时不显示 */
    private int headerGroup = -1;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        // The header is requested only once, for group 0. requestLayout makes onLayout run
        // updateHeader, so the header gets content and a size before it is drawn.
        header = listener == null ? null : listener.getPinnedHeader(0);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the children are placed, so getFirstVisiblePosition reflects the new layout.
        updateHeader();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header != null && headerGroup >= 0) {
            // Drawn after the rows so it sits on top of them, at the position where updateHeader
            // laid it out.
            drawChild(canvas, header, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch inside the header's height is consumed, whatever its action, so rows under
        // the pinned header get no events. Only ACTION_UP toggles the group.
        if (header != null && headerGroup >= 0 && ev.getY() < header.getHeight()) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (isGroupExpanded(headerGroup)) {
                    collapseGroup(headerGroup);
                } else {
                    expandGroup(headerGroup);
                }
                // Moves the selection to the group's own row, so the list scrolls to where the
                // group begins.
                setSelectedGroup(headerGroup);
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void updateHeader() {
        if (header == null || headerUpdateListener == null) {
            return;
        }
        // Maps the flat top position to a packed group and child position. A list header gives
        // PACKED_POSITION_TYPE_NULL, which becomes -1.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        headerGroup = getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL ? -1 : getPackedPositionGroup(packed);
        headerUpdateListener.updatePinnedHeader(header, headerGroup);
        // The width is forced to the list's width and the height left free, so the header takes
        // its natural height. It is laid out at 0,0 each time.
        header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Empty lists are skipped here, but onLayout still calls updateHeader for them.
        if (totalItemCount > 0) {
            updateHeader();
        }
    }
}
