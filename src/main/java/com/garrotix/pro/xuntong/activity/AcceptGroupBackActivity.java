/*
 * Shows a group owner's answer to a join request by reusing the request screen, hiding its buttons
 * and rewriting the name line and message. If the request was accepted and the group is not yet
 * known locally, it builds an MChatGroup from the message fields and saves it. It then puts the
 * group at the front of the in-memory group list, registers a chat session for it and sends
 * message 1094 to the main activity.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.bean.ChatClient;
import com.garrotix.pro.xuntong.db.bean.MChatGroup;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.mana.MessageManager;
import com.garrotix.pro.xuntong.utils.MessageItemType;
import com.garrotix.pro.xuntong.utils.StringUtil;

/**
 * 群主对加群申请的答复（"chatGroupMsg"，type 1 同意、2 拒绝）；同意时把群存入本地群列表并加一个群会话
 */
public class AcceptGroupBackActivity extends AccepGroupRequestActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_title.setText("加群申请结果");
        findViewById(R.id.ll_buttons).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_name)).setText(StringUtil.getString(msg.getSenderName()) + " 答复了你加入 "
                + StringUtil.getString(msg.getChatGroupName()) + " 的申请");
        tv_msg.setText((msg.getType() == 1 ? "同意你加入群 " : "拒绝你加入群 ") + StringUtil.getString(msg.getChatGroupName()));
        // The local lookup by group id keeps an answer that is opened again from saving and
        // listing the same group twice.
        if (msg.getType() == 1 && ContactManager.findMChatGroup(msg.getChatGroupId()) == null) {
            MChatGroup group = new MChatGroup();
            group.setChatGroupId(msg.getChatGroupId());
            group.setChatGroupName(msg.getChatGroupName());
            group.setHostId(msg.getChatGroupHostId());
            group.setServerAddress(msg.getChatGroupServerAddress());
            group.setOwnerAgentId(SysConfig.curAgentId);
            group.save();
            // Index 0 puts the new group first in the list that GroupActivity rebuilds on resume.
            ContactManager.chatGroupList.add(0, group);
            ChatClient client = new ChatClient();
            client.setClientId(group.getChatGroupId());
            client.setMessageItem(group);
            client.setMessageItemType(MessageItemType.CHATGROUP);
            MessageManager.addChatClient(client);
            Message message = Message.obtain();
            message.what = 1094;
            XtApplication.sendMainActivityMessage(message);
        }
    }
}
