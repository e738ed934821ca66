/*
 * Two-field form dialog: onCreateView fills question and answer from the given messages, onClick
 * checks both fields, hands them to the hosting activity and closes, and the dialog's own cancel
 * and dismiss hooks pass straight through to the DialogListener.
 */
package com.garrotix.pro.xuntong.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.activity.ChatRobootActivity;
import com.garrotix.pro.xuntong.model.RobotMsg;

/**
 * 问答设置：教机器人一个问题的回答。问题和回答预先填上所给的两条消息（“教我”的那条回答不填），
 * 确定后交给 ChatRobootActivity.saveXtRobot，第一个参数带回答那条消息的 msgId，服务器原样带回，
 * 界面据此收起它的“教我”。
 */
public class CreateRobotChatDialog extends DialogFragment implements View.OnClickListener {
    private DialogListener dialogListener;
    private RobotMsg questionRobotMsg;
    private RobotMsg answerRobotMsg;
    private EditText question;
    private EditText answer;

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public void setQuestionRobotMsg(RobotMsg questionRobotMsg) {
        this.questionRobotMsg = questionRobotMsg;
    }

    public void setAnswerRobotMsg(RobotMsg answerRobotMsg) {
        this.answerRobotMsg = answerRobotMsg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title has to be removed before the view is added to the dialog window, so this call
        // comes first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_robot_answer, container);
        question = v.findViewById(R.id.question);
        answer = v.findViewById(R.id.answer);
        v.findViewById(R.id.button_canel).setOnClickListener(this);
        v.findViewById(R.id.button_submit).setOnClickListener(this);
        if (questionRobotMsg != null) {
            question.setText(questionRobotMsg.getMsg());
        }
        // With a null answer message only the question is filled; both fields stay empty when
        // neither message is given.
        if (answerRobotMsg != null && !answerRobotMsg.isShowHoldme()) {
            answer.setText(answerRobotMsg.getMsg());
        }
        return v;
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
    public void onClick(View v) {
        // Both buttons land here; any view other than submit skips to dismiss, so the cancel
        // button only closes the dialog.
        if (v.getId() == R.id.button_submit) {
            String q = question.getText().toString().trim();
            String a = answer.getText().toString().trim();
            // The cast makes this dialog usable only inside ChatRobootActivity; any other host
            // throws ClassCastException on submit.
            ChatRobootActivity activity = (ChatRobootActivity) getActivity();
            // Values are trimmed first, so a field holding only spaces counts as empty; the toast
            // shows and the dialog stays open.
            if (q.isEmpty() || a.isEmpty()) {
                activity.showToast(getString(R.string.notnull));
                return;
            }
            activity.saveXtRobot(answerRobotMsg == null ? null : answerRobotMsg.getMsgId(), q, a);
            // Dismissing afterwards also fires onDismiss, so a listener gets onConfirm followed by
            // onClose; back or outside touch gives onCancel then onClose.
            if (dialogListener != null) {
                dialogListener.onConfirm(this);
            }
        }
        dismiss();
    }
}
