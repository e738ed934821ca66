/*
 * Hosts a web page in a WebView whose address comes from the launching Intent's "url" extra, shows
 * the page title in the bar, and wires in JavaScript, downloads, permission requests and file
 * upload. initView must run before initData, because initData attaches clients and a download
 * listener to the WebView that initView looks up. MyChromeClient starts file picks with
 * startActivityForResult and keeps the page's callback in mUploadMessage or mUploadMessage5.
 * onActivityResult later hands the chosen file back and clears that field, so each flow has at
 * most one pick pending. Page script can close the screen through the object registered as
 * "molinExt".
 */
package com.garrotix.pro.xuntong.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;

public class WorkSheetServiceActivity extends BaseActivity {
    public final static String NO_TITLE = "NO_TITLE";
    /**
     * Request codes that let onActivityResult tell the single-Uri picker flow (5173) from the
     * Uri-array flow (5174).
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    private WebView webView;
    /**
     * Page callbacks waiting for a picked file; each is set when a picker is launched and nulled
     * once onActivityResult has answered it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage5;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        setContentView(R.layout.activity_worksheet_service);
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 开启JavaScript支持

        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);// 设置webview推荐使用的窗口，使html界面自适应屏幕

        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(getApplicationContext().getCacheDir()
                .getAbsolutePath());
        settings.setAppCacheEnabled(true);

        // Page script reaches JsInteraction as window.molinExt; the methods marked
        // @JavascriptInterface are the ones the page can call.
        webView.addJavascriptInterface(new JsInteraction(), "molinExt");
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history; only when there is no earlier page does it
        // fall through to the default handling, which leaves the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Placeholder until onReceivedTitle or onPageFinished supplies the page's own title.
        tv_title.setText("正在加载...");
        webView.setWebChromeClient(new MyChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Re-reads the title once loading ends and keeps the current text when the page
                // has no title.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    tv_title.setText(title);
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not fetched here: the URL is handed to whatever external app can
                // view it, and a toast covers the case where no such app exists.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast("没有可以打开该下载的应用");
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // A missing or empty "url" extra leaves the WebView blank.
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the activity's own teardown has run.
        webView.destroy();
    }

    @SuppressLint("NewApi")
    public class MyChromeClient extends WebChromeClient {

        // 处理javascript中的alert
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Confirming at once and returning true means no dialog is shown and the page's script
            // carries on as if OK had been pressed.
            result.confirm();
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Grants exactly the requested resources when isOwnServer accepts the request's origin
            // and denies otherwise; below Lollipop the request is left unanswered.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 只有本应用服务器的页面可以使用摄像头、麦克风
                if (JavaRemoteUtils.isOwnServer(request.getOrigin().toString())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        }

        // 设置应用程序的标题title
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (title != null) {
                tv_title.setText(title);
            }
        }

        /**
         * android 3.0以下(不包括3.0)调用的方法
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // The shorter overloads forward to the three-argument form, filling in default
            // arguments.
            openFileChooser(uploadMsg, "*/*");
        }

        /**
         * android 3.0-4.0 之间(不包括)调用的方法
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            openFileChooser(uploadMsg, acceptType, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            // acceptType and capture are not used: the picker always asks for any openable file,
            // and the callback is kept until onActivityResult answers it.
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(intent, "文件浏览"),
                    FILECHOOSER_RESULTCODE);
        }

        // android5.0及更高版本调用的方法
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            // A pick still pending from an earlier request is answered with null, so that page is
            // not left waiting, before the new callback replaces it.
            if (mUploadMessage5 != null) {
                mUploadMessage5.onReceiveValue(null);
                mUploadMessage5 = null;
            }
            mUploadMessage5 = uploadMsg;
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
            } catch (ActivityNotFoundException e) {
                // With no app to pick from, the callback is dropped and false tells the WebView
                // this client is not handling the request.
                mUploadMessage5 = null;
                return false;
            }
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) { // 处理 Android < 5.0的回调
            if (null == mUploadMessage)
                return;
            // A cancelled result or missing Intent delivers null, which tells the page no file was
            // chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) { // 处理 Android 5.0的回调
            if (null == mUploadMessage5)
                return;
            // parseResult turns the result code and Intent into the Uri array, or null when the
            // pick was cancelled.
            mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(
                    resultCode, data));
            mUploadMessage5 = null;
        }
    }

    @Override
    public Handler getHandler() {
        // This screen posts no messages of its own, so it supplies no handler.
        return null;
    }

    public class JsInteraction {
        @JavascriptInterface
        public void closeWindow() {
            // Lets page script close this activity.
            finish();
        }

        public void goActivity(String userId) {
        }
    }
}
