/*
 * Compound input bar that inflates its own layout into itself and hands user actions to a single
 * InputListener. Nothing reacts to clicks until initClick is called. The listener can be set
 * before or after that, because each handler reads the field only when it fires. The voice button
 * toggles between the text field and the hold-to-talk button, and showInput is the shared way back
 * to text mode.
 */
package com.garrotix.pro.xuntong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrotix.pro.xuntong.R;

/**
 * 聊天输入栏：语音/键盘切换、输入框或“按住 说话”、表情、更多、发送。
 * 表情和更多的点击由面板切换（KPSwitchConflictUtil）接管，这里不设。
 */
public class ChatInputView extends LinearLayout {
    private final Button btn_voice;
    private final EditText et_input;
    private final Button btn_press_speak;
    private final ImageView iv_emoji;
    private final ImageView iv_extend;
    private final Button btn_send;
    /**
     * Null until setInputListener is called. Every handler checks it, so while it is null, sends
     * and touches are silently dropped.
     */
    private InputListener inputListener;

    public interface InputListener {
        void sendTxtMsg(String txt);

        /**
         * The return value becomes the touch listener's result. True means the button's own touch
         * handling is skipped for that event.
         */
        boolean recordTouch(View v, MotionEvent event);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.white);
        // Must run before the findViewById calls, since those views exist only once the layout is
        // inflated into this bar.
        inflate(context, R.layout.chat_input_view, this);
        btn_voice = findViewById(R.id.btn_voice);
        et_input = findViewById(R.id.et_input);
        btn_press_speak = findViewById(R.id.btn_press_speak);
        iv_emoji = findViewById(R.id.iv_emoji);
        iv_extend = findViewById(R.id.iv_extend);
        btn_send = findViewById(R.id.btn_send);
    }

    public ImageView getIv_emoji() {
        return iv_emoji;
    }

    public ImageView getIv_extend() {
        return iv_extend;
    }

    public EditText getEt_input() {
        return et_input;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * 回到文字输入
     */
    public void showInput() {
        btn_press_speak.setVisibility(GONE);
        et_input.setVisibility(VISIBLE);
        // Restores the voice label, so the next tap on the button enters voice mode again.
        btn_voice.setText(R.string.chat_voice);
    }

    public void initClick() {
        // 只有空白的文字不发
        btn_send.setOnClickListener(v -> {
            // Sends the raw text, surrounding spaces included; only the check uses the trimmed
            // copy. For example, "  hi " is sent as "  hi ". The field is not cleared here.
            String txt = et_input.getText().toString();
            if (txt.trim().length() > 0 && inputListener != null) {
                inputListener.sendTxtMsg(txt);
            }
        });
        btn_voice.setOnClickListener(v -> {
            // The text field's visibility decides the mode. Visible means text mode, so this tap
            // switches to voice.
            if (et_input.getVisibility() == VISIBLE) {
                et_input.setVisibility(GONE);
                btn_press_speak.setVisibility(VISIBLE);
                btn_voice.setText(R.string.chat_keyboard);
            } else {
                showInput();
            }
        });
        // With no listener this returns false, leaving the event to the button's own handling.
        btn_press_speak.setOnTouchListener((v, event) -> inputListener != null && inputListener.recordTouch(v, event));
    }
}
