/*
 * Drives hold-to-talk recording from the touch events of another view. The host passes each event
 * of its press button to onPressToSpeakBtnTouch: a down starts an AMR recorder and shows this
 * overlay, a move updates the cancel flag and hint, and an up stops recording and either hands the
 * file and its length to the callback or deletes it. The recorder, path, startTime and cancel
 * fields carry state from one step of a press to the next.
 */
package com.garrotix.pro.xuntong.customview;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.garrotix.pro.xuntong.utils.LogUtil;
import com.garrotix.pro.xuntong.utils.PathUtil;

import java.io.File;

/**
 * 按住说话时的录音及其提示：按下开始录（AMR，存在语音目录），松开发送，上滑到按钮以外松开则取消
 */
public class ShowRecordView extends AppCompatTextView {
    /**
     * The recorder is non-null only between a start and the next stop, and stop uses null to mean
     * nothing is recording.
     */
    private MediaRecorder recorder;
    private String path;
    private long startTime;
    private boolean cancel;

    public interface VoiceRecorderCallback {
        void onVoiceRecordStart();

        void onVoiceRecordComplete(String voiceFilePath, int seconds);
    }

    public ShowRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xCC000000);
        setTextColor(0xFFFFFFFF);
        setPadding(40, 40, 40, 40);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, VoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                callback.onVoiceRecordStart();
                cancel = false;
                start();
                setText("手指上滑，取消发送");
                setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_MOVE:
                // getY is relative to the pressed view, so a negative value means the finger is
                // above that view's top edge.
                cancel = event.getY() < 0;
                setText(cancel ? "松开手指，取消发送" : "手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_UP:
                setVisibility(GONE);
                int seconds = stop();
                // A press shorter than one second gives 0 seconds (800 ms truncates to 0), so it
                // is discarded and its file deleted just like a cancel.
                if (!cancel && seconds > 0 && new File(path).exists()) {
                    callback.onVoiceRecordComplete(path, seconds);
                } else if (path != null) {
                    new File(path).delete();
                }
                return true;
            // Other actions, such as a system cancel, stop the recorder and hide the overlay
            // without calling back, and return false.
            default:
                setVisibility(GONE);
                stop();
                return false;
        }
    }

    private void start() {
        // Each recording gets a new file named by the current time in milliseconds inside the
        // voice directory.
        path = PathUtil.getInstance().getVoicepath() + "/" + System.currentTimeMillis() + ".amr";
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            LogUtil.w("ShowRecordView", "record failed: " + e);
            stop();
        }
    }

    /**
     * 停止录音，返回录了几秒（不到 1 秒为 0）
     */
    private int stop() {
        if (recorder == null) {
            return 0;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            LogUtil.w("ShowRecordView", "stop failed: " + e);
        }
        // release and the reset to null run even when stop threw, so a failed stop still frees the
        // recorder.
        recorder.release();
        recorder = null;
        // Integer division truncates, so 2,900 ms of recording reports 2 seconds.
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }
}
