/*
 * Scans codes with the camera through a ZXingView and routes each decoded text. The view starts
 * the camera and spotting on resume, stops the camera on stop and is released on destroy. The
 * flashlight button toggles the torch and tracks its state in lightopen. Web addresses open in
 * WorkSheetServiceActivity, with two cases for the app's own server: the session token is
 * appended, or, when the urlType parameter is mch, a mall code is first fetched from the main
 * server. Other text is handed back to the caller, opened as a pickup link from JSON, or shown as
 * plain text.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.bumptech.glide.Glide;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.Util;
import com.garrotix.rpc.ICallRemoteJavaResponder;
import com.garrotix.rpc.JavaRemoteCallClient;
import com.yuyh.library.imgsel.utils.StatusBarCompat;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class QrCodeActivity extends BaseActivity implements QRCodeView.Delegate {
    /**
     * Key of the Intent extra that returns the raw scanned text when the caller set the browser
     * extra.
     */
    public static final String BAR_CODE_RESULT = "bar_code_result";
    private boolean lightopen = false;
    private ImageView gobackbutton;
    private ImageView flashlight;
    private QRCodeView mQRCodeView;

    @Override
    public void initView() {
        setContentView(R.layout.activity_qrcode);
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        gobackbutton = (ImageView) findViewById(R.id.gobackbutton);
        flashlight = (ImageView) findViewById(R.id.flashlight);
        mQRCodeView.setDelegate(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        StatusBarCompat.compat(QrCodeActivity.this, ContextCompat.getColor(this,
                R.color.alpha_black));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mQRCodeView.startCamera();
        mQRCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQRCodeView.onDestroy();
    }

    @Override
    public void initListener() {
        gobackbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        flashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!lightopen) {
                    lightopen = true;
                    mQRCodeView.openFlashlight();
                    Glide.with(QrCodeActivity.this).load(R.drawable.light_open).into(flashlight);
                } else {
                    lightopen = false;
                    mQRCodeView.closeFlashlight();
                    Glide.with(QrCodeActivity.this).load(R.drawable.light_close).into(flashlight);
                }
            }
        });

    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeSuccess(final String result) {
        // A short vibration confirms every decode, before the text is checked.
        Util.vibrate(this, 200);
        if (!TextUtils.isEmpty(result)) {
            // The "http" test alone already matches https addresses. The test uses a lower-cased
            // copy, so upper-case schemes count too.
            if (result.toLowerCase().startsWith("http") || result.toLowerCase().startsWith("https")) {
                // 令牌和商城授权码只发给本应用的服务器，别的网址只打开页面
                boolean ownServer = JavaRemoteUtils.isOwnServer(result);
                // The mch branch only requests a code. Nothing happens if the client is null or
                // the returned data is empty, and the scanner screen then stays open.
                if (ownServer && "mch".equalsIgnoreCase(getUrlParams(result,"urlType"))){
                    Log.e("result===",result);
                    JavaRemoteCallClient client = JavaRemoteUtils.getMainServer();
                    if (client!= null){
                            client.callRemoteMethod("publishPointManger", "createMalltoken", new ICallRemoteJavaResponder() {
                                @Override
                                public void onResult(Object obj) {
                                    // The reply is read as a Map and its "data" entry as the code.
                                    // Navigation runs through runOnUiThread so that views and
                                    // activities are touched on the main thread.
                                    String code = (String)((Map)obj).get("data");
                                    if (!TextUtils.isEmpty(code)) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    URI uri = new URI(result);
                                                    String url = uri.getScheme() + "://" + uri.getAuthority() + "/preauth?code=" + code + "&redirect=" + URLEncoder.encode(result, "utf-8");
                                                    Log.e("url===", url);
                                                    Intent intent = new Intent(QrCodeActivity.this, WorkSheetServiceActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("url", url);
                                                    goActivity(intent);
                                                    finish();
                                                } catch (URISyntaxException | UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onStatus(Object status) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("授权不可用");
                                        }
                                    });
                                }
                            }, new Object[]{SysConfig.curAgent.getAgentId()});
                    }
                }else {
                    String webUrl = result.trim();
                    if (TextUtils.isEmpty(webUrl)) return;
                    // The separator depends on whether the address already has a query. If a ? is
                    // present, & is used; otherwise ? starts the query.
                    if (ownServer && webUrl.indexOf("?") >= 0) {
                        webUrl += "&token=" + SysConfig.sysToken;
                    } else if (ownServer) {
                        webUrl += "?token=" + SysConfig.sysToken;
                    }
                    Intent intent = new Intent(this, WorkSheetServiceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("url", webUrl);
                    goActivity(intent);
                    finish();
                }
            } else {
                // Callers that set browser get the text back in the result and nothing else is
                // opened. Every path in this branch then finishes.
                if (getIntent().getBooleanExtra("browser", false)) {
                    Intent intent = new Intent();
                    intent.putExtra(BAR_CODE_RESULT, result);
                    setResult(RESULT_OK, intent);
                }else {
                    try {
                        // Text that parses as JSON and has both type and sourceId opens the pickup
                        // page with those two values as query parameters. Other JSON, or text that
                        // is not JSON, is shown as it is in QrCodeResultActivity.
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("type") && jsonObject.has("sourceId")) {
                            Intent intent = new Intent(this, NoTitleWebActivity.class);
                            intent.putExtra("path_url","https://shop.example/self-mention?type="+jsonObject.getString("type") + "&sourceId="+jsonObject.getString("sourceId"));
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(this, QrCodeResultActivity.class).putExtra("result", result));
                        }
                    } catch (Exception ignored) {
                        startActivity(new Intent(this, QrCodeResultActivity.class).putExtra("result", result));
                    }
                }
                finish();
            }
        } else {
            showToast("无法识别二维码");
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        showToast("无法打开摄像头");
        finish();
    }

    /**
     * Returns the value of the first &-separated query segment that starts with paramName, or ""
     * if none does. Without a ?, the whole string is searched, since indexOf gives -1 and the
     * substring starts at 0. The value is the segment with every copy of the name and every =
     * removed, so for "x?a=1&urlType=mch" and urlType the result is mch.
     */
    private String getUrlParams(String url, String paramName){
        String query = url.substring(url.indexOf("?")+1);
        String[] split = query.split("&");
        String value = "";
        for (String s : split) {
            if (s.startsWith(paramName)){
                value = s.replace(paramName, "").replace("=", "");
                break;
            }
        }
        return value;
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
