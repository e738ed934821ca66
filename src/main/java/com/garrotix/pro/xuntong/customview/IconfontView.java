/*
 * Text view that adds nothing to AppCompatTextView beyond the constructor used for inflation.
 */
package com.garrotix.pro.xuntong.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 图标字样的文字按钮（如关闭“✕”）
 */
public class IconfontView extends AppCompatTextView {

    public IconfontView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
