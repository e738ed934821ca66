/*
 * Yes/no prompt built in onCreateDialog from alertMsg; the two button handlers and onDismiss all
 * report through one DialogListener, and answered decides whether a closing dialog also counts as
 * onClose.
 */
package com.garrotix.pro.xuntong.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * 通用确认框：显示提示信息，确定和取消分别回调 onConfirm、onCancel，其他方式关闭时回调 onClose。
 */
public class CommAlertDialog extends DialogFragment {
    private String alertMsg;
    private DialogListener dialogListener;
    /**
     * Set by either button before AlertDialog closes itself; onDismiss runs after every close, so
     * without this flag a button press would also fire onClose.
     */
    private boolean answered;

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(alertMsg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered = true;
                        if (dialogListener != null) dialogListener.onConfirm(CommAlertDialog.this);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered = true;
                        if (dialogListener != null) dialogListener.onCancel(CommAlertDialog.this);
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for back, outside touch and button presses alike; onClose is called only when no
        // button was pressed and a listener is set.
        if (!answered && dialogListener != null) dialogListener.onClose(this);
    }
}
