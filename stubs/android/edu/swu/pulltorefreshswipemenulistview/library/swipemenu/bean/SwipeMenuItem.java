/*
 * Stand-in for PullToRefreshSwipeMenuListView (edu.swu.pulltorefreshswipemenulistview), which no
 * registry here serves: one button of a swipe menu, shown as a text view.
 */
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuItem {

    private final TextView view;

    public SwipeMenuItem(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBackground(Drawable background) {
        view.setBackground(background);
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        view.getLayoutParams().width = width;
    }

    public void setTitle(String title) {
        view.setText(title);
    }

    /** Size in sp. */
    public void setTitleSize(int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTitleColor(int color) {
        view.setTextColor(color);
    }

    /** The button itself; the list puts it in the row's menu. */
    public TextView getView() {
        return view;
    }
}
