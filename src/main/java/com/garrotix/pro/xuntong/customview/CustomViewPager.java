/*
 * ViewPager whose swipe paging can be switched off at run time with setCanScroll. Scrolling starts
 * enabled.
 */
package com.garrotix.pro.xuntong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以关闭左右滑动翻页的 ViewPager，关闭后只能通过标签切换页面
 */
public class CustomViewPager extends ViewPager {
    private boolean canScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while disabled leaves the gesture to the child pages, so their own
        // scrolling and clicks still work.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled, the pager's own drag handling never runs. Page changes made in code are
        // not affected.
        return canScroll && super.onTouchEvent(ev);
    }
}
