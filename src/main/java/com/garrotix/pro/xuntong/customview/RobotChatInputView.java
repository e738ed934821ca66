/*
 * Builds a horizontal input bar by inflating the shared chat input layout, hiding its voice and
 * extension controls, and keeping only the text box, emoji icon and send button. The host reaches
 * the text box and emoji icon through the getters. It must call initClick to wire the send button,
 * and typed text leaves the view only through the InputListener given to setInputListener.
 */
package com.garrotix.pro.xuntong.customview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrotix.pro.xuntong.R;

/**
 * 智能问答的输入栏：输入框、表情、发送（聊天输入栏去掉语音和更多）。
 * 表情的点击由面板切换（KPSwitchConflictUtil）接管，这里不设。
 */
public class RobotChatInputView extends LinearLayout {
    private final EditText et_input;
    private final ImageView iv_emoji;
    private final Button btn_send;
    private InputListener inputListener;
    private Handler handler;

    public interface InputListener {
        void sendTxtMsg(String message);
    }

    public RobotChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.white);
        // The layout must be inflated before the findViewById calls below, because every view they
        // look up comes from it; the final fields can be assigned only here in the constructor.
        inflate(context, R.layout.chat_input_view, this);
        findViewById(R.id.btn_voice).setVisibility(GONE);
        findViewById(R.id.iv_extend).setVisibility(GONE);
        et_input = findViewById(R.id.et_input);
        iv_emoji = findViewById(R.id.iv_emoji);
        btn_send = findViewById(R.id.btn_send);
    }

    /**
     * 所在界面的 Handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public ImageView getIv_emoji() {
        return iv_emoji;
    }

    public EditText getEt_input() {
        return et_input;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * The send button gets its listener only here, so until this is called tapping send does
     * nothing.
     */
    public void initClick() {
        // 只有空白的文字不发；发出后清空输入框
        btn_send.setOnClickListener(v -> {
            String txt = et_input.getText().toString();
            // The untrimmed text is sent, so "  hi " goes out with its spaces while "   " is
            // dropped. With no listener set the text stays in the box, and the box is cleared
            // before the callback runs.
            if (txt.trim().length() > 0 && inputListener != null) {
                et_input.setText("");
                inputListener.sendTxtMsg(txt);
            }
        });
    }
}
