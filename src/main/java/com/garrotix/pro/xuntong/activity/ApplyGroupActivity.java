/*
 * Shows a join-group request screen for the MainChatGroup, AppSite and recipient list passed in
 * the launching Intent, and acts on the group's permissions code. Code "0" joins at once:
 * saveChatGroupMember calls the group's server remotely, and its success callback posts message 8
 * to mHandler. On the main thread, mHandler registers the member with ServiceClient, stores the
 * group locally if it is new, adds a chat entry and closes the screen. Code "1" sends one
 * application notification to each recipient and then closes, and any other code only shows a
 * refusal toast. Nothing is sent while ServiceClient reports no connection.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrotix.biz.service.bean.AppSite;
import com.garrotix.biz.service.bean.ChatGroup;
import com.garrotix.biz.service.bean.ChatGroupMember;
import com.garrotix.biz.service.bean.ChatNoteMsgType;
import com.garrotix.biz.service.bean.MainChatGroup;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.bean.AcceptUserInfo;
import com.garrotix.pro.xuntong.bean.ChatClient;
import com.garrotix.pro.xuntong.bean.NotifiyMsg;
import com.garrotix.pro.xuntong.customview.CycleTransform;
import com.garrotix.pro.xuntong.db.bean.ChatGroupMsg;
import com.garrotix.pro.xuntong.db.bean.MChatGroup;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.mana.MessageManager;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.StringUtil;
import com.garrotix.pro.xuntong.utils.Util;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.Date;
import java.util.List;

/**
 * 加群申请
 */

public class ApplyGroupActivity extends BaseActivity {

    private ImageView group_head;
    private TextView group_name, group_num, permissionName;
    private MainChatGroup mChatGroup = null;
    private AppSite appSite;
    private EditText requestMsg;
    private List<AcceptUserInfo> acceptUserInfoList;
    /**
     * Labels are indexed by permissions code, so indexes 0, 1 and 2 match codes "0", "1" and "2",
     * the same codes the click handler branches on.
     */
    String[] permissions = new String[]{"允许任何人加入该群", "需要身份验证才加入该群", "不允许任何人加入该群"};

    @Override
    public void initView() {
        setContentView(R.layout.apply_group_layout);
        group_head = findViewById(R.id.group_head);
        group_name = findViewById(R.id.group_name);
        group_num = findViewById(R.id.group_num);
        permissionName = findViewById(R.id.permissionName);
        requestMsg = findViewById(R.id.requestMsg);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("加群申请");
        tv_right.setText("确定");
        // The extras are read here, not in initView, so the display and every later request depend
        // on initData having run.
        mChatGroup = (MainChatGroup) getIntent().getSerializableExtra("mChatGroup");
        appSite = (AppSite) getIntent().getSerializableExtra("appSite");
        acceptUserInfoList = getIntent().getParcelableArrayListExtra("acceptUserInfoList");

        try {
            // The group avatar is always the fixed a9p drawable, made round by CycleTransform.
            Glide.with(ApplyGroupActivity.this).
                    load(R.drawable.a9p).
                    asBitmap().
                    transform(new CycleTransform(this)).
                    placeholder(R.drawable.a9p).
                    error(R.drawable.a9p).
                    into(group_head);
        } catch (Exception e) {
            e.printStackTrace();
        }

        group_name.setText(StringUtil.getString(mChatGroup.getChatGroupName()));
        group_num.setText(StringUtil.getString(mChatGroup.getGroupNumber()));
        // The code is compared as text with each index. Code "1" matches at i = 1 and shows the
        // second label, while a code outside 0 to 2 leaves the label untouched.
        for (int i = 0; i < permissions.length; i++) {
            if (mChatGroup.getPermissions().equalsIgnoreCase(String.valueOf(i))) {
                permissionName.setText(permissions[i]);
                break;
            }
        }
    }

    @Override
    public void initListener() {
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offline check comes first, so neither branch runs without a connection.
                if (!ServiceClient.serviceClient.isConnect()) {
                    showToast("您已离线，不能发送申请");
                    return;
                }
                if (mChatGroup.getPermissions().equalsIgnoreCase("0")) {
                    // The tip dialog stays open until mHandler's case 8 or the remote failure
                    // callback closes it.
                    openTipDialog("正在添加群...");
                    saveChatGroupMember();
                } else if (mChatGroup.getPermissions().equalsIgnoreCase("1")) {
                    // Each recipient gets its own ChatGroupMsg and NotifiyMsg, so n recipients
                    // mean n sends. An empty list sends nothing but still shows the sent toast and
                    // closes.
                    for (AcceptUserInfo acceptUserInfo : acceptUserInfoList) {
                        ChatGroupMsg msg = new ChatGroupMsg();
                        // The application starts with status 0 and unread, addressed to the
                        // recipient's client id. It records the target group's host and server,
                        // and the sender's own site and agent details from SysConfig.
                        msg.setStauts(0);
                        msg.setSenderServerAddress(SysConfig.curAppSite.getDomainAddress());
                        msg.setAccepterId(acceptUserInfo.getClientId());
                        msg.setAccepterTime(new Date());
                        msg.setChatGroupHostId(appSite.getId());
                        msg.setChatGroupServerAddress(appSite.getDomainAddress());
                        msg.setChatGroupId(mChatGroup.getId());
                        msg.setChatGroupName(mChatGroup.getChatGroupName());
                        msg.setIsRead(0);
                        msg.setRequestMsg(requestMsg.getText().toString().trim());
                        msg.setSenderHostId(SysConfig.curAppSite.getAppSiteId());
                        msg.setSenderId(SysConfig.curAgentId);
                        msg.setSenderName(SysConfig.curAgent.getAgentName());
                        msg.setSenderUserName(SysConfig.curAgent.getUserName());
                        msg.setSenderPubishPontId(SysConfig.curAgent.getPublishPointId());
                        msg.setSenderIsAgent(SysConfig.curAgent.getIsAgent());
                        msg.setSenderHeadIcon(SysConfig.curAgent.getHeadIcon());
                        msg.setSenderHeadImg(SysConfig.curAgent.getHeadImg());
                        msg.setType(0);

                        // The note body is the ChatGroupMsg turned into JSON by the shared Gson,
                        // wrapped as an APPLYCHATGROUP note that is flagged for sync and for
                        // saving.
                        NotifiyMsg note = new NotifiyMsg();
                        note.setIsSyn(1);
                        note.setMsgType("chatgroup_notity_msg");
                        note.setIsSaveNote("1");
                        note.setNoteMsgType(ChatNoteMsgType.APPLYCHATGROUP);
                        note.setCreateTime(new Date());
                        note.setAcceptUserInfo(acceptUserInfo);
                        note.setMsg(Util.getGson().toJson(msg));
                        ServiceClient.serviceClient.sendNotifyMsg(note);
                    }
                    showToast("申请已发送");
                    finish();
                } else {
                    showToast("此群禁止加入");
                }

            }
        });
    }

    /**
     * The Handler binds to the main looper when it is built, so results posted from the remote
     * callback are handled on the main thread, where dialogs, lists and the activity can be
     * changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only saveChatGroupMember's success callback sends code 8, and the result object
                // it carries is not read.
                case 8: {
                    closeTipDialog();
                    // The IM host is told of the new member, so the group's next message reaches it.
                    ServiceClient.serviceClient.enterNewChatGroupInfo(mChatGroup.getId(), SysConfig.curAgentId);
                    // A group already found locally is left as it is, so joining it again adds no
                    // second row or list entry.
                    MChatGroup mGroup = ContactManager.findMChatGroup(mChatGroup.getId());
                    if (mGroup == null) {
                        // The new group is saved with the site's address and id and the current
                        // agent as owner, then put at the top of the contact group list.
                        mGroup = mChatGroup.createMChatGroup();
                        mGroup.setServerAddress(appSite.getDomainAddress());
                        mGroup.setOwnerAgentId(SysConfig.curAgentId);
                        mGroup.setHostId(appSite.getId());
                        mGroup.save();
                        ContactManager.chatGroupList.add(0, mGroup);
                        // A chat entry is created only if none exists for this group id, and only
                        // in that case is message 1094 sent to the main activity.
                        ChatClient mChatClient = MessageManager.getChatClient(mGroup.getChatGroupId());
                        if (mChatClient == null) {
                            mChatClient = new ChatClient();
                            mChatClient.setClientId(mGroup.getChatGroupId());
                            mChatClient.setMessageItem(mGroup);
                            mChatClient.setMessageItemType("chatGroup");
                            MessageManager.addChatClient(mChatClient);
                            Message message = Message.obtain();
                            message.what = 1094;
                            XtApplication.sendMainActivityMessage(message);
                        }
                    }
                    ApplyGroupActivity.this.finish();
                    break;
                }
            }
        }
    };

    /**
     * Builds the member record from the current agent and site in SysConfig. It then calls
     * addSingleChatGroupMember on the group's server with the group (only its id set), the site id
     * and the member.
     */
    private void saveChatGroupMember() {
        ChatGroupMember userInfo = new ChatGroupMember();
        userInfo.setCreateTime(new Date());
        userInfo.setFriendAgentId(SysConfig.curAgentId);
        userInfo.setPublishPointId(SysConfig.curAgent.getPublishPointId());
        userInfo.setFriendAgentName(SysConfig.curAgent.getAgentName());
        userInfo.setHeadIcon(SysConfig.curAgent.getHeadIcon());
        userInfo.setHeadImg(SysConfig.curAgent.getHeadImg());
        userInfo.setHostId(SysConfig.curAppSite.getAppSiteId());
        userInfo.setIsAgent(SysConfig.curAgent.getIsAgent());
        userInfo.setServerAddress(SysConfig.curAppSite.getDomainAddress());
        userInfo.setIsAgent("0");

        ChatGroup group = new ChatGroup();
        group.setId(mChatGroup.getId());

        // The call does not wait for its result. Success is handed to mHandler, while failure
        // closes the dialog and shows the network error straight from the callback.
        JavaRemoteUtils.getFriendRemoteObject(appSite.getDomainAddress()).callRemoteMethod("chatGroupManager", "addSingleChatGroupMember",
                new ICallRemoteJavaResponder() {
                    @Override
                    public void onResult(Object result) {
                        Message msg = Message.obtain();
                        msg.what = 8;
                        msg.obj = result;
                        mHandler.sendMessage(msg);

                    }

                    @Override
                    public void onStatus(Object error) {
                        closeTipDialog();
                        showToast(getResources().getString(R.string.neterror));

                    }
                }, new Object[]{group, appSite.getId(), userInfo});
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
