/*
 * A translucent, centred progress dialog whose message can be set either before or after the
 * dialog is attached to its window.
 */
package com.garrotix.pro.xuntong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;

/**
 * 该类实现为等待提示框
 */
public class TipDialog extends Dialog {

    private TextView tv_msg;
    private String msg;

    public TipDialog(Context context) {
        super(context, R.style.TranslucentDialogStyle);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        setContentView(view);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Alpha 0.8 makes the whole dialog window partly see-through.
        lp.alpha = 0.8f;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies a message stored by setMsg before the view was ready. An empty message keeps the
        // layout's own text.
        if (!TextUtils.isEmpty(msg)) {
            tv_msg.setText(msg);
        }
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
        // Updates the visible text at once when the view already exists; otherwise
        // onAttachedToWindow applies it later.
        if (null != tv_msg && !TextUtils.isEmpty(msg))
            tv_msg.setText(msg);
    }
}
