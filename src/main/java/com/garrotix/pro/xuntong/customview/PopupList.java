package com.garrotix.pro.xuntong.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;

import java.util.List;

/**
 * 长按列表一行时在按下处弹出的一排菜单；点一项关闭菜单，并告诉 listener 是哪一行（contextPosition）的第几项
 */
public class PopupList {

    public interface OnPopupListClickListener {
        void onPopupListClick(View contextView, int contextPosition, int position);
    }

    private final PopupWindow popupWindow;
    private final View anchor;
    private final float rawX;
    private final float rawY;

    public PopupList(Context context, final View anchor, final int contextPosition, List<String> items,
                     float rawX, float rawY, final OnPopupListClickListener listener) {
        this.anchor = anchor;
        this.rawX = rawX;
        this.rawY = rawY;
        LinearLayout menu = new LinearLayout(context);
        menu.setBackgroundColor(context.getResources().getColor(R.color.text_gray));
        popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(context.getResources().getColor(R.color.white));
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    listener.onPopupListClick(anchor, contextPosition, position);
                }
            });
            menu.addView(item);
        }
    }

    public void showPopupListWindow() {
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, (int) rawX, (int) rawY);
    }
}
