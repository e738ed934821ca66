/*
 * Exercises each chat media type end to end against a local server: zhangsan signs in, opens his
 * chat with lisi, sends an image, voice note, video, file or place, and checks what lisi's
 * connection receives and what the server stores. Each test then has lisi send the same payload
 * back, so the chat's second row is a received message, and clicks it to check how a receiver
 * opens it. signIn builds the shared state in order: server, contact list, main activity, online
 * state, lisi's peer, then the chat. Rows are read through rows and row, which lay out the message
 * list so click listeners exist.
 */
package com.garrotix.pro.xuntong.fragment;

import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.Session.Peer;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.activity.ChatActivity;
import com.garrotix.pro.xuntong.activity.ChooseMapActivity;
import com.garrotix.pro.xuntong.activity.FileHomeActivity;
import com.garrotix.pro.xuntong.activity.MainActivity;
import com.garrotix.pro.xuntong.activity.MapLookActivity;
import com.garrotix.pro.xuntong.activity.PhotoShowActivity;
import com.garrotix.pro.xuntong.bean.AcceptUserInfo;
import com.garrotix.pro.xuntong.bean.AudioBean;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.FileBean;
import com.garrotix.pro.xuntong.bean.ImageBean;
import com.garrotix.pro.xuntong.bean.LocationBean;
import com.garrotix.pro.xuntong.bean.VideoBean;
import com.garrotix.pro.xuntong.db.MessageDB;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.utils.PathUtil;
import com.garrotix.pro.xuntong.utils.VoiicePlayer;
import com.google.gson.Gson;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.yuyh.library.imgsel.ImgSelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.StubServer;

/**
 * The chat's media as the app runs them after sign-in: zhangsan (a1) sends from the
 * extension panel of his chat with his colleague lisi (a2), a Peer on the stand-in's IM host;
 * lisi's copy comes back to zhangsan's open chat, where it is opened as a receiver opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    /**
     * Server session from Session.signIn; stop hands it back to Session.end together with the main
     * activity.
     */
    private StubServer server;
    private ActivityController<MainActivity> main;
    /**
     * lisi's own connection, used both to observe what zhangsan sends and to send messages back.
     */
    private Peer lisi;
    /**
     * Kept beside chat so tests can pause, resume, destroy or deliver new intents to the chat
     * activity.
     */
    private ActivityController<ChatActivity> chatController;
    private ChatActivity chat;

    /**
     * Saves lisi as a contact before the chat is built, because the chat's intent carries
     * ContactManager.findContact("a2"), which looks up the saved list.
     */
    @Before
    public void signIn() throws Exception {
        server = Session.signIn("zhangsan");
        WMAgent colleague = WMAgent.createWMAgent(server.store().publicAgent(server.store().account("lisi")));
        // Ties the contact to zhangsan's agent id a1 so the saved worker list belongs to him.
        colleague.setOwnerAgentId("a1");
        ContactManager.saveWorkerList(new ArrayList<WMAgent>(Collections.singletonList(colleague)));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The chat is opened only after the app reports online state 1; a chat opened earlier
        // could send before the connection exists.
        waitFor(() -> SysConfig.netonlineState == 1);
        lisi = new Peer(server, "lisi");
        chatController = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("key_chat_object", (Serializable) ContactManager.findContact("a2"))).setup();
        chat = chatController.get();
        // Runs 200 ms of queued main-looper work so the chat has finished setting up before a test
        // acts on it.
        idle(200);
    }

    @After
    public void stop() {
        // Closes lisi's connection before the session ends so the server is not stopped under an
        // open peer.
        lisi.nc.close();
        Session.end(server, main);
    }

    /**
     * Advances the paused main looper's clock by millis, running every task due within that time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drags the map by dx, dy pixels and lifts the finger. */
    private static void drag(View map, float dx, float dy) {
        // Sends down at the origin and then move and up at (dx, dy), so the whole drag is one
        // step; dragging by (10, 20) gives down (0,0), move (10,20), up (10,20).
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            boolean down = action == MotionEvent.ACTION_DOWN;
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, down ? 0 : dx, down ? 0 : dy, 0));
        }
    }

    /** Taps the extension panel's item at index (图片, 小视频, 文件, 位置, 常用语). */
    private void extension(int index) {
        // The extension panel is a GridView; performItemClick passes the index as both position
        // and id, with no item view.
        GridView extend = chat.findViewById(R.id.extend_view);
        extend.performItemClick(null, index, index);
    }

    private int rows() {
        return ((ListView) chat.findViewById(R.id.lv_message)).getCount();
    }

    /** The chat row at position as the list shows it (laid out, with its listeners). */
    private View row(int position) {
        // The list is measured and laid out at 1080 by 5000 pixels so its rows are created as
        // child views with their click listeners attached.
        ListView list = chat.findViewById(R.id.lv_message);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // Child views are indexed from the first visible row, so position is offset by
        // getFirstVisiblePosition.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** lisi sends zhangsan a message of this media type and payload; it shows in the open chat. */
    private void lisiSends(int mediaType, String message) throws InterruptedException {
        // The row count is taken before sending so the wait below can detect exactly one new row.
        final int before = rows();
        ChatRecord r = new ChatRecord();
        r.setCreatorId("a2");
        r.setAcceptId("a1");
        r.setMediaType(mediaType);
        r.setMessage(message);
        AcceptUserInfo to = new AcceptUserInfo();
        // The receiver is addressed by client id a1 with search type "0", the addressing
        // lisi.call("sendMsg") is given here for a one-to-one message.
        to.setClientId("a1");
        to.setSearchType("0");
        lisi.call("sendMsg", r, to);
        waitFor(() -> rows() == before + 1);
    }

    /**
     * Reads a whole HTTP response body, used to compare what the server stores with the bytes that
     * were sent.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void anImageIsPickedUploadedSentAndOpenedFullSize() throws Exception {
        // Writes a real 640 by 480 JPEG into the cache so the selector and the upload have a file
        // to work on.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        extension(0);
        // The chat asks for the image selector with startActivityForResult; its intent is reused
        // to route the selector's result back.
        IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ImgSelActivity.class.getName(), pick.intent.getComponent().getClassName());
        ImgSelActivity selector = Robolectric.buildActivity(ImgSelActivity.class, pick.intent).setup().get();
        // The selector in turn starts a system chooser; answering it with the photo's file Uri
        // lets the selector produce its own result.
        Intent chooser = shadowOf(selector).getNextStartedActivityForResult().intent;
        shadowOf(selector).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The selector's result code and intent are passed on unchanged, as the system would
        // return them to the chat.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // The sent row appears at once, before the upload has finished.
        assertEquals(1, rows());

        waitFor(() -> lisi.last() != null);
        assertEquals(1, lisi.last().getMediaType());
        String url = new Gson().fromJson(lisi.last().getMessage(), ImageBean.class).getUrl();
        // The image message carries the server's chatTranFile URL, not a local path.
        assertTrue(url, url.startsWith(server.base() + "/site/chatTranFile/"));
        byte[] jpeg = get(url);
        // The first two bytes the JPEG format starts with, showing the uploaded body is the image
        // itself.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);

        // lisi sends back the same image payload, so row 1 is a received image.
        lisiSends(1, lisi.last().getMessage());
        row(1).findViewById(R.id.fl_mesg_content).performClick();
        Intent show = Session.started(chat, PhotoShowActivity.class);
        assertEquals(Collections.singletonList(url), show.getStringArrayListExtra("imsgurls"));
        PhotoShowActivity photos = Robolectric.buildActivity(PhotoShowActivity.class, show).setup().get();
        // One image in the list gives the counter "1/1".
        assertEquals("1/1", ((TextView) photos.findViewById(R.id.tv_title)).getText().toString());
        ViewPager pager = photos.findViewById(R.id.vp_photos);
        // Glide loads asynchronously, so the test waits until the single page holds a loaded
        // bitmap drawable.
        waitFor(() -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void aVoiceNoteIsRecordedUploadedSentAndPlayedByTheReceiver() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every media source reports a 2000 ms duration and no preparation delay, so playback can
        // start without decoding the file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        chat.findViewById(R.id.btn_voice).performClick();
        View speak = chat.findViewById(R.id.btn_press_speak);
        // Pressing the speak button starts the recorder, whose output path is only known after
        // this.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // the microphone: Robolectric's MediaRecorder records nothing, so the sound is written here
        MediaRecorder recorder = (MediaRecorder) Session.field(chat.findViewById(R.id.show_record_view), "recorder");
        byte[] sound = "#!AMR\n<two seconds>".getBytes(StandardCharsets.UTF_8);
        // The bytes are written to the recorder's output path, which is the file the chat later
        // uploads.
        Files.write(Paths.get(shadowOf(recorder).getOutputPath()), sound);
        // The press is held for longer than two seconds; the note's length is asserted as 2 below.
        Thread.sleep(2100);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(1, rows());

        waitFor(() -> lisi.last() != null);
        assertEquals(2, lisi.last().getMediaType());
        AudioBean audio = new Gson().fromJson(lisi.last().getMessage(), AudioBean.class);
        assertEquals(2, audio.getLegnth());
        assertTrue(audio.getRemotepath(), audio.getRemotepath().endsWith(".amr"));
        // The uploaded voice file is byte for byte what was written at the output path.
        assertArrayEquals(sound, get(audio.getRemotepath()));

        // lisi's own copy has another local name: the receiver downloads it before playing
        audio.setLocalpath("lisi.amr");
        lisiSends(2, audio.tojson());
        // A received voice note shows the unplayed marker until it has been played.
        View unplayed = row(1).findViewById(R.id.playstatusicon);
        assertEquals(View.VISIBLE, unplayed.getVisibility());
        row(1).findViewById(R.id.fl_mesg_content).performClick();
        VoiicePlayer player = VoiicePlayer.getInstance(chat);
        // VoiicePlayer is a singleton per context; playback starts only after the download
        // finishes, hence the wait.
        waitFor(player::isPlaying);
        // The file name is the text after the last slash, so ".../x.amr" gives "x.amr"; the
        // download is stored under the voice folder with that name.
        String name = audio.getRemotepath().substring(audio.getRemotepath().lastIndexOf('/') + 1);
        assertArrayEquals(sound, Files.readAllBytes(Paths.get(PathUtil.getInstance().getVoicepath(), name)));
        String id = ((ChatRecord) ((ListView) chat.findViewById(R.id.lv_message)).getItemAtPosition(1)).getId();
        assertEquals(id, player.getMsgId());
        // Playing marks the stored record as played with "1"; the first record of the newest page
        // of the chat with a2 is checked.
        assertEquals("1", MessageDB.newInstance().getChatRecordPage("a2", 0, 15).get(0).getPlayed());
        // A second click on the playing note stops it.
        row(1).findViewById(R.id.fl_mesg_content).performClick();
        assertFalse(player.isPlaying());
    }

    @Test
    public void aVideoIsRecordedUploadedSentAndPlaysInline() throws Exception {
        // The recorder activity needs camera permission before it can record.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        extension(1);
        Intent record = Session.started(chat, MediaRecorderActivity.class);
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class, record).setup().get();
        // The recorder's button labelled "录制" finishes recording and starts the chat with the
        // video.
        Session.withText(recorder.getWindow().getDecorView(), "录制").performClick();
        // ChatActivity is singleTask: the recorder's intent comes to the open chat
        chatController.newIntent(Session.started(recorder, ChatActivity.class));
        assertEquals(1, rows());

        waitFor(() -> lisi.last() != null);
        assertEquals(3, lisi.last().getMediaType());
        VideoBean video = new Gson().fromJson(lisi.last().getMessage(), VideoBean.class);
        assertTrue(video.getRemotepath(), video.getRemotepath().endsWith(".mp4"));
        // The bytes at the sender's local path match the uploaded video.
        assertArrayEquals(Files.readAllBytes(Paths.get(video.getLocalpath())), get(video.getRemotepath()));

        // A local path that is not on this device; the next assertion shows the row's player is
        // given the remote path.
        video.setLocalpath("/lisi/phone/v.mp4");
        lisiSends(3, video.tojson());
        JZVideoPlayerStandard player = row(1).findViewById(R.id.video_player);
        assertEquals(video.getRemotepath(), player.getCurrentUrl());
        // Marks the Wi-Fi tip as already shown so the start click goes on to preparing, as
        // asserted below.
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
        player.startButton.performClick();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
    }

    /** The row of list whose texts hold text. */
    private static int rowWith(ListView list, String text) {
        // Each row's view is built fresh from the adapter with no recycled view, so rows off
        // screen are searched too.
        for (int i = 0; i < list.getCount(); i++) {
            if (Session.allText(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        // Fails with every row's texts, so a missing entry shows what the list held instead.
        throw new AssertionError(text + " not in " + Session.rowTexts(list));
    }

    @Test
    public void aFileIsChosenUploadedSentAndOpenedByTheReceiver() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A folder and PDF on external storage give the file browser something to list.
        File folder = new File(Environment.getExternalStorageDirectory(), "文档");
        folder.mkdirs();
        byte[] content = "%PDF-1.4 报价".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(folder, "报价单.pdf").toPath(), content);
        extension(2);
        IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The chat is paused while the browser is in front, as it would be on a device, and
        // resumed after the result.
        chatController.pause();
        ActivityController<FileHomeActivity> browser = Robolectric.buildActivity(FileHomeActivity.class, pick.intent).setup();
        ListView files = browser.get().findViewById(R.id.lv_files);
        // Entering the folder changes the browser's title to the folder name.
        Session.clickRow(files, rowWith(files, "文档|文件夹|"));
        assertEquals("文档", ((TextView) browser.get().findViewById(R.id.tv_title)).getText().toString());
        // Back inside a folder goes up one level instead of closing the browser.
        browser.get().onBackPressed();
        assertFalse(browser.get().isFinishing());
        Session.clickRow(files, rowWith(files, "文档|文件夹|"));
        Session.clickRow(files, rowWith(files, "报价单.pdf|"));
        // Choosing a file finishes the browser with the chosen file as its result.
        assertTrue(browser.get().isFinishing());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(browser.get()).getResultIntent());
        chatController.resume();
        assertEquals(1, rows());

        waitFor(() -> lisi.last() != null);
        // Files travel as media type 6.
        assertEquals(6, lisi.last().getMediaType());
        FileBean file = new Gson().fromJson(lisi.last().getMessage(), FileBean.class);
        assertEquals("报价单.pdf", file.getFileName());
        // The remote path is the server base, /site/chatTranFile/ and the file's id, with nothing
        // else appended.
        assertTrue(file.getRemotePath(), file.getRemotePath().equals(server.base() + "/site/chatTranFile/" + file.getId()));
        assertArrayEquals(content, get(file.getRemotePath()));

        lisiSends(6, lisi.last().getMessage());
        // Older started activities are cleared so the next one seen is the viewer this click
        // opens.
        shadowOf(chat).clearNextStartedActivities();
        row(1).findViewById(R.id.fl_mesg_content).performClick();
        // The receiver downloads the file first, so the viewer intent appears only later.
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer is given the downloaded copy, which must hold the original bytes.
        assertArrayEquals(content, Files.readAllBytes(Paths.get(view.getData().getPath())));
    }

    @Test
    public void aFileWithoutAnExtensionIsSentWithTheRestAndAFailedUploadOffersAResend() throws Exception {
        // One file has no extension and one has, so both name forms go through the same send.
        File readme = new File(RuntimeEnvironment.getApplication().getCacheDir(), "README");
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "报价单.pdf");
        Files.write(readme.toPath(), "说明".getBytes(StandardCharsets.UTF_8));
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        extension(2);
        IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The browser's result is a JSON array of paths under "files"; each File's string form is
        // its path.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("files", "[\"" + readme + "\",\"" + pdf + "\"]"));
        // Each chosen file becomes its own row, in the order given.
        assertEquals(2, rows());
        ListView list = chat.findViewById(R.id.lv_message);
        for (int i = 0; i < 2; i++) {
            String id = ((ChatRecord) list.getItemAtPosition(i)).getId();
            // The id is read inside the loop so each wait has its own effectively final value.
            waitFor(() -> lisi.received(id) != null);
        }
        assertArrayEquals("说明".getBytes(StandardCharsets.UTF_8),
                get(new Gson().fromJson(lisi.received(((ChatRecord) list.getItemAtPosition(0)).getId()).getMessage(), FileBean.class).getRemotePath()));

        // With the server stopped, the next upload cannot succeed.
        server.stop();
        extension(2);
        pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("files", "[\"" + pdf + "\"]"));
        assertEquals(3, rows());
        // A failed upload leaves its row with a visible resend button.
        waitFor(() -> row(2).findViewById(R.id.resendbutton).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aReceivedFileOrVoiceThatCannotBeDownloadedSaysSo() throws Exception {
        // A file message whose download the test expects to fail, as the toast below shows.
        FileBean gone = new FileBean();
        gone.setId("gone.pdf");
        gone.setFileName("不存在.pdf");
        gone.setRemotePath(server.base() + "/site/chatTranFile/gone.pdf");
        // FileBean is sent through its toString here, while the other beans use tojson.
        lisiSends(6, gone.toString());
        row(0).findViewById(R.id.fl_mesg_content).performClick();
        // A failed file download is reported with this toast.
        waitFor(() -> "文件下载失败！".equals(ShadowToast.getTextOfLatestToast()));

        AudioBean lost = new AudioBean();
        lost.setLegnth(3);
        lost.setLocalpath("lost.amr");
        lost.setRemotepath(server.base() + "/site/chatTranFile/lost.amr");
        // A voice note whose download fails reports "语音文件解析失败！" instead of playing.
        lisiSends(2, lost.tojson());
        row(1).findViewById(R.id.fl_mesg_content).performClick();
        waitFor(() -> "语音文件解析失败！".equals(ShadowToast.getTextOfLatestToast()));

        // the chat is left before the download fails
        row(1).findViewById(R.id.fl_mesg_content).performClick();
        // The chat is destroyed while the second download is still running.
        chatController.pause().stop().destroy();
        // One second of wall-clock time is let pass so the failed download returns after the chat
        // is gone and within this test.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
    }

    @Test
    public void aPlaceIsPickedOnTheMapSentAndLookedAtByTheReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The map screen needs coarse location permission for the device position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // the map search service is the stand-in server's
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(TencentSearch.HOST_META_DATA, server.base());
        extension(3);
        IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The chat is paused while the map picker is in front.
        chatController.pause();
        ChooseMapActivity map = Robolectric.buildActivity(ChooseMapActivity.class, pick.intent).setup().get();
        // before a fix there is no city to search in
        map.findViewById(R.id.iv_search).performClick();
        ((EditText) map.findViewById(R.id.et_search)).setText("南站");
        map.findViewById(R.id.tv_right).performClick();
        assertEquals("定位成功后才能搜索", ShadowToast.getTextOfLatestToast());
        // the device's fix, near 天安门
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        // Delivering a position makes the picker load four nearby places.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ListView nearby = map.findViewById(R.id.lv_location);
        waitFor(() -> nearby.getCount() == 4);
        assertTrue(Session.rowTexts(nearby).startsWith("天安门广场|北京市东城区东长安街|"));
        // the map settles near 北京南站 and back before the first reply: only the last one's places show
        drag(map.findViewById(R.id.map), 886, -2642);
        drag(map.findViewById(R.id.map), -886, 2642);
        waitFor(() -> nearby.getCount() >= 4);
        assertEquals(4, nearby.getCount());

        map.findViewById(R.id.iv_search).performClick();
        ((EditText) map.findViewById(R.id.et_search)).setText("南站");
        map.findViewById(R.id.tv_right).performClick();
        ListView found = map.findViewById(R.id.lv_search);
        waitFor(() -> found.getCount() > 0);
        // The search for "南站" returns exactly one place.
        assertEquals(1, found.getCount());
        assertTrue(Session.rowTexts(found).startsWith("北京南站|北京市丰台区永外大街车站路12号|"));
        // Choosing a search result replaces the nearby list with that single place.
        Session.clickRow(found, 0);
        waitFor(() -> nearby.getCount() == 1 && Session.rowTexts(nearby).startsWith("北京南站|"));
        // The confirm button finishes the picker with the chosen place, including its district.
        map.findViewById(R.id.tv_right).performClick();
        assertTrue(map.isFinishing());
        assertEquals("丰台区", shadowOf(map).getResultIntent().getStringExtra("location_district"));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        chatController.resume();

        waitFor(() -> lisi.last() != null);
        assertEquals(5, lisi.last().getMediaType());
        LocationBean place = new Gson().fromJson(lisi.last().getMessage(), LocationBean.class);
        assertEquals("北京南站", place.getName());
        // Coordinates are compared to within 1e-5 degrees.
        assertEquals(39.865195, place.getLat(), 1e-5);
        assertEquals(116.378495, place.getLng(), 1e-5);

        // lisi sends the place back, so row 1 is a received location.
        lisiSends(5, lisi.last().getMessage());
        assertEquals("北京南站", ((TextView) row(1).findViewById(R.id.tv_location_name)).getText().toString());
        shadowOf(chat).clearNextStartedActivities();
        row(1).findViewById(R.id.fl_mesg_content).performClick();
        MapLookActivity look = Robolectric.buildActivity(MapLookActivity.class, Session.started(chat, MapLookActivity.class)).setup().get();
        assertEquals("北京南站", ((TextView) look.findViewById(R.id.tv_title)).getText().toString());
        // The map view's centre is read from its private "center" field and must equal the sent
        // coordinates exactly.
        LatLng centre = (LatLng) Session.field(((MapView) look.findViewById(R.id.map)).getMap(), "center");
        assertEquals(place.getLat(), centre.getLatitude(), 0);
        assertEquals(place.getLng(), centre.getLongitude(), 0);
    }
}
