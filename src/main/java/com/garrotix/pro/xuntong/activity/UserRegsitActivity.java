/*
 * Registers a new account by mobile number and then logs it straight in. Tapping the send-code
 * button asks the main server for an SMS code and starts a 60-second countdown; the send result
 * and each countdown tick reach mHandler as message codes 13, 14 and 15. Tapping register checks
 * the form locally and calls the main server's registration method. On success it runs four
 * user-server calls in turn: login, the contact download, the chat group download and the RTMP
 * online call, each filling SysConfig fields or LitePal tables that the next step reads. The tip
 * dialog opened before registering stays up across this chain and is closed by whichever step
 * fails, or just before the jump to MainActivity.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrotix.biz.service.bean.Agent;
import com.garrotix.biz.service.bean.AgentEX;
import com.garrotix.biz.service.bean.AgentGroup;
import com.garrotix.biz.service.bean.AppSite;
import com.garrotix.biz.service.bean.FriendAgent;
import com.garrotix.biz.service.bean.FriendGroup;
import com.garrotix.biz.service.bean.MobileValidate;
import com.garrotix.biz.service.bean.RtmpHost;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.db.bean.CMAgent;
import com.garrotix.pro.xuntong.db.bean.FMAgent;
import com.garrotix.pro.xuntong.db.bean.MAgentGroup;
import com.garrotix.pro.xuntong.db.bean.MChatGroup;
import com.garrotix.pro.xuntong.db.bean.MFriendGroup;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.model.LoginInfo;
import com.garrotix.pro.xuntong.utils.HttpUtils;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.MD5;
import com.garrotix.pro.xuntong.utils.Validator;
import com.garrotix.pro.xuntong.utils.XmlDoc;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.dom4j.Document;
import org.dom4j.Element;
import org.litepal.crud.DataSupport;

/**
 * Screen state lives in the fields below and in SysConfig; form values read on register are kept
 * in fields so the nested remote callbacks can still use them later.
 */
public class UserRegsitActivity extends BaseActivity {

    private Button sendCodeButton;
    private Button btn_reg;
    private EditText mobileNumber, validateCode, pwd, confirepwd, recommendCode;
    private String sendMobile;
    private CheckBox checkbox;

    /**
     * Seconds left on the resend countdown; reset to 60 each time a code is sent and lowered once
     * per tick in mHandler.
     */
    private int timercount = 60;
    /**
     * Countdown timer; set to null when the countdown ends or the number is reported as taken, and
     * cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * userName is not what was typed: it is filled from the registration result and then used as
     * the login name, while pwdstr holds the typed password for both the login call and the saved
     * login list.
     */
    private String validateCodestr, userName = "", pwdstr = "";

    @Override
    public void initView() {
        setContentView(R.layout.activity_user_regsit);
        sendCodeButton = (Button) findViewById(R.id.sendCodeButton);
        btn_reg = (Button) findViewById(R.id.btn_reg);
        mobileNumber = (EditText) findViewById(R.id.mobileNumber);
        validateCode = (EditText) findViewById(R.id.validateCode);
        pwd = (EditText) findViewById(R.id.pwd);
        confirepwd = (EditText) findViewById(R.id.confirepwd);
        recommendCode = (EditText) findViewById(R.id.recommendCode);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("用户注册");
        // Registration starts disabled and is only enabled while the agreement checkbox is ticked.
        btn_reg.setEnabled(false);
    }

    @Override
    public void initListener() {
        sendCodeButton.setOnClickListener(this);
        btn_reg.setOnClickListener(this);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The register button follows the checkbox. Each tick also opens the policy page
                // in WorkSheetServiceActivity without a title bar, while unticking only disables
                // the button.
                btn_reg.setEnabled(isChecked);
                if (isChecked) {

                    Intent it = new Intent(UserRegsitActivity.this, WorkSheetServiceActivity.class);
                    it.putExtra("url", "https://www.app-portal.example/rules/privacy");
                    it.putExtra("NO_TITLE", true);
                    startActivity(it);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.sendCodeButton:
                // The trimmed number is kept in sendMobile; the register branch reads the field
                // again instead of reusing this value.
                sendMobile = mobileNumber.getText().toString().trim();

                if (TextUtils.isEmpty(sendMobile)) {
                    showToast("手机号不能为空");
                    return;
                }

                if (!Validator.isMobile(sendMobile)) {
                    showToast(getResources().getString(R.string.me_mobile_inputrightmobile));
                    return;
                }

                // No remote call can be made without a main server address. The address fetch is
                // started here and fills SysConfig asynchronously, so the user must tap again once
                // it has loaded.
                if (SysConfig.mainServerAddress == null || SysConfig.mainServerAddress.equalsIgnoreCase("")) {
                    loadMainAppAddress();
                    showToast("未初始化完成，请稍候再试");
                    return;
                }


                openTipDialog("正在发送验证码");

                // Both callbacks only post messages, so all view changes for the send happen in
                // mHandler: 13 carries the MobileValidate result and 14 reports a failed call.
                JavaRemoteUtils.getMainServer().callRemoteMethod("mobileValidateManager", "createMobileBindCodeAndValidate", new ICallRemoteJavaResponder() {

                    @Override
                    public void onResult(Object result) {
                        Message msg = Message.obtain();
                        msg.what = 13;
                        msg.obj = result;
                        mHandler.sendMessage(msg);

                    }

                    @Override
                    public void onStatus(Object status) {
                        Message msg = Message.obtain();
                        msg.what = 14;
                        mHandler.sendMessage(msg);

                    }
                }, new Object[]{sendMobile});

                // The button is disabled before any reply arrives, so another tap cannot start a
                // second request or timer while the countdown runs.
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
                // A delay of 0 with a period of 1000 ms makes the first tick immediate: 60 becomes
                // 59 at once, and the 60th tick, about 59 seconds later, reaches 0 and re-enables
                // the button.
                timer.schedule(task, 0, 1000);
                break;
            case R.id.btn_reg:
                // The form is read again here because the number may have been edited after the
                // code was sent.
                KeyBoardCancle(UserRegsitActivity.this);
                sendMobile = mobileNumber.getText().toString().trim();
                validateCodestr = validateCode.getText().toString().trim();
                pwdstr = pwd.getText().toString().trim();


                if (TextUtils.isEmpty(sendMobile)) {
                    showToast("手机号不能为空");
                    return;
                }

                if (!Validator.isMobile(sendMobile)) {
                    showToast(getResources().getString(R.string.me_mobile_inputrightmobile));
                    return;
                }

                if (TextUtils.isEmpty(validateCodestr)) {
                    showToast(getResources().getString(R.string.me_mobile_inputvalidateCode));
                    return;
                }

                if (TextUtils.isEmpty(pwdstr)) {
                    showToast("请输入登录密码");
                    return;
                }

                // Passwords of 1 to 7 characters get this specific message; longer ones go on to
                // the pattern check.
                int pwdlen = pwdstr.length();

                if (pwdlen < 8) {
                    showToast("密码至少8位");
                    return;
                }

                // The pattern needs a letter first, at least one digit after it, and 8 to 16
                // characters in all. For example, 'a1234567' matches, 'abcdefgh' fails for lack of
                // a digit, and '1abcdefg' fails on its first character.
                Pattern p = Pattern.compile("^[a-zA-Z](?=.*\\d).{7,15}$");
                Matcher m = p.matcher(pwdstr);
                if (m.matches() == false) {
                    showToast("密码格式不正确");
                    return;
                }

                if (TextUtils.isEmpty(confirepwd.getText().toString().trim())) {
                    showToast("请输入确认密码");
                    return;
                }

                // The confirmation is trimmed before comparing, the same way pwdstr was.
                if (!pwdstr.equals(confirepwd.getText().toString().trim())) {
                    showToast("两次密码不一致");
                    return;
                }

                // SysConfig is reset before the request, so the session fields written on success
                // below start from its reset state.
                SysConfig.reset();

                // The dialog is opened with false as its second argument and stays up through the
                // whole login chain; every failing step closes it.
                openTipDialog("正在注册...", false);

                // The arguments are the number, the code, the password, the constant "1" and the
                // recommend code, which is sent as an empty string when left blank.
                JavaRemoteUtils.getMainServer().callRemoteMethod("publishPointManger", "loginByMobileCodeEx", new ICallRemoteJavaResponder() {

                    @Override
                    public void onResult(Object result) {

                        // A null result is reported the same way as a failed call.
                        if (result == null) {
                            closeTipDialog();
                            showToast("登录失败，请重试");
                            return;
                        }
                        Map resultMap = (Map) result;

                        //errorInfo字段 validateFail validate false
                        //createFail create fail
                        //sameMobile mobile is used
                        //recommendCodeErr
                        //success

                        String errorinfo = resultMap.get("errorInfo").toString();

                        // errorInfo must be present in the map, because toString is called on it
                        // directly; each known failure value closes the dialog with its own
                        // message.
                        if (errorinfo.equalsIgnoreCase("validateFail")) {
                            closeTipDialog();
                            showToast("验证失败");
                            return;
                        }

                        if (errorinfo.equalsIgnoreCase("createFail")) {
                            closeTipDialog();
                            showToast("登录失败，请重试");
                            return;
                        }

                        if (errorinfo.equalsIgnoreCase("sameMobile")) {
                            closeTipDialog();
                            showToast("手机号已被注册，请使用其它手机号注册");
                            return;
                        }

                        if (errorinfo.equalsIgnoreCase("recommendCodeErr")) {
                            closeTipDialog();
                            showToast("注册失败，推荐码无效");
                            return;
                        }

                        // On success the returned session data is copied into SysConfig before
                        // login, because validatorUser and the later steps read curAppSite and the
                        // related fields.
                        if (errorinfo.equalsIgnoreCase("success")) {
                            // The red packet amount is taken only when hasredpackage is the string
                            // "1" and an amount is present; for example "8.8" is stored as 8.8f.
                            if (resultMap.get("hasredpackage") != null && resultMap.get("hasredpackage").toString().equalsIgnoreCase("1")) {
                                if (resultMap.get("redpackage") != null) {
                                    SysConfig.redpackage = Float.parseFloat(resultMap.get("redpackage").toString());
                                }
                            }
                            // The name assigned by the server, not the typed mobile number,
                            // becomes the login name for validatorUser.
                            userName = (String) resultMap.get("userName");
                            SysConfig.communityId = (String) resultMap.get("communityId");
                            // loginAppSite sets curAppSite, whose address and site id are copied
                            // onto the current agent and onto every downloaded colleague during
                            // login.
                            Object obj = resultMap.get("loginAppSite");
                            if (obj != null) {
                                AppSite appSite = (AppSite) obj;
                                SysConfig.curAppSite = appSite.createMAppSite();
                            }

                            AppSite appSite = (AppSite) resultMap.get("communityAppSite");
                            if (appSite != null) {
                                SysConfig.communityAppSite = appSite.createMAppSite();
                            }

                            SysConfig.bbsAddress = (String) resultMap.get("bbsAddress");
                            SysConfig.bbsPagePath = (String) resultMap.get("bbsPagePath");
                            SysConfig.goodFoodWebAddress = (String) resultMap.get("goodFoodWebAddress");
                            SysConfig.newsWebAddress = (String) resultMap.get("newsWebAddress");
                            SysConfig.businessWebAddress = (String) resultMap.get("businessWebAddress");
                            SysConfig.forumWebAddress = (String) resultMap.get("forumWebAddress");
                            SysConfig.sehandWebAddress = (String) resultMap.get("sehandWebAddress");

                            // Login continues with the registration dialog still open; no toast or
                            // dialog change happens here.
                            validatorUser();
                        }


                    }

                    // A failed registration call shows the same retry message as a null result.
                    @Override
                    public void onStatus(Object status) {
                        closeTipDialog();
                        showToast("登录失败，请重试");
                    }
                }, new Object[]{sendMobile, validateCodestr, pwdstr, "1", recommendCode.getText().toString().trim()});

                break;
        }
    }


    //登录操作
    private void validatorUser() {

        // Logs in on the user server with the registered name, the typed password, the app version
        // and false. infoCode "0" means success, and "1" to "3" map to expired, disabled and
        // trial-ended accounts.
        JavaRemoteUtils.getUserServer().callRemoteMethod("agentService", "mobilelogin", new ICallRemoteJavaResponder() {

            @Override
            public void onResult(Object obj) {

                // A null reply is shown as a wrong user name or password.
                if (obj == null) {
                    closeTipDialog();
                    showToast("用户名或密码错误");
                    return;
                }

                Map mapResult = (Map) obj;

                // infoCode is read as a String and must be present, since equalsIgnoreCase is
                // called on it.
                String infoCode = (String) mapResult.get("infoCode");

                if (infoCode.equalsIgnoreCase("0")) {

                    // The saved login list is created on first use so the new account can be
                    // recorded on a first run.
                    if (SysConfig.loginList == null) {
                        SysConfig.loginList = new ArrayList<>();
                    }

                    boolean hasuser = false;

                    // Exactly one entry ends up as the default: a name that matches ignoring case
                    // gets the new password and "1", and every other entry gets "0".
                    for (LoginInfo lif : SysConfig.loginList) {
                        if (lif.getUserName().equalsIgnoreCase(userName)) {
                            lif.setPwd(pwdstr);
                            lif.setDefaultUser("1");
                            hasuser = true;
                        } else {
                            lif.setDefaultUser("0");
                        }
                    }

                    // With no match, the new account is inserted at index 0 as the default; for
                    // example [A(1), B(0)] becomes [new(1), A(0), B(0)].
                    if (!hasuser) {
                        for (LoginInfo lif : SysConfig.loginList) {
                            lif.setDefaultUser("0");
                        }
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setUserName(userName);
                        loginInfo.setPwd(pwdstr);
                        loginInfo.setDefaultUser("1");
                        SysConfig.loginList.add((0), loginInfo);
                    }

                    // The agent returned by login supplies the id used as ownerAgentId in every
                    // table written in the rest of the chain.
                    Agent agent = (Agent) mapResult.get("agent");

                    SysConfig.curAgentId = agent.getId();
                    // curAgentPwd holds only the MD5 digest of the password, while the login list
                    // holds the typed password.
                    SysConfig.curAgentPwd = MD5.md5(pwdstr);
                    SysConfig.curAgent = CMAgent.createCMAgent(agent);

                    // curAppSite must already be set from the registration result, since its
                    // address and site id are copied onto the agent here.
                    SysConfig.curAgent.setHttpAdd(SysConfig.curAppSite.getSiteAddress());
                    SysConfig.curAgent.setHostId(SysConfig.curAppSite.getAppSiteId());

                    // readSelf runs after curAgent and curAgentId are set and before agentex is
                    // filled.
                    SysConfig.readSelf();

                    AgentEX agentEX = (AgentEX) mapResult.get("agentex");
                    SysConfig.agentex = agentEX.createAgentEX();

                    // Only the dialog text changes; it stays open and is not cancelable while
                    // contacts download.
                    openTipDialog("正在下载好友数据，请稍等...", false);

                    // One reply carries colleagues, colleague groups, friends and friend groups
                    // for the current agent.
                    JavaRemoteUtils.getUserServer().callRemoteMethod("agentService", "getChatAgentAndFriendForMobile", new ICallRemoteJavaResponder() {

                        @Override
                        public void onResult(Object result) {

                            Map innerResult = (Map) result;

                            // Existing rows for this owner are deleted first, so the stored
                            // contact tables match the server and hold no copies from an earlier
                            // login.
                            DataSupport.deleteAll(MAgentGroup.class, "ownerAgentId=?", SysConfig.curAgentId);
                            DataSupport.deleteAll(MFriendGroup.class, "ownerAgentId=?", SysConfig.curAgentId);
                            DataSupport.deleteAll(FMAgent.class, "ownerAgentId=?", SysConfig.curAgentId);
                            DataSupport.deleteAll(WMAgent.class, "ownerAgentId=?", SysConfig.curAgentId);

                            // Colleagues are stored as WMAgent rows marked as non-friends and
                            // tagged with the current site and owner.
                            List<Agent> agentList = (List<Agent>) innerResult.get("agentList");
                            List<WMAgent> cmagents = new ArrayList<>();
                            for (Agent agent : agentList) {
                                WMAgent cmAgent = WMAgent.createWMAgent(agent);
                                cmAgent.setHttpAdd(SysConfig.curAppSite.getSiteAddress());
                                cmAgent.setHostId(SysConfig.curAppSite.getAppSiteId());
                                cmAgent.setOwnerAgentId(SysConfig.curAgentId);
                                cmAgent.setFriend(false);
                                cmagents.add(cmAgent);
                            }

                            // Saving is skipped for an empty list, which leaves this owner's table
                            // empty after the deletes above; the three lists below follow the same
                            // rule.
                            if (cmagents.size() > 0) {
                                ContactManager.saveWorkerList(cmagents);
                            }


                            // Colleague groups keep their server fields and gain only the owner
                            // id.
                            List<AgentGroup> agentGroupList = (List<AgentGroup>) innerResult.get("groupList");
                            List<MAgentGroup> cmAgentGroupList = new ArrayList<>();
                            MAgentGroup mAgentGroup;
                            for (AgentGroup agentGroup : agentGroupList) {
                                mAgentGroup = agentGroup.createMAgentGroup();
                                mAgentGroup.setOwnerAgentId(SysConfig.curAgentId);
                                cmAgentGroupList.add(mAgentGroup);
                            }

                            if (cmAgentGroupList.size() > 0) {
                                ContactManager.saveWorkerGroupList(cmAgentGroupList);

                            }

                            // Each friend is built field by field because FriendAgent carries its
                            // own host id and server address, which can differ from the current
                            // site. Every friend starts offline as "0".
                            List<FriendAgent> friendAgents = (List<FriendAgent>) innerResult.get("friendAgentList");
                            List<FMAgent> friendcmAgents = new ArrayList<>();
                            FMAgent fmAgent;
                            for (FriendAgent friendAgent : friendAgents) {
                                fmAgent = new FMAgent();
                                fmAgent.setFriend(true);
                                fmAgent.setOwnerAgentId(SysConfig.curAgentId);
                                fmAgent.setUserName(friendAgent.getFriendUserName());
                                fmAgent.setOnLine("0");
                                fmAgent.setHostId(friendAgent.getHostId());
                                fmAgent.setHttpAdd(friendAgent.getServerAddress());
                                fmAgent.setPublishPointId(friendAgent.getPublishPointId());
                                fmAgent.setGroupId(friendAgent.getFriendGroupId());
                                fmAgent.setAgentId(friendAgent.getFriendAgentId());
                                fmAgent.setAgentName(friendAgent.getFriendAgentName());
                                fmAgent.setSignature(friendAgent.getSignature());
                                fmAgent.setNoteName(friendAgent.getNoteName());
                                fmAgent.setHeadIcon(friendAgent.getHeadIcon());
                                fmAgent.setHeadImg(friendAgent.getHeadImg());
                                fmAgent.setIsAgent(friendAgent.getIsAgent());

                                friendcmAgents.add(fmAgent);
                            }

                            if (friendcmAgents.size() > 0) {
                                ContactManager.saveFriendList(friendcmAgents);
                            }


                            // Friend groups, like colleague groups, only gain the owner id before
                            // saving.
                            List<FriendGroup> friendGroups = (List<FriendGroup>) innerResult.get("friendGroupList");
                            List<MFriendGroup> mFriendGroups = new ArrayList<>();
                            MFriendGroup mFriendGroup;
                            for (FriendGroup friendGroup : friendGroups) {
                                mFriendGroup = friendGroup.createMFriendGroup();
                                mFriendGroup.setOwnerAgentId(SysConfig.curAgentId);
                                mFriendGroups.add(mFriendGroup);
                            }

                            if (mFriendGroups.size() > 0) {
                                ContactManager.saveFriendGroupList(mFriendGroups);
                            }

                            // Chat groups are fetched only after all four contact tables are
                            // written.
                            getChatGroupList();

                        }

                        // A failed contact download ends the chain with the retry message; the
                        // session fields set so far remain in SysConfig.
                        @Override
                        public void onStatus(Object status) {
                            closeTipDialog();
                            showToast("登录失败，请重试");
                        }
                    }, new Object[]{SysConfig.curAgent.getAgentId()});


                } else if (infoCode.equalsIgnoreCase("1")) {
                    closeTipDialog();
                    showToast("帐户已过期");
                    return;
                } else if (infoCode.equalsIgnoreCase("2")) {
                    closeTipDialog();
                    showToast("帐户已被禁用");
                    return;
                } else if (infoCode.equalsIgnoreCase("3")) {
                    closeTipDialog();
                    showToast("手机版体验期已过，请升级到付费版");
                    return;
                } else {
                    // Any other infoCode falls back to the generic retry message.
                    closeTipDialog();
                    showToast("登录失败，请重试");
                    return;
                }
            }

            // A failed login call is reported like an unknown infoCode.
            @Override
            public void onStatus(Object status) {
                closeTipDialog();
                showToast("登录失败，请重试");
            }
        }, new Object[]{userName, pwdstr, SysConfig.version, false});

    }

    /**
     * Replaces this owner's stored chat groups with the server list, then moves on to onLineRtmp
     * whether or not any groups came back.
     */
    private void getChatGroupList() {
        JavaRemoteUtils.getUserServer().callRemoteMethod("chatGroupManager",
                "getUserChatGroupList", new ICallRemoteJavaResponder() {

                    @Override
                    public void onResult(Object result) {
                        List<Map> list = (List<Map>) result;

                        // Rows are cleared before the null check, so a null or empty reply leaves
                        // this owner with no stored chat groups.
                        DataSupport.deleteAll(MChatGroup.class, "ownerAgentId=?", SysConfig.curAgentId);

                        if (list != null && list.size() > 0) {
                            List<MChatGroup> chatGroupList = new ArrayList<>();
                            for (Map chatobj : list) {
                                MChatGroup chatGroup = new MChatGroup();
                                chatGroup.setChatGroupBigClass((String) chatobj
                                        .get("chatGroupBigClass"));
                                chatGroup
                                        .setChatGroupIcon((String) chatobj.get("chatGroupIcon"));
                                chatGroup.setChatGroupId((String) chatobj.get("id"));
                                chatGroup.setChatGroupLitleClass((String) chatobj
                                        .get("chatGroupLitleClass"));
                                chatGroup.setChatGroupName((String) chatobj.get("chatGroupName"));
                                chatGroup.setChatGroupNote((String) chatobj.get("chatGroupNote"));
                                chatGroup.setChatGroupNotice((String) chatobj.get("chatGroupNotice"));
                                // createTime must already be a Date in the map; it is cast, not
                                // parsed.
                                chatGroup.setCreateTime((Date) chatobj.get("createTime"));
                                chatGroup.setCreatorId((String) chatobj.get("creatorId"));
                                // groupGrade is parsed as a double and truncated, so the texts
                                // "3.0" and "3" both give 3; Integer.parseInt would reject "3.0".
                                chatGroup
                                        .setGroupGrade(((int) Double.parseDouble(chatobj.get(
                                                "groupGrade").toString())));
                                chatGroup.setGroupNumber((String) chatobj.get("groupNumber"));
                                chatGroup.setPermissions((String) chatobj.get("permissions"));
                                // Each row is tagged with the current owner, so the delete above
                                // finds it on the next login.
                                chatGroup.setOwnerAgentId(SysConfig.curAgentId);

                                chatGroup.setHostId((String) chatobj.get("hostId"));
                                chatGroup.setServerAddress((String) chatobj.get("serverAddress"));

                                chatGroupList.add(chatGroup);

                            }

                            if (chatGroupList.size() > 0) {
                                DataSupport.deleteAll(MChatGroup.class, "ownerAgentId=?", SysConfig.curAgentId);
                                ContactManager.saveChatGroupList(chatGroupList);
                            }

                        }

                        // onLineRtmp runs after any reply, even one with no groups; only onStatus
                        // stops the chain at this step.
                        onLineRtmp();

                    }

                    @Override
                    public void onStatus(Object status) {

                        closeTipDialog();
                        showToast("登录失败，请重试");
                    }
                }, new Object[]{SysConfig.curAgent.getAgentId()});
    }

    /**
     * Last step of the chain: brings the agent online for RTMP and, on success, saves the config
     * and opens MainActivity.
     */
    private void onLineRtmp() {
        JavaRemoteUtils.getUserServer().callRemoteMethod("agentService",
                "onLineRtmp", new ICallRemoteJavaResponder() {
                    @Override
                    public void onResult(Object result) {
                        // A null reply clears rtmpHost, so no earlier host is kept.
                        if (result == null) {
                            SysConfig.rtmpHost = null;
                            closeTipDialog();
                            showToast("登录失败，请重试");
                            return;
                        }

                        Map rmap = (Map) result;

                        // success is read through toString, so both a Boolean true and the text
                        // "true" pass, and anything else counts as false.
                        boolean success = Boolean.parseBoolean(rmap.get("success").toString());

                        if (success) {
                            RtmpHost host = (RtmpHost) rmap.get("rtmpHost");
                            // A host is accepted only with a non-empty RTMP password; otherwise
                            // the server's msg is shown and rtmpHost is left unchanged.
                            if (host.getRtmpPassword() != null
                                    && !host.getRtmpPassword().equalsIgnoreCase("")) {

                                SysConfig.rtmpHost = host.getMRtmpHost();
                                SysConfig.rtmpHost.setOwnerAgentId(SysConfig.curAgentId);

                                // The config is saved only after rtmpHost and its owner are set,
                                // so the stored config includes the host.
                                SysConfig.saveConfig(getApplicationContext());

                                // Navigation is posted with runOnUiThread. FLAG_ACTIVITY_CLEAR_TOP
                                // drops any activities above an existing MainActivity, finish
                                // closes this screen, and the slide animation is applied after
                                // finish.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeTipDialog();
                                        Intent intent = new Intent(UserRegsitActivity.this,
                                                MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();

                                        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                                    }
                                });

                            } else {
                                closeTipDialog();
                                showToast((String) rmap.get("msg"));
                            }
                        } else {
                            // A failure reported by the server clears rtmpHost and shows the
                            // server's msg after a fixed prefix.
                            SysConfig.rtmpHost = null;
                            closeTipDialog();
                            showToast("错误提示："
                                    + (String) rmap.get("msg"));
                        }
                    }

                    @Override
                    public void onStatus(Object status) {
                        closeTipDialog();
                        showToast("登录失败，请重试");
                    }
                }, new Object[]{SysConfig.curAgent.getAgentId()});
    }

    /**
     * Handles the download of the host info XML that supplies SysConfig.mainServerAddress.
     */
    private class HttpAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            // A network failure only shows a toast and leaves the address empty, so the next send
            // tap starts the fetch again.
            showToast(getResources().getString(R.string.neterror));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {

            // The body is decoded with the platform default charset.
            String responseStr = new String(responseBody);
            XmlDoc xml = null;
            // Unparsable XML closes any tip dialog and leaves the address unset, so the next send
            // tap fetches it again.
            try {
                xml = new XmlDoc(responseStr);
            } catch (Exception e) {
                closeTipDialog();
                showToast("登录失败，请检查您的网络");
                return;
            }
            Document doc = xml.getDocument();
            Element rootElement = doc.getRootElement();
            List<Element> eles = rootElement.elements();
            // The address is the trimmed text of the root's first child element; for example, a
            // first child holding " host " yields "host". Nothing else in the document is read.
            SysConfig.mainServerAddress = eles.get(0).getTextTrim();

        }
    }


    /**
     * Requests hostInfo.xml from SysConfig.hostadd only while the main server address is still
     * null or empty.
     */
    private void loadMainAppAddress() {
        if (SysConfig.mainServerAddress == null || SysConfig.mainServerAddress.equalsIgnoreCase("")) {
            HttpUtils.getClient().get(SysConfig.hostadd + "/hostInfo.xml", null, new HttpAsyncHttpResponseHandler());
        }
    }

    @Override
    protected void onDestroy() {
        // 离开页面时停止验证码倒计时
        if (timer != null) {
            // Stops the timer thread, so ticks no longer reach mHandler after the screen is gone.
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    // 13: code sent, 14: sending failed, 15: countdown tick
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the activity, on that thread's looper, so the timer and
            // the remote callbacks change views here rather than on their own threads.
            switch (msg.what) {
                case 13:
                    closeTipDialog();
                    // msg.obj is the raw result of createMobileBindCodeAndValidate, cast to
                    // MobileValidate; null means the code was not sent.
                    MobileValidate mobileValidate = (MobileValidate) msg.obj;
                    if (mobileValidate == null) {
                        showToast(getResources().getString(R.string.me_mobile_sendvalidateCode_err));
                    } else {
                        // A validate code of "sameMobile" means the number is already taken. The
                        // countdown stops at once and the button is restored, so another number
                        // can be tried.
                        if (mobileValidate.getValidateCode() != null && mobileValidate.getValidateCode().equalsIgnoreCase("sameMobile")) {
                            showToast("手机号已经被使用，请使用其它手机号注册");
                            sendCodeButton.setText(getResources().getString(R.string.me_sendvalidatecode));
                            sendCodeButton.setEnabled(true);
                            timer.cancel();
                            timer = null;
                            return;
                        }
                        showToast(getResources().getString(R.string.me_mobile_sendvalidateCode_success));
                    }

                    break;
                case 14:
                    closeTipDialog();
                    // On failure only the dialog is closed; the countdown keeps running, so resend
                    // stays disabled until it ends.
                    showToast(getResources().getString(R.string.me_mobile_sendvalidateCode_err));
                    break;

                case 15:
                    // Each tick lowers the count. At 0 the button text and state are restored and
                    // the timer is cancelled; otherwise the label shows the seconds left, for
                    // example 42 followed by the seconds suffix string.
                    timercount--;
                    if (timercount == 0) {
                        sendCodeButton.setText(getResources().getString(R.string.me_sendvalidatecode));
                        sendCodeButton.setEnabled(true);
                        timer.cancel();
                        timer = null;

                    } else {
                        sendCodeButton.setText(timercount + getResources().getString(R.string.secondestr));
                    }
                    break;
            }
        }
    };


}
