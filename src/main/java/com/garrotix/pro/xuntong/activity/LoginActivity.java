/*
 * Runs the login screen. The user signs in with an account and password, or with a mobile number
 * and an SMS code, and the screen then walks a chain of remote calls before opening MainActivity.
 * The chain is: mobileCheckUserNameExt on the main server, an optional shop choice,
 * getAppSiteListByUserNameEx, a user-server URL check, loadMobileLoginInfo, the friend and contact
 * download, the chat group download, and finally onLineRtmp. Each step starts from the result
 * callback of the step before it and stores what it learns in static SysConfig fields, which later
 * steps read. Both login and send-code need SysConfig.mainServerAddress, which is filled once
 * hostInfo.xml has been fetched and parsed. Any failure closes the progress dialog, shows a toast
 * and ends the chain.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrotix.biz.service.bean.Agent;
import com.garrotix.biz.service.bean.AgentEX;
import com.garrotix.biz.service.bean.AgentGroup;
import com.garrotix.biz.service.bean.AgentTrader;
import com.garrotix.biz.service.bean.AppSite;
import com.garrotix.biz.service.bean.FriendAgent;
import com.garrotix.biz.service.bean.FriendGroup;
import com.garrotix.biz.service.bean.MobileValidate;
import com.garrotix.biz.service.bean.RtmpHost;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.bean.Shop;
import com.garrotix.pro.xuntong.db.bean.CMAgent;
import com.garrotix.pro.xuntong.db.bean.FMAgent;
import com.garrotix.pro.xuntong.db.bean.MAgentGroup;
import com.garrotix.pro.xuntong.db.bean.MChatGroup;
import com.garrotix.pro.xuntong.db.bean.MFriendGroup;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.model.LoginInfo;
import com.garrotix.pro.xuntong.utils.CheckUrlAddress;
import com.garrotix.pro.xuntong.utils.HttpUtils;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.MD5;
import com.garrotix.pro.xuntong.utils.Validator;
import com.garrotix.pro.xuntong.utils.XmlDoc;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import flex.messaging.io.amf.ASObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.dom4j.Element;
import org.litepal.crud.DataSupport;

/**
 * The progress dialog opened in login stays up across every remote step. Each failure branch
 * closes it, and config closes it when the chain succeeds.
 */
public class LoginActivity extends BaseActivity implements OnClickListener {
    /**
     * Request code for ShopListActivity. It is used only when mobileCheckUserNameExt returns more
     * than one shop, and onActivityResult matches it before reading the chosen shop.
     */
    private static final int REQ_SHOP = 122;

    private EditText et_username;
    private EditText et_passworld;
    private EditText mobileNumber;
    private EditText validateCode;
    private CheckBox checkBox;
    private AgentTrader agentTrader;
    private TextView tvSecurity;
    private RelativeLayout rl_imageCode;
    private EditText etCode; // 验证码
    private ImageView image;// 图片
    private Button btn_login, btn_reg;
    private Button sendCodeButton;
    private TextView button_canel;
    private TextView tvVersion; //版本号

    private View accountLoginView;
    private View mobileLoginView;
    private TabLayout tab_layout;
    private ViewPager viewPager;

    /**
     * 用户姓名
     */
    private String realuserName = "";
    /**
     * 用户名
     */
    private String userName = "";
    /**
     * 用户密码
     */
    private String pwd = "";
    /**
     * Mobile number captured when send-code is pressed and passed to createMobileBindCode. It is
     * kept apart from userName, so asking for a code does not change the login fields.
     */
    private String sendMobile;
    /**
     * True after an account-page login and false after an SMS-page login. validatorUser reads it
     * to decide whether pwd is saved in SysConfig.loginList, because an SMS code is single use.
     */
    private boolean validatepwd = true;
    /**
     * Seconds left before send-code can be pressed again. It is reset to 60 just before each Timer
     * is scheduled and counted down by handler message 15.
     */
    private int timercount = 60;
    private String validateCodestr;
    /**
     * Captcha text. It is read from etCode only while the captcha row is visible; otherwise it
     * keeps its last value, starting as "". It is always sent as the fourth argument of
     * mobileCheckUserNameExt.
     */
    private String imageCode = "";
    /**
     * One Timer exists per send-code press. It is cancelled and set to null once the countdown
     * reaches zero.
     */
    private Timer timer;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * It receives messages from remote responder callbacks and from the Timer thread: 13 is a
     * send-code result, 14 a send-code failure and 15 one countdown tick.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 13:
                    closeTipDialog();
                    MobileValidate mobileValidate = (MobileValidate) msg.obj;
                    // The call returned, but a null MobileValidate is treated as a failed send and
                    // gets the same message as case 14.
                    if (mobileValidate == null) {
                        LoginActivity.this.showToast(getResources().getString(R.string.me_mobile_sendvalidateCode_err));
                    } else {
                        LoginActivity.this.showToast(getResources().getString(R.string.me_mobile_sendvalidateCode_success));
                    }
                    break;
                case 14:
                    closeTipDialog();
                    LoginActivity.this.showToast(getResources().getString(R.string.me_mobile_sendvalidateCode_err));
                    break;
                case 15:
                    // The task first runs with no delay, so 60 becomes 59 at once. The sixtieth
                    // tick, about 59 seconds later, brings it to 0 and re-enables the button.
                    timercount--;
                    if (timercount == 0) {
                        sendCodeButton.setText(getResources().getString(R.string.me_sendvalidatecode));
                        sendCodeButton.setEnabled(true);
                        // Cancelling stops further ticks. Setting the field to null lets the next
                        // send-code press build a new Timer.
                        timer.cancel();
                        timer = null;
                    } else
                        sendCodeButton.setText(timercount + getResources().getString(R.string.secondestr));
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);
        btn_login = findViewById(R.id.btn_login);
        btn_reg = findViewById(R.id.btn_reg);
        tvSecurity = findViewById(R.id.tv_security);
        checkBox = findViewById(R.id.checkbox);

        // Both page views are inflated with no parent and held in fields. SamplePagerAdapter later
        // adds them to the pager, so they must exist before the adapter is set.
        accountLoginView = LayoutInflater.from(this).inflate(R.layout.account_login_view, null);
        mobileLoginView = LayoutInflater.from(this).inflate(R.layout.mobile_login_view, null);

        // The input fields are looked up inside the inflated page views, not through the activity,
        // because the pages are not yet part of the content view at this point.
        et_username = accountLoginView.findViewById(R.id.et_username);
        et_passworld = accountLoginView.findViewById(R.id.et_passworld);
        rl_imageCode = accountLoginView.findViewById(R.id.rl_imageCode);
        etCode = accountLoginView.findViewById(R.id.et_code);
        image = accountLoginView.findViewById(R.id.imageCode);

        tvVersion = findViewById(R.id.tvVersion);

        mobileNumber = mobileLoginView.findViewById(R.id.mobileNumber);
        validateCode = mobileLoginView.findViewById(R.id.validateCode);
        sendCodeButton = mobileLoginView.findViewById(R.id.sendCodeButton);
        button_canel = findViewById(R.id.button_canel);

        tab_layout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new SamplePagerAdapter());
        tab_layout.setupWithViewPager(viewPager);
        // With only two pages, a limit of 2 keeps both page views attached. Input typed on either
        // page therefore survives switching tabs.
        viewPager.setOffscreenPageLimit(2);
        // Page 1 is the account-and-password page and page 0 is the SMS page, so the screen opens
        // on account login.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tvVersion.setText("Version " + SysConfig.getVersion(this));
        // Prefills the saved entry whose defaultUser is "1". validatorUser gives that mark to the
        // user who last logged in and "0" to the rest.
        if (SysConfig.loginList != null) {
            for (LoginInfo info : SysConfig.loginList) {
                if (info.getDefaultUser().equalsIgnoreCase("1")) {
                    et_username.setText(info.getUserName());
                    // The stored password is empty for users whose last saved login went through
                    // SMS, because validatorUser saves pwd only for account logins.
                    et_passworld.setText(info.getPwd());
                    break;
                }
            }
        }
        SysConfig.isOpenConnectForce = true;
        // Starts fetching the main server address as soon as the screen loads, so it is usually
        // ready before the user presses login or send-code.
        loadMainAppAddress();
        // When the launching intent carries showMsg set to true, the prefilled password is cleared
        // and the user must type it again.
        if(getIntent().getBooleanExtra("showMsg",false)){
            et_passworld.setText("");
        }
    }

    @Override
    public void initListener() {
        btn_login.setOnClickListener(this);
        button_canel.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        btn_reg.setOnClickListener(this);
        // Tapping the captcha image loads a fresh one.
        image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadCodeImage();
            }
        });
        tvSecurity.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WorkSheetServiceActivity.class); //先跳到WorkSheetServiceActivity界面
                // Opens the privacy policy page in WorkSheetServiceActivity; NO_TITLE asks that
                // activity to hide its title.
                intent.putExtra("url", "https://www.policy-site.example/rules/privacy");
                intent.putExtra("NO_TITLE", true);
                startActivity(intent);
            }
        });
    }

    /**
     * The current time is added as a query parameter, so every request has a new URL and a cached
     * earlier captcha is never shown. Nothing loads while the main server address is still
     * unknown.
     */
    private void loadCodeImage() {
        if (SysConfig.mainServerAddress != null) {
            Glide.with(this).
                    load(SysConfig.mainServerAddress + "/validateCode.jsp?time=" + System.currentTimeMillis())
                    .into(image);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Hides the soft keyboard before any toast or dialog appears.
                KeyBoardCancle(this);
                // The privacy checkbox is checked before any field, on both pages.
                if (!checkBox.isChecked()) {
                    showToast("请同意隐私策略");
                    return;
                }
                // The current page picks the mode. login later sends 0 for page 1 (account) and 1
                // for page 0 (SMS) as its third argument.
                if (viewPager.getCurrentItem() == 1) {
                    userName = et_username.getText().toString();
                    pwd = et_passworld.getText().toString();
                    if (TextUtils.isEmpty(userName)) {
                        showToast("账号不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(pwd)) {
                        showToast("密码不能为空");
                        return;
                    }
                    // The captcha is required only after a failed login has made rl_imageCode
                    // visible; before that imageCode is not read again.
                    if (rl_imageCode != null && rl_imageCode.getVisibility() == View.VISIBLE) {
                        imageCode = etCode.getText().toString();
                        if (TextUtils.isEmpty(imageCode)) {
                            showToast("请输入验证码");
                            return;
                        }
                    }
                    // The account page marks pwd as a real password, so it can be saved on
                    // success.
                    validatepwd = true;
                } else if (viewPager.getCurrentItem() == 0) {
                    // Mobile number and code are trimmed; account name and password are taken
                    // exactly as typed.
                    userName = mobileNumber.getText().toString().trim();
                    pwd = validateCode.getText().toString().trim();
                    if (TextUtils.isEmpty(userName)) {
                        showToast("手机号不能为空");
                        return;
                    }
                    if (!Validator.isMobile(userName)) {
                        showToast(getResources().getString(R.string.me_mobile_inputrightmobile));
                        return;
                    }

                    if (TextUtils.isEmpty(pwd)) {
                        showToast(getResources().getString(R.string.me_mobile_inputvalidateCode));
                        return;
                    }
                    // pwd now holds the SMS code. validatorUser will not store it, though it still
                    // becomes curAgentPwd.
                    validatepwd = false;
                }
                login();
                break;
            case R.id.btn_reg:
                goActivity(UserRegsitActivity.class);
                break;
            case R.id.button_canel:
                finish();
                break;
            // Sends an SMS code after the same mobile checks that SMS login uses. The result comes
            // back through mHandler messages 13 and 14.
            case R.id.sendCodeButton:
                sendMobile = mobileNumber.getText().toString().trim();
                if (TextUtils.isEmpty(sendMobile)) {
                    showToast("手机号不能为空");
                    return;
                }
                if (!Validator.isMobile(sendMobile)) {
                    showToast(getResources().getString(R.string.me_mobile_inputrightmobile));
                    return;
                }
                // When the address list has not loaded yet, the fetch is started again and the
                // user is asked to retry later, instead of calling a server with no address.
                if (TextUtils.isEmpty(SysConfig.mainServerAddress)) {
                    loadMainAppAddress();
                    showToast("未初始化完成，请稍候再试");
                    return;
                }
                openTipDialog("正在发送验证码");
                JavaRemoteUtils.getMainServer().callRemoteMethod(
                        "mobileValidateManager",
                        "createMobileBindCode",
                        new ICallRemoteJavaResponder() {
                            // The responder does not post its result to the UI thread by itself,
                            // so the result travels through mHandler before any dialog or toast is
                            // touched.
                            public void onResult(Object result) {
                                Message msg = Message.obtain();
                                msg.what = 13;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }

                            public void onStatus(Object status) {
                                Message msg = Message.obtain();
                                msg.what = 14;
                                mHandler.sendMessage(msg);
                            }
                        }, new Object[]{sendMobile});
                // The button is disabled and the countdown starts as soon as the request goes out,
                // without waiting for a reply. A failed send still locks the button for the full
                // countdown.
                sendCodeButton.setEnabled(false);
                timer = new Timer();
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = 15;
                        mHandler.sendMessage(msg);

                    }
                };
                timercount = 60;
                // No initial delay and a period of 1000 ms, so each message 15 stands for one
                // second.
                timer.schedule(task, 0, 1000);
                break;
            default:
                break;
        }
    }

    private void login() {
        SysConfig.reset();

        if (TextUtils.isEmpty(SysConfig.mainServerAddress)) {
            loadMainAppAddress();
            showToast("未初始化完成，请稍候再试");
            return;
        }
        openTipDialog("登录中...", false);
        // Arguments are userName, pwd, a mode flag (0 for the account page, 1 for the SMS page)
        // and imageCode. The result map must hold Boolean values under success and isValidateCode,
        // because both are unboxed directly.
        JavaRemoteUtils.getMainServer()
                .callRemoteMethod("publishPointManger", "mobileCheckUserNameExt", new ICallRemoteJavaResponder() {
                            public void onResult(Object result) {
                                if (result == null) {
                                    closeTipDialog();
                                    showToast("初始化用户信息失败，请重试");
                                } else {
                                    Map map = (Map) result;
                                    boolean success = (boolean) map.get("success");
                                    if (!success) {
                                        String infoCode = String.valueOf(map.get("infoCode"));
                                        boolean isValidateCode = (boolean) map.get("isValidateCode");
                                        // These four codes close the dialog and show a toast.
                                        // userNoEnable means the account is disabled, userErr adds
                                        // the remaining trycount, errorCountLock shows the
                                        // server's errmsg, and validateCodeErr takes the last
                                        // fallback of the ternary, the captcha error.
                                        if ("userNoEnable".equalsIgnoreCase(infoCode) || "userErr".equalsIgnoreCase(infoCode)
                                                || "validateCodeErr".equalsIgnoreCase(infoCode) || "errorCountLock".equalsIgnoreCase(infoCode)) {
                                            closeTipDialog();
                                            String msg = "userNoEnable".equalsIgnoreCase(infoCode) ? "账户已禁用"
                                                    : ("userErr".equalsIgnoreCase(infoCode) ? "用户名或者密码错误,重试次数还剩：" + map.get("trycount") + "次"
                                                    : ("errorCountLock".equalsIgnoreCase(infoCode) ? (String) map.get("errmsg") : "验证码错误"));
                                            showToast(msg);
                                        }
                                        // The captcha request is handled apart from infoCode. When
                                        // the server asks for one, the row is made visible with a
                                        // fresh image, which the next onClick then requires.
                                        // Nothing here hides the row again.
                                        if (isValidateCode) {
                                            // The responder may not run on the main thread, so the
                                            // view changes are posted to it.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (rl_imageCode != null) {
                                                        loadCodeImage();
                                                        rl_imageCode.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        List<ASObject> userList = (List<ASObject>) map.get("userList");
                                        List<Shop> shopList = new ArrayList<>();
                                        Shop shop = null;
                                        // String.valueOf turns a missing key into the text "null"
                                        // rather than a null field. enable is true only when the
                                        // value reads "1" in any letter case.
                                        for (ASObject item : userList) {
                                            shop = new Shop();
                                            shop.setUserName(String.valueOf(item.get("userName")));
                                            shop.setAgentName(String.valueOf(item.get("agentName")));
                                            shop.setMobileNumber(String.valueOf(item.get("mobileNumber")));
                                            shop.setEnable(String.valueOf(item.get("enable")).equalsIgnoreCase("1"));
                                            shop.setCompany(String.valueOf(item.get("company")));
                                            shop.setPid(String.valueOf(item.get("pid")));
                                            shop.setToken(String.valueOf(item.get("token")));
                                            shopList.add(shop);
                                        }
                                        // One shop continues straight to configUserInfo with the
                                        // dialog still open. Several shops close the dialog and
                                        // let the user choose in ShopListActivity. An empty list
                                        // is reported as a failure.
                                        if (!shopList.isEmpty()) {
                                            if (shopList.size() > 1) {
                                                closeTipDialog();
                                                Intent intent = new Intent(LoginActivity.this, ShopListActivity.class);
                                                // The list is an ArrayList cast to Serializable for
                                                // the intent extra, so each Shop must be
                                                // serializable too.
                                                intent.putExtra("init_list", (Serializable) shopList);
                                                goActivityForResult(intent, REQ_SHOP);
                                            } else {
                                                configUserInfo(shopList.get(0));
                                            }
                                        } else {
                                            closeTipDialog();
                                            showToast("初始化用户信息失败，请重试");
                                        }
                                    }
                                }
                            }

                            public void onStatus(Object status) {
                                closeTipDialog();
                                showToast("获取用户信息失败，请重试");
                            }
                        },
                        new Object[]{
                                userName,
                                pwd, viewPager.getCurrentItem() == 1 ? 0 : 1,imageCode}
                );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled choice, or one with no data, does nothing. The dialog was already closed
        // before ShopListActivity started.
        if (requestCode == REQ_SHOP && resultCode == RESULT_OK && data!=null){
            Shop shop = (Shop) data.getSerializableExtra("choose_shop");
            if (shop != null) {
                // Reopens the dialog that was closed before ShopListActivity started, then
                // continues the chain with the chosen shop.
                openTipDialog("登录中...", false);
                configUserInfo(shop);
            }
        }
    }

    /**
     * Stores the chosen shop's token and pid for the session. A null token becomes "" so later
     * readers never get null.
     */
    private void configUserInfo(Shop shop) {
        SysConfig.sysToken = shop.getToken();
        if (SysConfig.sysToken == null) {
            SysConfig.sysToken = "";
        }
        SysConfig.pId = shop.getPid();
        appSiteListByUserName(shop.getUserName());
    }

    /**
     * 获取当前用户所拥有的应用站点列表
     */
    private void appSiteListByUserName(final String userName) {
        // Fills many SysConfig fields from the result map. loginAppSite must be present, since
        // createMAppSite is called on it directly; communityAppSite is optional and is skipped
        // when null.
        JavaRemoteUtils.getMainServer().callRemoteMethod("publishPointManger", "getAppSiteListByUserNameEx",
                new ICallRemoteJavaResponder() {
                    public void onResult(Object result) {
                        if (result == null) {
                            closeTipDialog();
                            showToast("用户名不存在");
                        } else {
                            Map map = (Map) result;
                            if (map.get("errorInfo") != null) {
                                closeTipDialog();
                                showToast("用户名不存在");
                            } else {
                                // realuserName and agentTrader are kept in instance fields, not in
                                // SysConfig.
                                realuserName = (String) map.get("userName");
                                agentTrader = (AgentTrader) map.get("trader");
                                SysConfig.communityId = (String) map.get("communityId");
                                AppSite appSite = (AppSite) map.get("loginAppSite");
                                SysConfig.curAppSite = appSite.createMAppSite();
                                AppSite communityAppSite = (AppSite) map.get("communityAppSite");
                                if (communityAppSite != null) {
                                    SysConfig.communityAppSite = communityAppSite.createMAppSite();
                                }
                                SysConfig.bbsAddress = (String) map.get("bbsAddress");
                                SysConfig.bbsPagePath = (String) map.get("bbsPagePath");
                                SysConfig.goodFoodWebAddress = (String) map.get("goodFoodWebAddress");
                                SysConfig.newsWebAddress = (String) map.get("newsWebAddress");
                                SysConfig.businessWebAddress = (String) map.get("businessWebAddress");
                                SysConfig.forumWebAddress = (String) map.get("forumWebAddress");
                                SysConfig.sehandWebAddress = (String) map.get("sehandWebAddress");
                                // friendEnable is parsed from its text form, so Integer 1 and the
                                // string "1" both give 1. A decimal form such as "1.0" would make
                                // parseInt throw.
                                SysConfig.friendEnable = Integer.parseInt(map.get("friendEnable").toString());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The URL check runs on the main thread, and both of its
                                        // outcomes continue to validatorUser, so its result never
                                        // stops the login.
                                        CheckUrlAddress.checkUerServerUrl(new CheckUrlAddress.CheckCallBack() {
                                            @Override
                                            public void onSuccess() {
                                                validatorUser(userName);
                                            }
                                            @Override
                                            public void onFailure() {
                                                validatorUser(userName);
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }

                    public void onStatus(Object status) {
                        closeTipDialog();
                        showToast("验证用户信息失败，请重试");
                    }
                }, new Object[]{userName});

    }

    /**
     * Fetches hostInfo.xml only while no main server address is known. The handler is created with
     * retry allowed, so one fallback attempt can follow.
     */
    private void loadMainAppAddress() {
        if (SysConfig.mainServerAddress == null || SysConfig.mainServerAddress.equalsIgnoreCase("")) {
            HttpUtils.getClient().get(SysConfig.hostadd + "/hostInfo.xml", null,
                    new HttpAsyncHttpResponseHandler(true));
        }
    }

    /**
     * Handles the hostInfo.xml download. retry lets the first failure switch hostadd to the backup
     * host and ask once more; the second handler is built with retry false, so failures cannot
     * loop.
     */
    private class HttpAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

        private boolean retry = false;

        public HttpAsyncHttpResponseHandler(boolean retry) {
            this.retry = retry;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (retry) {
                // The change to SysConfig.hostadd is static, so later loadMainAppAddress calls
                // also use the backup host.
                SysConfig.hostadd = "https://www.backup-host.example";
                if (SysConfig.mainServerAddress == null || SysConfig.mainServerAddress.equalsIgnoreCase("")) {
                    HttpUtils.getClient().get(SysConfig.hostadd + "/hostInfo.xml", null,
                            new HttpAsyncHttpResponseHandler(false));
                }
            }
            // A network-error toast appears on every failure, including the first one that
            // triggers the backup request.
            showToast(getResources().getString(R.string.neterror));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is decoded with the platform default charset. A parse failure closes the
            // dialog and stops before any address is stored.
            String res = new String(responseBody);
            XmlDoc xmlDoc = null;
            try {
                xmlDoc = new XmlDoc(res);
            } catch (Exception e) {
                closeTipDialog();
                showToast("解析主机地址失败，请重试！");
                return;
            }
            // The first two child elements of the root, in document order, become backup addresses
            // 1 and 2. A document with fewer than two children makes get throw
            // IndexOutOfBoundsException.
            Element root = xmlDoc.getDocument().getRootElement();
            List<Element> addrs = root.elements();
            SysConfig.backupMainServerAddress1 = addrs.get(0).getTextTrim();// 主机注册服务器

            SysConfig.backupMainServerAddress2 = addrs.get(1).getTextTrim();// 主机注册服务器

            // Called only after both backup addresses have been stored.
            CheckUrlAddress.switchMainAddress();
        }
    }

    /**
     * Loads login details from the user server with the user name and the app version. infoCode
     * "0" continues the chain; "1", "2" and "3" have their own messages, and any other code gets a
     * generic one. infoCode must be non-null, since equalsIgnoreCase is called on it.
     */
    private void validatorUser(final String userName) {
        JavaRemoteUtils.getUserServer().callRemoteMethod("agentService", "loadMobileLoginInfo",
                new ICallRemoteJavaResponder() {

                    public void onResult(Object result) {
                        if (result == null) {
                            closeTipDialog();
                            showToast("用户名或密码错误");
                        } else {
                            Map map = (Map) result;
                            String infoCode = (String) map.get("infoCode");
                            if (infoCode.equalsIgnoreCase("0")) {
                                // 保存最后一次登录的用户名和密码
                                if (SysConfig.loginList == null) {
                                    SysConfig.loginList = new ArrayList<LoginInfo>();
                                }
                                // Names are compared ignoring case. For example, with a saved list
                                // of a marked 1 and b marked 0, an SMS login as B sets a to 0 and
                                // b to 1, and b's password is left as it was.
                                boolean existed = false;
                                for (LoginInfo info : SysConfig.loginList) {
                                    if (info.getUserName().equalsIgnoreCase(userName)) {
                                        // 短信验证码只用一次，不当作密码保存
                                        if (validatepwd) {
                                            info.setPwd(pwd);
                                        }
                                        info.setDefaultUser("1");
                                        existed = true;
                                    } else {
                                        info.setDefaultUser("0");
                                    }
                                }
                                // A new user is put first in the list as the only default. The
                                // list is cleared of marks first, so the loop above already left
                                // every other entry at "0".
                                if (!existed) {
                                    for (LoginInfo info : SysConfig.loginList) {
                                        info.setDefaultUser("0");
                                    }
                                    LoginInfo info = new LoginInfo();
                                    info.setUserName(userName);
                                    info.setPwd(validatepwd ? pwd : "");
                                    info.setDefaultUser("1");
                                    SysConfig.loginList.add(0, info);
                                }

                                Agent agent = (Agent) map.get("agent");

                                // 保存厂商的Id 和登录代理的密码
                                SysConfig.curAgentId = agent.getId();
                                // The MD5 is taken of whatever pwd holds, which after an SMS login
                                // is the one-time code.
                                SysConfig.curAgentPwd = MD5.md5(pwd);
                                SysConfig.curAgent = CMAgent.createCMAgent(agent);
                                // Depends on SysConfig.curAppSite, which appSiteListByUserName set
                                // earlier in the chain.
                                SysConfig.curAgent.setHttpAdd(SysConfig.curAppSite.getSiteAddress());
                                SysConfig.curAgent.setHostId(SysConfig.curAppSite.getAppSiteId());
                                SysConfig.workflowaddress = (String) map.get("workflowaddress");
                                // Runs only after curAgentId, curAgentPwd and curAgent have been
                                // set above.
                                SysConfig.readSelf();
                                AgentEX agentex = (AgentEX) map.get("agentex");
                                SysConfig.agentex = agentex.createAgentEX();
                                // True only when the server value equals 1.
                                SysConfig.siteVisitOnlineAlert = agentex.getSiteVisitOnlineAlert() == 1;
                                // 获取好友群组列表信息
                                openTipDialog("正在下载好友数据，请稍等...", false);

                                // The friend download keys on curAgent's agent id and runs only
                                // after the login list and agent fields above are set.
                                JavaRemoteUtils.getUserServer()
                                        .callRemoteMethod("agentService", "getChatAgentAndFriendForMobile",
                                                new ICallRemoteJavaResponder() {

                                                    // Before saving the fresh contact data, rows owned
                                                    // by the current agent are deleted from the four
                                                    // contact tables. Rows owned by other agents stay.
                                                    public void onResult(Object result) {
                                                        Map map = (Map) result;

                                                        // 清除当前用户已保存的联系人数据
                                                        DataSupport.deleteAll(MAgentGroup.class, "ownerAgentId=?",
                                                                SysConfig.curAgentId);
                                                        DataSupport.deleteAll(MFriendGroup.class, "ownerAgentId=?",
                                                                SysConfig.curAgentId);

                                                        DataSupport.deleteAll(FMAgent.class, "ownerAgentId=?",
                                                                SysConfig.curAgentId);
                                                        DataSupport.deleteAll(WMAgent.class, "ownerAgentId=?",
                                                                SysConfig.curAgentId);

                                                        // 解析数据
                                                        List<Agent> agentlist = (List<Agent>) map.get("agentList");
                                                        List<WMAgent> wmagentlist = new ArrayList<WMAgent>();
                                                        // Coworkers are stored as non-friends and take their
                                                        // host id and address from the current app site.
                                                        for (Agent agent : agentlist) {
                                                            WMAgent wmagent = WMAgent.createWMAgent(agent);
                                                            wmagent.setHttpAdd(SysConfig.curAppSite.getSiteAddress());
                                                            wmagent.setHostId(SysConfig.curAppSite.getAppSiteId());
                                                            wmagent.setOwnerAgentId(SysConfig.curAgentId);
                                                            wmagent.setFriend(false);
                                                            wmagentlist.add(wmagent);
                                                        }
                                                        // 保存员工列表
                                                        if (wmagentlist.size() > 0) {
                                                            ContactManager.saveWorkerList(wmagentlist);
                                                        }
                                                        // 员工组列表
                                                        List<AgentGroup> agentGrouplist = (List<AgentGroup>) map
                                                                .get("groupList");
                                                        List<MAgentGroup> mAgentGroupList = new ArrayList<MAgentGroup>();
                                                        for (AgentGroup agentGroup : agentGrouplist) {
                                                            MAgentGroup mAgentGroup = agentGroup.createMAgentGroup();
                                                            mAgentGroup.setOwnerAgentId(SysConfig.curAgentId);
                                                            mAgentGroupList.add(mAgentGroup);
                                                        }
                                                        // 保存员工组列表
                                                        if (mAgentGroupList.size() > 0) {
                                                            ContactManager.saveWorkerGroupList(mAgentGroupList);
                                                        }
                                                        // 解析好友列表信息
                                                        List<FriendAgent> friendlist = (List<FriendAgent>) map
                                                                .get("friendAgentList");
                                                        List<FMAgent> fmagentlist = new ArrayList<FMAgent>();
                                                        // Friends take their host id and address from each
                                                        // friend record, not from curAppSite. Each starts
                                                        // with online state "0".
                                                        for (FriendAgent friend : friendlist) {
                                                            FMAgent fmagent = new FMAgent();
                                                            fmagent.setFriend(true);
                                                            fmagent.setOwnerAgentId(SysConfig.curAgentId); // 存储好友列表时，将当前agentId作为好友的所有者
                                                            fmagent.setUserName(friend.getFriendUserName());// 保存好友名称
                                                            fmagent.setOnLine("0");
                                                            fmagent.setHostId(friend.getHostId());
                                                            fmagent.setHttpAdd(friend.getServerAddress());
                                                            fmagent.setPublishPointId(friend.getPublishPointId());
                                                            fmagent.setGroupId(friend.getFriendGroupId());
                                                            fmagent.setAgentId(friend.getFriendAgentId());// 记录好友代理Id
                                                            fmagent.setAgentName(friend.getFriendAgentName());
                                                            fmagent.setSignature(friend.getSignature());
                                                            fmagent.setNoteName(friend.getNoteName());
                                                            fmagent.setHeadIcon(friend.getHeadIcon());
                                                            fmagent.setHeadImg(friend.getHeadImg());
                                                            fmagent.setIsAgent(friend.getIsAgent());
                                                            fmagentlist.add(fmagent);
                                                        }
                                                        // 保存好友列表
                                                        if (fmagentlist.size() > 0) {
                                                            ContactManager.saveFriendList(fmagentlist);
                                                        }
                                                        // 获取好友分组列表信息
                                                        List<FriendGroup> friendlgrouplist = (List<FriendGroup>) map
                                                                .get("friendGroupList");
                                                        List<MFriendGroup> mfriendlgrouplist = new ArrayList<MFriendGroup>();
                                                        for (FriendGroup friendlgroup : friendlgrouplist) {
                                                            MFriendGroup mfriendlgroup = friendlgroup.createMFriendGroup();
                                                            mfriendlgroup.setOwnerAgentId(SysConfig.curAgentId); // 存储好友列表时，将当前agentId作为好友的所有者
                                                            mfriendlgrouplist.add(mfriendlgroup);
                                                        }
                                                        if (mfriendlgrouplist.size() > 0) {
                                                            ContactManager.saveFriendGroupList(mfriendlgrouplist);
                                                        }
                                                        //下载群组列表
                                                        getChatGroupList();
                                                    }

                                                    public void onStatus(Object status) {
                                                        closeTipDialog();
                                                        showToast("获取好友信息失败，请重试");
                                                    }

                                                }, new Object[]{SysConfig.curAgent.getAgentId()});
                            } else if (infoCode.equalsIgnoreCase("1")) {
                                closeTipDialog();
                                showToast("账户已过期");
                            } else if (infoCode.equalsIgnoreCase("2")) {
                                closeTipDialog();
                                showToast("账户已被禁用");
                            } else if (infoCode.equalsIgnoreCase("3")) {
                                closeTipDialog();
                                showToast("手机版体验期已过，请升级到付费版");
                            } else {
                                closeTipDialog();
                                showToast("账户信息不可用,请联系管理员");
                            }
                        }
                    }

                    public void onStatus(Object status) {
                        closeTipDialog();
                        showToast("加载账户信息失败，请重试");
                    }

                }, new Object[]{userName, SysConfig.version});
    }

    /**
     * 获取我的所有的群聊信息
     */
    private void getChatGroupList() {
        // Replaces the current agent's stored chat groups with the server list. groupGrade is
        // parsed as a double and truncated, so 3, "3.0" and "3.9" all become 3. onLineRtmp is
        // called even when the list is null or empty.
        JavaRemoteUtils.getUserServer().callRemoteMethod("chatGroupManager",
                "getUserChatGroupList", new ICallRemoteJavaResponder() {
                    public void onResult(Object result) {
                        List<Map> list = (List<Map>) result;
                        // 储存群
                        DataSupport.deleteAll(MChatGroup.class, "ownerAgentId=?", SysConfig.curAgentId);
                        if (list != null && list.size() > 0) {
                            List<MChatGroup> mgroupList = new ArrayList<MChatGroup>();
                            for (Map map : list) {
                                MChatGroup mchatGroup = new MChatGroup();
                                mchatGroup.setChatGroupBigClass((String) map.get("chatGroupBigClass"));
                                mchatGroup.setChatGroupIcon((String) map.get("chatGroupIcon"));
                                mchatGroup.setChatGroupId((String) map.get("id"));
                                mchatGroup.setChatGroupLitleClass((String) map.get("chatGroupLitleClass"));
                                mchatGroup.setChatGroupName((String) map.get("chatGroupName"));
                                mchatGroup.setChatGroupNote((String) map.get("chatGroupNote"));
                                mchatGroup.setChatGroupNotice((String) map.get("chatGroupNotice"));
                                mchatGroup.setCreateTime((java.util.Date) map.get("createTime"));
                                mchatGroup.setCreatorId((String) map.get("creatorId"));
                                double gradenum = Double.parseDouble(map.get("groupGrade").toString());
                                mchatGroup.setGroupGrade((int) gradenum);
                                mchatGroup.setGroupNumber((String) map.get("groupNumber"));
                                mchatGroup.setPermissions((String) map.get("permissions"));
                                mchatGroup.setOwnerAgentId(SysConfig.curAgentId);// 设置群所属用户Id
                                mchatGroup.setHostId((String) map.get("hostId"));
                                mchatGroup.setServerAddress((String) map.get("serverAddress"));
                                mgroupList.add(mchatGroup);
                            }
                            if (mgroupList.size() > 0) {
                                DataSupport.deleteAll(MChatGroup.class, "ownerAgentId=?", SysConfig.curAgentId);
                                ContactManager.saveChatGroupList(mgroupList);
                            }
                        }
                        
                        onLineRtmp();
                    }

                    public void onStatus(Object status) {
                        closeTipDialog();
                        showToast("获取群组信息失败，请重试");
                    }
                }, new Object[]{SysConfig.curAgent.getAgentId()});
    }

    /**
     * 这里获取Rtmp信息
     */
    private void onLineRtmp() {
        // Ends the chain. A success reply must carry an RtmpHost with a non-empty password; if the
        // password is missing, the server's msg is shown and login stops.
        JavaRemoteUtils.getUserServer().callRemoteMethod("agentService",
                "onLineRtmp", new ICallRemoteJavaResponder() {
                    public void onResult(Object result) {
                        if (result == null) {
                            SysConfig.rtmpHost = null;
                            closeTipDialog();
                            showToast("无法获取信息服务，请重试");
                        } else {
                            Map map = (Map) result;
                            // Parsing the text form accepts a Boolean true or the string "true" in
                            // any letter case.
                            boolean success = Boolean.parseBoolean(map.get(
                                    "success").toString());
                            if (success) {
                                RtmpHost rtmpHost = (RtmpHost) map.get("rtmpHost");
                                if (rtmpHost.getRtmpPassword() == null
                                        || rtmpHost.getRtmpPassword()
                                        .equalsIgnoreCase("")) {
                                    closeTipDialog();
                                    showToast((String) map.get("msg"));
                                    return;
                                }
                                // The RTMP host is tied to the current agent, and the timeout flag
                                // is cleared, before saveConfig stores the session and config
                                // opens MainActivity.
                                SysConfig.rtmpHost = rtmpHost.getMRtmpHost();
                                SysConfig.rtmpHost.setOwnerAgentId(SysConfig.curAgentId);
                                SysConfig.isAgentTimeOut = false;
                                SysConfig.saveConfig(getApplicationContext());

                                config();

                            } else {
                                SysConfig.rtmpHost = null;
                                closeTipDialog();
                                showToast("错误提示：" + (String) map.get("msg"));
                            }
                        }
                    }

                    public void onStatus(Object status) {
                        closeTipDialog();
                        showToast("加载信息服务失败，请重试");
                    }

                }, new Object[]{SysConfig.curAgent.getAgentId()});

    }

    /**
     * When SysConfig.keekConnect is set and all four session values from an earlier login are
     * present, the login screen is skipped and MainActivity opens at once.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (SysConfig.keekConnect) {
            if (SysConfig.curAgent == null || SysConfig.curAppSite == null || SysConfig.rtmpHost == null
                    || SysConfig.pId == null) {
                return;
            } else {
                config();
            }
        }
    }

    // 登录成功后进入主页
    private void config() {
        // config is called from remote callbacks as well as from onStart, so the navigation is
        // posted to the main thread. CLEAR_TOP drops activities above an existing MainActivity,
        // and finish takes the login screen off the back stack.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                closeTipDialog();
                finish();
                LoginActivity.this.overridePendingTransition(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left);
            }
        });
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    /**
     * Serves the two pre-inflated page views. Position 1 is the account page and any other
     * position the SMS page. destroyItem removes a view, so the same instance can be added again
     * later.
     */
    private class SamplePagerAdapter extends PagerAdapter {

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            if (position == 1) {
                container.addView(accountLoginView);
                return accountLoginView;
            }
            container.addView(mobileLoginView);
            return mobileLoginView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "验证码登录";
            }
            return "帐号登录";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key because instantiateItem returns the view itself as the key.
            return view == object;
        }

    }

}
