/*
 * Screen for one incoming group-join request passed in as the "chatGroupMsg" extra. It shows the
 * request, and a request whose stauts is not 0 is marked handled with its buttons hidden. Agree
 * first adds the sender to the group through a remote call to the group's server, and only on
 * success records the answer and notifies the sender. Refuse skips the server and answers at once.
 * answer marks the saved copy of the request, saves the client list and sends a notification
 * carrying a JSON reply that names the current agent, taken from SysConfig, as sender.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.garrotix.biz.service.bean.ChatGroup;
import com.garrotix.biz.service.bean.ChatGroupMember;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.bean.AcceptUserInfo;
import com.garrotix.pro.xuntong.bean.ChatClient;
import com.garrotix.pro.xuntong.bean.NotifiyMsg;
import com.garrotix.pro.xuntong.db.bean.ChatGroupMsg;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.mana.MessageManager;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.StringUtil;
import com.garrotix.pro.xuntong.utils.UUIDGenerator;
import com.garrotix.pro.xuntong.utils.Util;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.Date;

/**
 * 收到的加群申请（"chatGroupMsg"）：同意时在群所在的站点上加入申请人并答复他（1 同意），
 * 拒绝时只答复（2 拒绝）；处理过的申请（stauts 非 0）不能再处理
 */
public class AccepGroupRequestActivity extends BaseActivity {
    /**
     * Starts as the Intent's copy; answer may swap in the instance held by the message list so the
     * status change lands on the saved copy.
     */
    protected ChatGroupMsg msg;
    protected TextView tv_msg;

    @Override
    public void initView() {
        setContentView(R.layout.accept_request_layout);
        // The extra is required; initData dereferences msg without a null check.
        msg = (ChatGroupMsg) getIntent().getSerializableExtra("chatGroupMsg");
        tv_msg = findViewById(R.id.tv_msg);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("加群申请");
        ((TextView) findViewById(R.id.tv_name)).setText(StringUtil.getString(msg.getSenderName())
                + " 申请加入 " + StringUtil.getString(msg.getChatGroupName()));
        tv_msg.setText(StringUtil.getString(msg.getRequestMsg()));
        // Any non-zero stauts means handled (answer writes 1 or 2), so the buttons are hidden and
        // the request cannot be answered twice from here.
        if (msg.getStauts() != 0) {
            tv_msg.append("（已处理）");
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
                // Refusal needs no server call: it records 2 and notifies the sender, then closes
                // the screen.
                answer(2);
                finish();
            }
        });
    }

    /**
     * Builds the group (id only) and a member from the request's sender fields, then asks the
     * group's own server to add the member; answer(1) runs only after that call succeeds.
     */
    private void agree() {
        ChatGroup group = new ChatGroup();
        group.setId(msg.getChatGroupId());
        ChatGroupMember member = new ChatGroupMember();
        member.setCreateTime(new Date());
        member.setFriendAgentId(msg.getSenderId());
        member.setFriendAgentName(msg.getSenderName());
        // The request's sender publish point, host and server address become the member's, so the
        // member can be located later.
        member.setPublishPointId(msg.getSenderPubishPontId());
        member.setHostId(msg.getSenderHostId());
        member.setServerAddress(msg.getSenderServerAddress());
        member.setHeadIcon(msg.getSenderHeadIcon());
        member.setHeadImg(msg.getSenderHeadImg());
        member.setIsAgent(msg.getSenderIsAgent());
        openTipDialog("正在添加...");
        // The arguments are the group, the group's host id and the member, sent to the server
        // address stored on the request rather than the current site.
        JavaRemoteUtils.getFriendRemoteObject(msg.getChatGroupServerAddress()).callRemoteMethod("chatGroupManager", "addSingleChatGroupMember",
                new ICallRemoteJavaResponder() {
                    @Override
                    public void onResult(Object result) {
                        // Success path: update the local group info for the new member, record the
                        // agreement, then close.
                        closeTipDialog();
                        ServiceClient.serviceClient.enterNewChatGroupInfo(msg.getChatGroupId(), msg.getSenderId());
                        answer(1);
                        finish();
                    }

                    // On a status callback the dialog closes and an error toast shows, but the
                    // screen stays open and nothing is recorded, so the user can try again.
                    @Override
                    public void onStatus(Object status) {
                        closeTipDialog();
                        showToast(getString(R.string.neterror));
                    }
                }, new Object[]{group, msg.getChatGroupHostId(), member});
    }

    /**
     * 在会话列表保存的那一项上记下处理结果（extra 是它的副本），并把答复（type）作为加群通知发给申请人
     */
    private void answer(int type) {
        // Finds the list entry for this request through its client id; if there is none, the
        // Intent's copy is updated instead.
        ChatClient client = MessageManager.getChatClient(MessageManager.getClientId(msg));
        if (client != null) {
            msg = (ChatGroupMsg) client.getMessageItem();
        }
        // stauts takes the answer type (1 agreed, 2 refused) and the request counts as read;
        // saveClientList then stores the list.
        msg.setStauts(type);
        msg.setIsRead(1);
        MessageManager.saveClientList();
        // The reply repeats the group's id, name, host and server so the receiver can identify the
        // group without looking it up.
        ChatGroupMsg back = new ChatGroupMsg();
        back.setType(type);
        back.setStauts(type);
        // The original requester becomes the receiver of the reply.
        back.setAccepterId(msg.getSenderId());
        back.setAccepterTime(new Date());
        back.setChatGroupId(msg.getChatGroupId());
        back.setChatGroupName(msg.getChatGroupName());
        back.setChatGroupHostId(msg.getChatGroupHostId());
        back.setChatGroupServerAddress(msg.getChatGroupServerAddress());
        // SysConfig.curAgent and curAppSite must be loaded here; a null either one throws before
        // anything is sent.
        back.setSenderId(SysConfig.curAgentId);
        back.setSenderName(SysConfig.curAgent.getAgentName());
        back.setSenderUserName(SysConfig.curAgent.getUserName());
        back.setSenderHostId(SysConfig.curAppSite.getAppSiteId());
        back.setSenderServerAddress(SysConfig.curAppSite.getDomainAddress());
        AcceptUserInfo accepter = new AcceptUserInfo();
        accepter.setClientId(msg.getSenderId());
        accepter.setHostId(msg.getSenderHostId());
        accepter.setPublishPointId(msg.getSenderPubishPontId());
        // The receiver info points at the requester's client, host and publish point with search
        // type "0".
        accepter.setSearchType("0");
        NotifiyMsg note = new NotifiyMsg();
        // Each notification gets a fresh UUID as its id.
        note.setMsgId(new UUIDGenerator().generate());
        note.setIsSyn(1);
        note.setMsgType("chatgroup_notity_msg");
        note.setIsSaveNote("1");
        note.setNoteMsgType(5);
        note.setCreateTime(new Date());
        note.setAcceptUserInfo(accepter);
        // The reply travels as Gson JSON inside the notification's msg field, sent with the
        // chatgroup_notity_msg type.
        note.setMsg(Util.getGson().toJson(back));
        ServiceClient.serviceClient.sendNotifyMsg(note);
    }

    /**
     * Returns null, so this screen provides no Handler.
     */
    @Override
    public Handler getHandler() {
        return null;
    }
}
