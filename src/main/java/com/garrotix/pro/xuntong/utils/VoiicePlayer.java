/*
 * Keeps a single MediaPlayer and the icon of the message being played. playVoice first stops any
 * previous playback, which releases its player and restores its icon to the static image, then
 * starts the new one. Completion and playback errors also go through stopPlayVoice, the single
 * place where playback state is torn down.
 */
package com.garrotix.pro.xuntong.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.bean.ChatRecord;

/**
 * 语音消息的播放，一次只放一条；播放时消息的图标是动画，停下时换回静态图标
 */
public class VoiicePlayer {
    private static VoiicePlayer instance;
    private MediaPlayer player;
    private String msgId;
    private ImageView icon;
    private boolean isSend;

    /**
     * The context is not used; one player is shared by the whole process.
     */
    public static synchronized VoiicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new VoiicePlayer();
        }
        return instance;
    }

    /**
     * 最近播放的消息 id
     */
    public String getMsgId() {
        return msgId;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void playVoice(String path, ChatRecord record, ImageView icon, boolean isSend, String msgId) {
        stopPlayVoice();
        // The id is recorded before preparing, so it names the last requested message even when
        // playback failed.
        this.msgId = msgId;
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            // When the clip ends, the same teardown releases the player and restores the icon.
            player.setOnCompletionListener(mp -> stopPlayVoice());
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogUtil.w("VoiicePlayer", "play failed: " + e);
            // The new icon has not been stored yet, so a failure leaves it unchanged and only
            // releases the player.
            stopPlayVoice();
            return;
        }
        this.icon = icon;
        // isSend is kept so stopPlayVoice restores the matching static sent or received icon.
        this.isSend = isSend;
        icon.setImageResource(isSend ? R.drawable.rc_an_voice_sent : R.drawable.rc_an_voice_receive);
        ((AnimationDrawable) icon.getDrawable()).start();
    }

    public void stopPlayVoice() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (icon != null) {
            icon.setImageResource(isSend ? R.drawable.rc_ic_voice_sent : R.drawable.rc_ic_voice_receive);
            icon = null;
        }
    }
}
