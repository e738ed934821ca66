/*
 * Stand-in for the small-video recorder's MediaRecorderActivity (com.mabeijianxi.smallvideorecord2),
 * which no registry here serves. The camera is a device, so this is a plain stand-in: its
 * "录制" button writes a minimal MP4 (file type, a movie header of the configured minimum length,
 * no tracks) into JianXiCamera's video folder, then starts the activity named by the caller with
 * the file's path in the extra "video_uri" (CLEAR_TOP | SINGLE_TOP, so a running instance gets it
 * in onNewIntent) and closes.
 */
package com.mabeijianxi.smallvideorecord2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaRecorderActivity extends Activity {

    public static final String OVER_ACTIVITY_NAME = "over_activity_name";
    public static final String MEDIA_RECORDER_CONFIG_KEY = "media_recorder_config_key";
    public static final String VIDEO_URI = "video_uri";

    public static void goSmallVideoRecorder(Activity activity, String overGOActivityName, MediaRecorderConfig config) {
        activity.startActivity(new Intent(activity, MediaRecorderActivity.class)
                .putExtra(OVER_ACTIVITY_NAME, overGOActivityName)
                .putExtra(MEDIA_RECORDER_CONFIG_KEY, config));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView note = new TextView(this);
        note.setText("此设备没有摄像头，录制将生成一段空白视频");
        root.addView(note);
        Button record = new Button(this);
        record.setText("录制");
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record();
            }
        });
        root.addView(record);
        setContentView(root);
    }

    private void record() {
        MediaRecorderConfig config = (MediaRecorderConfig) getIntent().getSerializableExtra(MEDIA_RECORDER_CONFIG_KEY);
        String folder = JianXiCamera.getVideoCachePath();
        File dir = folder == null ? getCacheDir() : new File(folder);
        dir.mkdirs();
        File video = new File(dir, System.currentTimeMillis() + ".mp4");
        try {
            writeMp4(video, config == null ? 0 : config.getRecordTimeMin());
        } catch (IOException e) {
            Toast.makeText(this, "视频保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String over = getIntent().getStringExtra(OVER_ACTIVITY_NAME);
        if (over != null) {
            startActivity(new Intent().setClassName(this, over)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(VIDEO_URI, video.getPath()));
        }
        finish();
    }

    /** ISO base media file: ftyp, moov holding only mvhd (timescale 1000), empty mdat. */
    private static void writeMp4(File file, int durationMillis) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            out.writeInt(116);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);                      // version 0, no flags
            long now = System.currentTimeMillis() / 1000 + 2082844800L; // seconds since 1904
            out.writeInt((int) now);
            out.writeInt((int) now);
            out.writeInt(1000);
            out.writeInt(Math.max(durationMillis, 0));
            out.writeInt(0x00010000);             // rate 1.0
            out.writeShort(0x0100);               // volume 1.0
            out.write(new byte[10]);
            int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int value : matrix) {
                out.writeInt(value);
            }
            out.write(new byte[24]);
            out.writeInt(1);                      // next track id
            out.writeInt(8);
            out.writeBytes("mdat");
        }
    }
}
