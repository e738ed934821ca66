/*
 * Hosts the app's main web page in a DWebView and connects it to native features. initView finds
 * the views and sets up the image picker. It then calls configWeb to attach the web clients and
 * the "nativeApp" bridge object, loads any URL the MainActivity already holds, and asks loadData
 * for a fresh authorization URL. The page calls JSInterFace methods for scanning, location,
 * payment, chat, dialing and navigation, and results go back through CompletionHandler or through
 * named page handlers such as "scanCode". Some state must survive between calls: upload links the
 * file chooser to onActivityResult, locationHandler links requestLocation to the permission
 * callbacks, and the receiver is registered in initView and removed in onDestroy.
 */
package com.garrotix.pro.xuntong.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.activity.ChatActivity;
import com.garrotix.pro.xuntong.activity.MainActivity;
import com.garrotix.pro.xuntong.activity.MyMoneyActivity;
import com.garrotix.pro.xuntong.activity.NoTitleWebActivity;
import com.garrotix.pro.xuntong.activity.QrCodeActivity;
import com.garrotix.pro.xuntong.activity.ScanLicensePlateActivity;
import com.garrotix.pro.xuntong.base.BaseFragment;
import com.garrotix.pro.xuntong.utils.DrawInfo;
import com.garrotix.pro.xuntong.utils.OpenShopManager;
import com.garrotix.pro.xuntong.utils.Util;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

/**
 * Implements PermissionCallbacks so that EasyPermissions, fed from onRequestPermissionsResult, can
 * report grants and denials back to onPermissionsGranted and onPermissionsDenied.
 */
public class WebFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    private DWebView webView;
    private LinearLayout progressBar;
    private TextView tv_reload, tvInfo;
    private ProgressBar progress;
    private ImageLoader imageLoader;
    /**
     * The WebView's pending file-chooser callback, set in onShowFileChooser. onActivityResult must
     * call onReceiveValue on it exactly once and then clear it, whether images were picked or the
     * picker was cancelled.
     */
    private ValueCallback upload;
    private static final int REQ_IMAGE = 12;
    /**
     * Both openScan and scanCodeTask use this code, so onActivityResult tells the scan kinds apart
     * by the extras in the result, not by the request code.
     */
    private static final int REQ_SCAN = 14;
    /**
     * Action of the local broadcast that makes the page run its "callPayStatus" handler.
     */
    public static final String CAST_ACTION = "refresh_pay_status";
    private ImgSelConfig imgSelConfig;
    private IWXAPI api;
    /**
     * The location manager and listener are created lazily in location(). The listener is nulled
     * after each answer so the next request builds a fresh one.
     */
    private TencentLocationManager manager;
    private TencentLocationListener locationListener;
    /**
     * Holds the page's callback while the location permission prompt is open. onPermissionsGranted
     * or onPermissionsDenied completes it and then clears it.
     */
    private CompletionHandler locationHandler;
    /**
     * Passed to fragment.requestPermissions in requestLocation. The result returns through
     * onRequestPermissionsResult and EasyPermissions.
     */
    private static final int REQ_LOCATION = 0;

    public static final int REQ_CAMERA = 111;

    public WebFragment() {
    }

    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These options go to QbSdk.initTbsSettings here, before any X5 WebView from the layout is
        // created.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        if (getActivity() != null) {
            // The same app id is used to create the API and to register it. payWechat sends its
            // requests through this instance.
            api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 页面等着定位：授权后定位
        if (requestCode == REQ_LOCATION && locationHandler != null) {
            location(locationHandler);
            locationHandler = null;
        }
    }


    /**
     * Builds the receiver only once but registers it on every call. It is paired with
     * unRegisterLocalBroadCast in onDestroy.
     */
    private void registerLocalBroadCast() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Null intents and any other action are ignored. The action is compared
                    // case-insensitively.
                    if (intent == null) return;
                    String action = intent.getAction();
                    if (!CAST_ACTION.equalsIgnoreCase(action)) return;
                    // webView is null after onDestroy, so a late broadcast does nothing.
                    if (webView != null) {
                        webView.callHandler("callPayStatus", new Object[]{}, new OnReturnValue<Object>() {
                            @Override
                            public void onValue(Object retValue) {
                                Log.e("onReceiveValue", retValue.toString());
                            }
                        });
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter(CAST_ACTION);
        intentFilter.setPriority(1000);
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Needs the activity to reach LocalBroadcastManager. The receiver field is kept, not cleared.
     */
    private void unRegisterLocalBroadCast() {
        if (receiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    @Override
    protected void initView(View v) {
        Log.e("initView", "initView");
        tvInfo = v.findViewById(R.id.tvInfo);
        webView = v.findViewById(R.id.webLoadView);
        progressBar = v.findViewById(R.id.progressBar);
        tv_reload = v.findViewById(R.id.tv_reload);
        progress = v.findViewById(R.id.progress);
        // Glide loader that the image selector uses to draw thumbnails.
        imageLoader = new ImageLoader() {

            @Override
            public void displayImage(Context context, String path, final ImageView imageView) {
                Glide.with(context).load(path).
                        into(imageView);
            }

        };
        // The default picker is single choice with crop and camera. onShowFileChooser later
        // overwrites multiSelect and toCamera on this shared config for each request.
        imgSelConfig = new ImgSelConfig.Builder(imageLoader)
                .statusBarColor(ContextCompat.getColor(getActivity(), R.color.web_status))
                .titleBgColor(ContextCompat.getColor(getActivity(), R.color.web_status))
                .multiSelect(false)
                .needCrop(true)
                .needCamera(true)
                .build();
        configWeb();
        // Hands this fragment to the main activity's pager adapter.
        XtApplication.mainActivity.getMainPagerAdapter().setFragment(this);
        // Shows the URL the activity already holds at once. If loadData then succeeds, the freshly
        // fetched URL replaces this page.
        if (getActivity() instanceof MainActivity && !TextUtils.isEmpty(((MainActivity) getActivity()).getURL())) {
            Log.e("url", ((MainActivity) getActivity()).getURL());
            webView.loadUrl(((MainActivity) getActivity()).getURL());
        }
        // A fresh authorization URL is only requested when the activity reports no load error.
        if (getActivity() instanceof MainActivity && !((MainActivity) getActivity()).loadError()) {
            loadData();
        }
        // Registered on every initView, matched by the unregister in onDestroy.
        registerLocalBroadCast();
    }

    @Override
    protected void initListener() {
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null || !Util.isConnectivity(getActivity())) {
                    showToast("网络连接不可用,请检查网络！");
                    return;
                }
                loadData();
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        if ((getActivity() == null) || !Util.isConnectivity(getActivity())) {
            progressBar.setVisibility(View.GONE);
            tv_reload.setVisibility(View.VISIBLE);
            tv_reload.setText(getString(com.garrotix.pro.xuntong.R.string.net_error));
        }
    }

    /**
     * Creates the manager and listener lazily, then requests updates. Each listener answers once,
     * on the first location or on status 5, and then removes itself and nulls the field. A call
     * made while a listener is still pending reuses that listener, which answers through the
     * handler it was created with.
     */
    private void location(CompletionHandler handler) {
        if (manager == null)
            manager = TencentLocationManager.getInstance(getActivity());
        if (locationListener == null)
            locationListener = new TencentLocationListener() {

                @Override
                public void onStatusUpdate(String name, int status, String desc) {
                    // Status 5 gives the page {"success":false} and stops the updates.
                    if (status == 5) {
                        Toast.makeText(getActivity(), "未开启GPS,无法GPS定位", Toast.LENGTH_SHORT).show();
                        try {
                            JSONObject object = new JSONObject();
                            object.put("success", false);
                            handler.complete(object);
                        } catch (JSONException e) {
                        } finally {
                            if (manager != null) {
                                manager.removeUpdates(locationListener);
                                locationListener = null;
                            }
                        }
                    }
                }

                @Override
                public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
                    Log.e("onLocationChanged", "i=" + i);
                    // The page receives {"success":true,"lng":…,"lat":…,"address":…} built from
                    // the first fix.
                    try {
                        JSONObject object = new JSONObject();
                        object.put("success", true);
                        object.put("lng", tencentLocation.getLongitude());
                        object.put("lat", tencentLocation.getLatitude());
                        object.put("address", tencentLocation.getAddress());
                        handler.complete(object);
                    } catch (JSONException e) {
                    } finally {
                        if (manager != null) {
                            manager.removeUpdates(locationListener);
                            locationListener = null;
                        }
                    }
                }
            };
        // Uses request level 3 and allows a cached position, then delivers to the listener built
        // above.
        manager.requestLocationUpdates
                (TencentLocationRequest.create().setRequestLevel(3).setAllowCache(true)
                        , locationListener);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (manager != null && locationListener != null) {
            manager.removeUpdates(locationListener);
            manager = null;
        }
        unRegisterLocalBroadCast();
    }


    /**
     * Builds a PayReq from the map keys appId, partnerId, prepayId, nonceStr, timeStamp and
     * paySign, with a fixed package value. Every value is cast to String, so each must be a JSON
     * string in the page's payload. Gson turns a bare number into a Double, and that cast throws;
     * the throw is caught in wechatPay.
     */
    private void payWechat(HashMap map) {
        if (api != null) {
            PayReq req = new PayReq();
            req.appId = (String) map.get("appId");
            req.partnerId = (String) map.get("partnerId");
            req.prepayId = (String) map.get("prepayId");
            req.nonceStr = (String) map.get("nonceStr");
            req.timeStamp = (String) map.get("timeStamp");
            req.packageValue = "Sign=WXPay";
            req.sign = (String) map.get("paySign");
            api.sendReq(req);
        }
    }

    @Override
    protected int setView() {
        return R.layout.fragment_web;
    }


    /**
     * Shows the spinner with an authorization message and marks the activity as refreshing, then
     * asks OpenShopManager.loadAddress for the page URL. Both callbacks move to the UI thread
     * before touching views. On error the reload text shows the failure; on success the URL is
     * saved on MainActivity, which initView reuses, and then loaded.
     */
    public void loadData() {
        if (progressBar != null && tv_reload != null) {
            progressBar.setVisibility(View.VISIBLE);
            tvInfo.setText("获取授权信息...");
            tv_reload.setVisibility(View.GONE);
            // The cast requires the host to be MainActivity.
            if (getActivity() != null) {
                ((MainActivity) getActivity()).refreshPage(true);
            }
        }

        OpenShopManager.loadAddress("", new OpenShopManager.OpenCallback() {
            @Override
            public void error() {
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("获取授权信息失败！");

                            if (progressBar != null && tv_reload != null) {
                                progressBar.setVisibility(View.GONE);
                                tv_reload.setText("获取授权信息失败!");
                                tv_reload.setVisibility(View.VISIBLE);
                            }
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).refreshPage(false);
                            }
                        }
                    });

            }

            @Override
            public void success(final String url, final String code) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).refreshPage(false);
                                ((MainActivity) getActivity()).setURL(url);
                                Log.e("initData", "success" + url);
                                webView.loadUrl(url);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Enables JavaScript, wide viewport, file access, DOM storage, an app cache under
     * filesDir/cache/ and database storage. It then appends a suffix to the existing user agent
     * rather than replacing it.
     */
    private void configWeb() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(requireContext().getFilesDir().getAbsolutePath() + "/cache/");
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String oldua = settings.getUserAgentString();
        settings.setUserAgent(oldua + "/molinapp");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                Log.e("onProgress", "" + newProgress);
            }

            // Stores the callback in upload and maps the chooser mode and capture flag onto
            // imgSelConfig. It then opens the image selector with REQ_IMAGE. Returning true tells
            // the WebView that upload will be completed later, in onActivityResult.
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> valueCallback,
                                             FileChooserParams fileChooserParams) {
                upload = valueCallback;
                if (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                    imgSelConfig.multiSelect = true;
                } else {
                    imgSelConfig.multiSelect = false;
                }
                imgSelConfig.toCamera = fileChooserParams.isCaptureEnabled();
                Log.e("--", "value:fileChooserParams.getTitle().toString()");
                ImgSelActivity.startActivity(getActivity(), imgSelConfig, REQ_IMAGE);
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // Network images stay blocked while a page loads and are unblocked in
                // onPageFinished, so text and layout show before the images are fetched.
                settings.setBlockNetworkImage(true);
                if (tv_reload != null) {
                    tv_reload.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.VISIBLE);
                tvInfo.setText("加载中...");
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).refreshPage(true);
                }
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
                super.onPageFinished(webView, url);
                settings.setBlockNetworkImage(false);
                if (tv_reload != null) {
                    tv_reload.setVisibility(View.GONE);
                }
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);

                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).refreshPage(false);
                }

                // A page that fails offline still reaches onPageFinished, so the reload text is
                // shown again whenever the device has no connectivity.
                if (getActivity() != null && !Util.isConnectivity(getActivity())) {
                    Log.e("onPageFinished", "----" + Util.isConnectivity(getActivity()));
                    tv_reload.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the spinner and clears the refreshing state but does not show the reload
                // text. The page's requestError bridge call does that through showErrorView.
                progressBar.setVisibility(View.GONE);
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).refreshPage(false);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, WebResourceRequest webResourceRequest) {
                Log.e("---","view.getUrl()="+view.getUrl());
                // Only logs the current URL and keeps the default behaviour, so links load inside
                // this WebView.
                return super.shouldOverrideUrlLoading(view, webResourceRequest);
            }

        });

        // Exposes the bridge methods under the namespace "nativeApp". Only methods marked
        // @JavascriptInterface are callable from the page.
        webView.addJavascriptObject(new JSInterFace(getActivity(), this), "nativeApp");
    }


    /**
     * Bridge object whose methods the page calls. Several expect a JSON payload whose useful part
     * is under "value". The two-argument forms answer later through a CompletionHandler. Methods
     * that reach the host cast the activity to MainActivity or the fragment to WebFragment.
     */
    private static class JSInterFace {
        private FragmentActivity activity;
        private Fragment fragment;

        public JSInterFace(FragmentActivity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        @JavascriptInterface
        public boolean mainTitleShow(Object data) {
            return false;
        }

        @JavascriptInterface
        public void hideBottom(Object data) {
            Log.e("hideBottom", "" + data);
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(data));
                ((MainActivity) activity).hideBottom(jsonObject.getBoolean("value"));
            } catch (JSONException e) {
            }
        }

        @JavascriptInterface
        public void requestError(Object data) {
            Log.e("requestError", "requestError");
            // showErrorView switches to the UI thread itself, so it can be called from the bridge
            // directly.
            if (fragment instanceof WebFragment) {
                ((WebFragment) fragment).
                        showErrorView();
            }
        }


        @JavascriptInterface
        public String getHeadImage(Object data) {
            // Joins the agent's base address and head image with "/". For example, "base" and
            // "img.png" give "base/img.png". With no current agent it returns an empty string.
            return SysConfig.curAgent != null ? SysConfig.curAgent.getHttpAdd() + "/" + SysConfig.curAgent.getHeadImg() : "";
        }

        @JavascriptInterface
        public void closeWindow(Object data) {
            // Finishes whichever activity hosts the fragment.
            activity.finish();
        }

        @JavascriptInterface
        public void openLeftMenu(Object data) {
            ((MainActivity) activity).openSlideMenu();
        }

        @JavascriptInterface
        public void openScan(Object data) {
            Intent intent = new Intent(activity, ScanLicensePlateActivity.class);
            if (data != null) {
                Log.e("openScan", data.toString());
                try {
                    JSONObject object = new JSONObject(String.valueOf(data)).getJSONObject("value");
                    if (object != null && object.has("showChoose") && object.has("orderType")) {
                        intent.putExtra("show_choose", object.getBoolean("showChoose"));
                        intent.putExtra("order_type", object.getInt("orderType"));
                    }
                    if (object != null && object.has("scanVin")) {
                        intent.putExtra("scan_vin", true);
                    }
                    if (object != null && object.has("vehicleLicense")) {
                        intent.putExtra("vehicle_license", true);
                    }
                    if (object != null && object.has("hideButton")) {
                        intent.putExtra("hide_button", true);
                    }
                    if (object != null && object.has("scanIdCard")) {
                        intent.putExtra("scan_id_card", true);
                        intent.putExtra("id_card_side", object.getString("idCardSide"));
                    }
                } catch (Exception e) {

                }
            }
            // Started with REQ_SCAN; the reply is decoded in the REQ_SCAN branch of
            // onActivityResult.
            activity.startActivityForResult(intent, REQ_SCAN);
        }

        @JavascriptInterface
        public void scanBarCode(Object data) {
            // The camera permission check happens inside scanCodeTask.
            if (fragment instanceof WebFragment) {
                ((WebFragment) fragment).scanCodeTask();
            }
        }

        @JavascriptInterface
        public void callPhone(Object data) {
            Intent intent = new Intent("android.intent.action.DIAL");
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(data));
                intent.setData(Uri.parse("tel:" + jsonObject.getString("value")));
            } catch (JSONException e) {
            }
            activity.startActivity(intent);
        }

        @JavascriptInterface
        public int bottomBarHeight(Object data) {
            return DrawInfo.dip2px(activity, 55);
        }


        @JavascriptInterface
        public void statusBarHeight(Object data, CompletionHandler handler) {
            try {
                JSONObject object = new JSONObject();
                object.put("height", 0);//返回状态栏高度，单位为像素
                handler.complete(object);
            } catch (Exception e) {

            }
        }

        @JavascriptInterface
        public void tokenExpired(Object data, final CompletionHandler handler) {
            OpenShopManager.loadAddress("", new OpenShopManager.OpenCallback() {
                @Override
                public void error() {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("success", false);
                        handler.complete(object);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void success(final String url, final String code) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("code", code);
                        object.put("success", true);
                        handler.complete(object);
                    } catch (Exception e) {
                    }
                }
            });

        }

        @JavascriptInterface
        public void startTempChat(Object data) {
            try {
                JSONObject jsonObject = (JSONObject) data;
                final String acceptorAgentId = jsonObject.getString("acceptorAgentId");
                if (!TextUtils.isEmpty(acceptorAgentId)) {
                    ((BaseFragment) fragment).openTipDialog("请稍后");
                    final String body = jsonObject.getString("message");
                    OpenShopManager.getTemChatAgent(acceptorAgentId, new OpenShopManager.TemChatCallBack() {
                        @Override
                        public void onSuccess(final Object object) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((BaseFragment) fragment).closeTipDialog();
                                    Intent intent = new Intent(activity, ChatActivity.class);
                                    intent.putExtra("key_chat_type", "interim");
                                    // The agent lookup result is passed as an extra, so it must be
                                    // Serializable or this cast throws.
                                    intent.putExtra("key_chat_object", (Serializable) object);
                                    intent.putExtra("directSend", true);
                                    intent.putExtra("sendBody", body);
                                    activity.startActivity(intent);
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((BaseFragment) fragment).closeTipDialog();
                                    Toast.makeText(activity, "用户信息无效", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "用户信息无效", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "用户信息无效", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }

        @JavascriptInterface
        public void wechatPay(Object data) {
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));
                    JSONObject value = jsonObject.getJSONObject("value");
                    if (value != null) {
                        ((WebFragment) fragment).payWechat(new GsonBuilder().create().fromJson(value.toString(), HashMap.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void chargeWallet(Object data) {
            Intent intent = new Intent(activity, MyMoneyActivity.class);
            activity.startActivity(intent);
        }

        @JavascriptInterface
        public void requestLocation(Object data, CompletionHandler handler) {
            if (Build.VERSION.SDK_INT >= 23) {
                int permissionCheck = ActivityCompat.checkSelfPermission
                        (activity, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ((WebFragment) fragment).locationHandler = handler;
                    fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQ_LOCATION);
                } else {
                    ((WebFragment) fragment).location(handler);
                }
            } else {
                ((WebFragment) fragment).location(handler);
            }
        }

        @JavascriptInterface
        public void openWindow(Object data) {
            Intent intent = new Intent(activity, NoTitleWebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("show_app_bar", true);
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(data));
                intent.putExtra("path_url", jsonObject.getString("value"));
            } catch (JSONException e) {
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Each returned path becomes a file Uri. An empty list skips the callback, leaving
                // upload set.
                ArrayList<String> list = data.getStringArrayListExtra("result");
                if (!list.isEmpty()) {
                    Uri[] uris = new Uri[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        uris[i] = Uri.fromFile(new File(list.get(i)));
                    }
                    upload.onReceiveValue(uris);
                    upload = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            try {
                if (upload != null) {
                    upload.onReceiveValue(null);
                    upload = null;
                }
            } catch (Exception e) {
            }
        } else if (requestCode == REQ_SCAN && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                // Code and value sent to the page. The default is code 1 with the "value" extra.
                // show_choose gives 5, order_type replaces value with the type number,
                // bar_code_result gives 6, scan_vin 3, vehicle_license 4 and scan_id_card 7. Later
                // checks win. For example, show_choose plus order_type 2 sends code 5 with "2",
                // and adding scan_vin makes it code 3 with "2".
                String value = "";
                int code = 1;
                if (data.hasExtra("value")) {
                    value = data.getStringExtra("value");
                }
                if (data.hasExtra("show_choose")) {
                    code = 5;
                }
                if (data.hasExtra("order_type")) {
                    value = String.valueOf(data.getIntExtra("order_type", 0));
                }
                if (data.hasExtra("bar_code_result")) {
                    code = 6;
                    value = data.getStringExtra("bar_code_result");
                }
                if (data.hasExtra("scan_vin")) {
                    code = 3;
                }
                // value, value1 and value2 carry the VIN, plate and engine number and are sent
                // together as one JSON string.
                if (data.hasExtra("vehicle_license")) {
                    code = 4;
                    try {
                        JSONObject object = new JSONObject();
                        object.put("vin", data.getStringExtra("value"));
                        object.put("licensePlate", data.getStringExtra("value1"));
                        object.put("engineNum", data.getStringExtra("value2"));
                        value = object.toString();
                    } catch (Exception e) {
                    }
                }
                if (data.hasExtra("scan_id_card")) {
                    code = 7;
                    try {
                        JSONObject object = new JSONObject();
                        // Only "front", in any letter case, selects the personal fields. Any other
                        // side, including null, is read as the back side with its validity dates
                        // and issuing organ.
                        if ("front".equalsIgnoreCase(data.getStringExtra("id_card_side"))) {
                            object.put("name", data.getStringExtra("name"));
                            object.put("number", data.getStringExtra("number"));
                            object.put("address", data.getStringExtra("address"));
                            object.put("sex", data.getStringExtra("sex"));
                            object.put("nation", data.getStringExtra("nation"));
                            object.put("birthday", data.getStringExtra("birthday"));
                        } else {
                            object.put("startDay", data.getStringExtra("startDay"));
                            object.put("endDay", data.getStringExtra("endDay"));
                            object.put("organ", data.getStringExtra("organ"));
                        }
                        object.put("idCardSide", data.getStringExtra("id_card_side"));
                        value = object.toString();
                    } catch (Exception e) {
                    }
                }
                // Passes the decoded result to the page's "scanCode" handler.
                evaluateJavascript(code, value);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @AfterPermissionGranted(REQ_CAMERA)
    public void scanCodeTask() {
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
            Intent intent = new Intent(getActivity(), QrCodeActivity.class);
            intent.putExtra("browser", true);
            getActivity().startActivityForResult(intent, REQ_SCAN);
        } else {
            EasyPermissions.requestPermissions(this, "此应用程序需要访问您的相机，以便您可以扫描二维码/条形码",
                    REQ_CAMERA, Manifest.permission.CAMERA);
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQ_LOCATION && locationHandler != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("success", false);
                locationHandler.complete(object);
            } catch (JSONException e) {
            }
            locationHandler = null;
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限请求")
                    .setRationale("如果没有请求的权限，此应用程序可能无法正常运行,打开应用程序设置以修改应用程序权限")
                    .build().show();
        }
    }

    /**
     * Calls the page handler "scanCode" with the arguments [type, data] and logs whatever it
     * returns.
     */
    public void evaluateJavascript(int type, String data) {
        webView.callHandler("scanCode", new Object[]{type, data}, new OnReturnValue<Object>() {
            @Override
            public void onValue(Object retValue) {
                Log.e("onReceiveValue", retValue.toString());
            }
        });
    }

    /**
     * The current path comes back asynchronously, through the caller's OnReturnValue.
     */
    public void evaluateJavascriptPath(OnReturnValue value) {
        webView.callHandler("getCurrentPath", new Object[]{}, value);
    }

    /**
     * Asks the page handler "goForward" to navigate to url; its reply is ignored.
     */
    public void goWebPath(String url) {
        Log.e("goWebPath", url);
        webView.callHandler("goForward", new Object[]{url}, new OnReturnValue<Object>() {
            @Override
            public void onValue(Object retValue) {

            }
        });
    }

    /**
     * Posts to the UI thread because the bridge call that triggers it can arrive off the main
     * thread. The spinner gives way to the reload text showing authcode_error.
     */
    public void showErrorView() {
        if (getActivity() == null) return;
        Log.e("showErrorView", "showErrorView");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("run", "run" + (tv_reload == null) + "//" + (progressBar != null));
                if (tv_reload != null && progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    tv_reload.setVisibility(View.VISIBLE);
                    tv_reload.setText(getString(com.garrotix.pro.xuntong.R.string.authcode_error));
                }
            }
        });
    }

    /**
     * Back-key handling that always reports the key as consumed and decides asynchronously. If the
     * error view is showing, the app goes to the background. Otherwise it asks the page for its
     * path: "/" sends the app to the background, and any other path calls "goPageBack". If going
     * back lands on "/preauth", the app is also backgrounded.
     */
    public boolean disPatchKey() {
        if (getActivity() != null && tv_reload != null && tv_reload.getVisibility() == View.VISIBLE) {
            getActivity().moveTaskToBack(true);
            return true;
        }

        webView.callHandler("getCurrentPath", new Object[]{}, new OnReturnValue<String>() {
            @Override
            public void onValue(String path) {
                Log.e("getCurrentPath", path);
                if (path.equalsIgnoreCase("/") && getActivity() != null) {
                    getActivity().moveTaskToBack(true);
                } else {
                    webView.callHandler("goPageBack", new Object[]{}, new OnReturnValue<String>() {
                                @Override
                                public void onValue(String path) {
                                    if ("/preauth".equalsIgnoreCase(path)) {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getActivity().moveTaskToBack(true);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                    );
                }
            }
        });
        return true;
    }

    /**
     * Lets the page's "logout" handler run, then deletes all data held by WebStorage.
     */
    public void clearPageCache() {
        webView.callHandler("logout", new Object[]{}, new OnReturnValue<Object>() {
            @Override
            public void onValue(Object retValue) {
                Log.e("ReturnValue", retValue.toString());
            }
        });
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * Runs on the UI thread. A page that is showing normally is reloaded. When the reload text is
     * visible, or webView is gone, it triggers the retry click instead, which checks connectivity
     * and then calls loadData.
     */
    public void reload() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && tv_reload != null && tv_reload.getVisibility() != View.VISIBLE) {
                        webView.reload();
                    } else if (tv_reload != null) {
                        tv_reload.performClick();
                    }
                }
            });
        }
    }
}
