/*
 * Shows the other side's answer to a friend request by reusing the request screen, then hiding its
 * buttons and replacing the title and message text.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.mana.ContactManager;

/**
 * 对方对好友申请的答复（"newFriendMsg"，type 1 同意、2 拒绝）；同意时对方存为本地好友
 */
public class AcceptFriendBackActivity extends AcceptFriendRequestActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_title.setText("好友申请结果");
        findViewById(R.id.ll_buttons).setVisibility(View.GONE);
        tv_msg.setText(msg.getType() == 1 ? "同意了你的好友申请" : "拒绝了你的好友申请");
        // Only an accepted answer from someone not yet stored as a friend adds the friend, so
        // opening the same answer again does not add a second entry.
        if (msg.getType() == 1 && ContactManager.findFriendAgent(msg.getSenderId()) == null) {
            ContactManager.addFriend(msg);
            Message message = Message.obtain();
            message.what = 1093;
            XtApplication.sendMainActivityMessage(message);
        }
    }
}
