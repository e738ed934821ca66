package com.garrotix.pro.xuntong.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrotix.pro.xuntong.utils.DrawInfo;

import java.util.List;

/**
 * 长按弹出的一排菜单（复制、删除……），显示在被长按的视图上方
 */
public class PopupList {

    public interface OnPopupListClickListener {
        void onPopupListClick(View contextView, int contextPosition, int position);
    }

    public interface OnClickListener {
        void onClick(View view, int index);
    }

    /**
     * 长按 anchor 弹出 items；click 不为 null 时，单击 anchor 交给它
     */
    public static void addPopWindow(final Context context, final View anchor, final int contextPosition, final List<String> items,
                                    final OnPopupListClickListener listener, final OnClickListener click) {
        anchor.setOnLongClickListener(v -> {
            show(context, anchor, contextPosition, items, listener);
            return true;
        });
        if (click != null) {
            anchor.setOnClickListener(v -> click.onClick(v, contextPosition));
        }
    }

    private static void show(Context context, final View anchor, final int contextPosition, List<String> items,
                             final OnPopupListClickListener listener) {
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xEE333333);
        final PopupWindow window = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int pad = DrawInfo.dip2px(context, 10);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(Color.WHITE);
            item.setPadding(pad * 2, pad, pad * 2, pad);
            item.setOnClickListener(v -> {
                window.dismiss();
                listener.onPopupListClick(anchor, contextPosition, position);
            });
            bar.addView(item);
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.showAsDropDown(anchor, 0, -anchor.getHeight() - DrawInfo.dip2px(context, 40));
    }
}
