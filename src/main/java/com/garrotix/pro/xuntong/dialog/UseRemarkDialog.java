/*
 * A full-width dialog pinned to the bottom of the screen for entering a remark, prefilled from
 * userRemark when that is set. Submit trims the text, refuses empty input with a toast, stores the
 * trimmed text, calls onConfirm and then dismisses. Dismissing calls onClose. Cancelling by back
 * press or an outside touch calls onCancel and, through the dialog's dismissal, onClose as well.
 * The cancel button only dismisses, so it reports onClose without onCancel.
 */
package com.garrotix.pro.xuntong.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;

public class UseRemarkDialog extends DialogFragment implements View.OnClickListener {
    private Button button_submit;
    private Button button_canel;
    private EditText words;
    /**
     * Holds the prefill before the dialog is shown and the trimmed input after a successful
     * submit; listeners read it through getUserRemark.
     */
    private String userRemark; // 支持直接设置用户备注信息
    private DialogListener dialogListener;

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public DialogListener getDialogListener() {
        return dialogListener;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Applied in onStart, once the dialog window exists, so the full-width, wrap-height
            // size takes effect after the window is created.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dialogListener != null) {
            dialogListener.onCancel(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogListener != null) {
            dialogListener.onClose(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        //显示位置置底部
        attributes.gravity = Gravity.BOTTOM;

        //执行宽铺满
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(attributes);

        View v = inflater.inflate(R.layout.dialog_user_remark, container);
        button_submit = (Button) v.findViewById(R.id.button_submit);
        button_submit.setOnClickListener(this);
        button_canel = (Button) v.findViewById(R.id.button_canel);
        button_canel.setOnClickListener(this);
        words = v.findViewById(R.id.words);
        if (userRemark != null) {
            words.setText(userRemark);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_canel:
                dismiss();
                break;
            case R.id.button_submit:
                String wordstr = words.getText().toString().trim();
                // Because the text is trimmed first, input made only of spaces counts as empty and
                // is refused.
                if (wordstr.equalsIgnoreCase("")) {
                    ((BaseActivity) getActivity()).showToast(getResources().getString(R.string.notnull));
                } else {
                    this.userRemark = wordstr; // 提供对外获取数据的接口参数
                    // The listener is called before dismiss, so onConfirm always comes before
                    // onClose on this path.
                    if (dialogListener != null) dialogListener.onConfirm(this);
                    dismiss();
                }
        }
    }
}
