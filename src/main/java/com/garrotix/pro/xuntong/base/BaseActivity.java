/*
 * Base class for screens. onCreate runs the subclass's initView, then looks up the shared title
 * bar views, then calls initData and initListener. As a result, the title bar fields can be used
 * from initData onward but are still null inside initView. The class also adds a left-edge swipe
 * that closes the screen, a single reusable progress dialog, toast and dialog calls that can be
 * made from any thread because they post to the UI thread, and soft keyboard helpers.
 */
package com.garrotix.pro.xuntong.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.dialog.TipDialog;

/**
 * 所有界面的基类：布局在 initView 中设置，之后取标题栏（tv_title、tv_right、iv_back），
 * 再依次调用 initData、initListener。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected TextView tv_title;
    protected TextView tv_right;
    protected ImageView iv_back;
    private TipDialog tipDialog;
    private boolean swipeBackEnable = true;
    /**
     * X where the current touch went down inside the left edge strip, or -1 when it went down
     * elsewhere.
     */
    private float swipeStartX = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must call setContentView. The lookups below depend on the layout it sets and
        // return null for views that layout lacks.
        initView();
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        iv_back = findViewById(R.id.iv_back);
        // Layouts without a back button leave iv_back null, so no listener is attached.
        if (iv_back != null) {
            iv_back.setOnClickListener(this);
        }
        initData(savedInstanceState);
        initListener();
    }

    public abstract void initView();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initListener();

    /**
     * 接收 XtApplication 转发的消息，没有时返回 null
     */
    public abstract Handler getHandler();

    /**
     * 界面所对的聊天对象的 id，聊天界面以外为 null；MainActivity 据此把新消息转给开着的聊天界面
     */
    public String getId() {
        return null;
    }

    /**
     * 从屏幕左边缘向右滑过三分之一屏宽即关闭界面；默认开
     */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            // The width is read on every event, so it follows rotation and window resizes.
            int width = getWindow().getDecorView().getWidth();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // A swipe only counts if it starts within the left twentieth of the width; on a
                // 1080-pixel-wide window, that means a touch-down below x 54.
                swipeStartX = ev.getX() < width / 20f ? ev.getX() : -1;
            } else if (ev.getAction() == MotionEvent.ACTION_UP && swipeStartX >= 0 && ev.getX() - swipeStartX > width / 3f) {
                // Reached when the finger lifts more than a third of the width to the right of
                // where it went down. From x 20 on a 1080-pixel window, that means lifting past x
                // 380.
                swipeStartX = -1;
                finish();
                // Returning here keeps the release from reaching the views under the finger, so it
                // does not also act as a click.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Can be called from any thread, because the toast is posted to the UI thread.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void openTipDialog(String msg) {
        // Defaults to a dialog the user can dismiss with back.
        openTipDialog(msg, true);
    }

    public void openTipDialog(final String msg, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips showing once the screen is finishing, because its window is about to go
                // away.
                if (isFinishing()) {
                    return;
                }
                // One dialog is created lazily and reused. Later calls only change its text and
                // cancelable flag, and show it if it is hidden.
                if (tipDialog == null) {
                    tipDialog = new TipDialog(BaseActivity.this);
                }
                tipDialog.setMsg(msg);
                tipDialog.setCancelable(cancelable);
                if (!tipDialog.isShowing()) {
                    tipDialog.show();
                }
            }
        });
    }

    public void closeTipDialog() {
        // Posted to the UI thread like openTipDialog, so a close issued right after an open runs
        // after it and hides it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
            }
        });
    }

    public void goActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void goActivity(Intent intent) {
        startActivity(intent);
    }

    public void goActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * 软键盘是否显示
     */
    public boolean isshowKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns true when the input method is active and some view has focus, which is taken as
        // the keyboard being up.
        return imm != null && imm.isActive() && activity.getCurrentFocus() != null;
    }

    /**
     * 隐藏软键盘
     */
    public void KeyBoardCancle(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing, so it does not outlive the screen's window.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        super.onDestroy();
    }
}
