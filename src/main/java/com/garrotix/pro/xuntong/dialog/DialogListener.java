/*
 * Callback set shared by dialogs; each call passes the dialog itself, so one listener can tell
 * several dialogs apart.
 */
package com.garrotix.pro.xuntong.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * 对话框的确定、取消和关闭回调
 */
public interface DialogListener {
    void onConfirm(DialogFragment dialog);

    void onCancel(DialogFragment dialog);

    void onClose(DialogFragment dialog);
}
