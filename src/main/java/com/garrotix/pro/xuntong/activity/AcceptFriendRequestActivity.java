/*
 * Shows a received friend request and lets the user accept or refuse it. initView reads the
 * NewFriendMsg from the "newFriendMsg" extra, and initData, the listeners and subclasses all
 * depend on it being there. Accepting makes two remote addFriendAgent calls. The first goes to the
 * user's own server, and only after it succeeds does the second go to the sender's server with the
 * two ids swapped. The app then saves the friend locally, sends message 1093 to the main activity
 * and answers the sender with type 1. Refusing only sends a type 2 answer.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garrotix.biz.service.bean.FriendAgent;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.db.bean.NewFriendMsg;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.StringUtil;
import com.garrotix.rpc.ICallRemoteJavaResponder;

/**
 * 收到的好友申请（"newFriendMsg"）：同意时在自己的站点和对方的站点上各记一条好友记录，
 * 存为本地好友并答复对方（1 同意）；拒绝时只答复对方（2 拒绝）
 */
public class AcceptFriendRequestActivity extends BaseActivity {
    /**
     * Filled in initView before initData runs; subclasses read it for their own text and checks.
     */
    protected NewFriendMsg msg;
    protected TextView tv_msg;

    @Override
    public void initView() {
        setContentView(R.layout.accept_request_layout);
        msg = (NewFriendMsg) getIntent().getSerializableExtra("newFriendMsg");
        tv_msg = findViewById(R.id.tv_msg);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("好友申请");
        ((TextView) findViewById(R.id.tv_name)).setText(StringUtil.getString(msg.getSenderName())
                + "（" + StringUtil.getString(msg.getSenderUserName()) + "）");
        tv_msg.setText("请求添加你为好友：" + StringUtil.getString(msg.getRequestMsg()));
        // If the sender is already a local friend, the buttons are hidden so the request cannot be
        // accepted a second time.
        if (ContactManager.findFriendAgent(msg.getSenderId()) != null) {
            tv_msg.append("（已是好友）");
            findViewById(R.id.ll_buttons).setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agree();
            }
        });
        findViewById(R.id.btn_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing creates no remote or local friend record; the sender only receives the
                // answer.
                answer(2);
                finish();
            }
        });
    }

    private void agree() {
        openTipDialog("正在添加...");
        // The argument is the record (current agent, sender), so the user's own server lists the
        // sender as a friend first.
        JavaRemoteUtils.getUserServer().callRemoteMethod("friendAgentManager", "addFriendAgent", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                // This call passes a null responder, so its outcome is not observed; the local
                // friend is saved and the answer sent no matter how it turns out.
                JavaRemoteUtils.getFriendRemoteObject(msg.getSenderServerAddress()).callRemoteMethod("friendAgentManager",
                        "addFriendAgent", null, new Object[]{friendAgent(msg.getSenderId(), SysConfig.curAgentId)});
                ContactManager.addFriend(msg);
                Message message = Message.obtain();
                message.what = 1093;
                XtApplication.sendMainActivityMessage(message);
                answer(1);
                closeTipDialog();
                finish();
            }

            @Override
            public void onStatus(Object status) {
                closeTipDialog();
                showToast(getString(R.string.neterror));
            }
        }, new Object[]{friendAgent(SysConfig.curAgentId, msg.getSenderId())});
    }

    /**
     * Builds a one-way friend record. For example, friendAgent("A", "B") says agent A has friend
     * B, which is why agree() builds it in both orders.
     */
    private static FriendAgent friendAgent(String agentId, String friendAgentId) {
        FriendAgent friendAgent = new FriendAgent();
        friendAgent.setAgentId(agentId);
        friendAgent.setFriendAgentId(friendAgentId);
        return friendAgent;
    }

    private void answer(int type) {
        // Sends the answer with empty text to the sender's host and publish point, both taken from
        // the received message.
        ServiceClient.serviceClient.sendAddFriendMsg(msg.getSenderId(), type, "", msg.getSenderHostId(), msg.getSenderPubishPontId());
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
