/*
 * Robolectric tests for two screens that need no sign-in: a system notice built from an
 * MPublishMsg passed in the intent, and the in-app web page built from a url extra. text reads a
 * TextView by id. ask feeds a camera permission request from a given origin into the page's
 * WebChromeClient and reports whether it was granted or denied. The web test takes one page
 * through loading, taking the title, going back, answering permissions and closing from script.
 */
package com.garrotix.pro.xuntong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.db.bean.MPublishMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Calendar;

/**
 * A system notice (PublishMsgShowActivity) and the in-app web page (WorkSheetServiceActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndWebPageTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String ask(WebChromeClient chrome, String origin) {
        // A one-element array lets the anonymous request record the answer; it stays null if the
        // client neither grants nor denies.
        String[] answer = {null};
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            // Only video capture is requested, so the two calls in the test differ in their origin
            // alone.
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answer[0] = "granted"; }
            public void deny() { answer[0] = "denied"; }
        });
        return answer[0];
    }

    @Test
    public void aNoticeShowsItsTitleSenderTimeAndLines() {
        MPublishMsg notice = new MPublishMsg();
        notice.setMsgTile("停电通知");
        notice.setSenderName("物业服务中心");
        // The body holds a bare carriage return, which the screen must show as a newline.
        notice.setMsg("明天停电。\r请提前准备。");
        Calendar time = Calendar.getInstance();
        // Calendar.set leaves the current seconds in place, but the shown time stops at minutes,
        // so they don't change the text.
        time.set(2024, Calendar.MARCH, 5, 8, 30);
        notice.setAcceptTime(time.getTime());
        // The notice travels as the publishMsg extra, so MPublishMsg must be parcelable or
        // serializable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishMsgShowActivity.class).putExtra("publishMsg", notice);
        PublishMsgShowActivity show = Robolectric.buildActivity(PublishMsgShowActivity.class, intent).setup().get();

        // The header keeps a fixed title, separate from the notice's own title shown below it.
        assertEquals("系统通知", text(show, R.id.tv_title));
        assertEquals("停电通知", text(show, R.id.msg_title));
        assertEquals("物业服务中心", text(show, R.id.senderName));
        assertEquals("2024-03-05 08:30", text(show, R.id.publishTime));
        assertEquals("明天停电。\n请提前准备。", text(show, R.id.msg));
    }

    @Test
    public void theWebPageLoadsTakesThePageTitleGoesBackAndClosesFromScript() throws Exception {
        String url = "http://127.0.0.1:8090/workflow/myProcess.jsp?token=t1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkSheetServiceActivity.class).putExtra("url", url);
        WorkSheetServiceActivity page = Robolectric.buildActivity(WorkSheetServiceActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        // The url extra is loaded unchanged, and the title shows a loading text until the page
        // reports its own.
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals("正在加载...", text(page, R.id.tv_title));
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // The title is delivered by calling the chrome client directly, because the shadow WebView
        // loads no real page.
        shadow.getWebChromeClient().onReceivedTitle(web, "我的工单");
        assertEquals("我的工单", text(page, R.id.tv_title));

        // A second load gives the view a history entry, so back is consumed (onKeyDown returns
        // true) and the activity stays open.
        web.loadUrl("http://127.0.0.1:8090/workflow/processShow.jsp?token=t1");
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(page.isFinishing());

        // camera and microphone for the app's own pages only
        assertEquals("granted", ask(shadow.getWebChromeClient(), "http://127.0.0.1:8090"));
        assertEquals("denied", ask(shadow.getWebChromeClient(), "https://www.site.example"));

        // The bridge is looked up under the name molinExt and its closeWindow is called
        // reflectively, as a page script would call it, which must finish the activity.
        Object js = shadow.getJavascriptInterface("molinExt");
        js.getClass().getMethod("closeWindow").invoke(js);
        assertTrue(page.isFinishing());
    }
}
