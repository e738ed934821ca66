/*
 * Rebuilds the friend-message list from the local table on each resume, keeping only messages
 * addressed to the current agent, newest first. A tap opens a request or reply screen for that
 * message.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.SimpleListActivity;
import com.garrotix.pro.xuntong.db.bean.NewFriendMsg;
import com.garrotix.pro.xuntong.fragment.MessageItemViewUtl;
import com.garrotix.pro.xuntong.mana.ContactManager;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友：收到的好友申请和答复（本地库中），最近的在前；点申请打开申请，点答复打开答复
 */
public class NewFriendsActivity extends SimpleListActivity {
    /**
     * Replaced on every resume; the click handler reads it by position, so it must stay in the
     * same order as the rows built from it.
     */
    private List<NewFriendMsg> msgs = new ArrayList<NewFriendMsg>();

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("新的朋友");
        empty_tip.setText("暂无好友申请");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in initData lets changes made on the screens opened from this
        // list show when the user comes back.
        msgs = DataSupport.where("accepterId=?", SysConfig.curAgentId).order("accepterTime desc").find(NewFriendMsg.class);
        List<String> rows = new ArrayList<String>();
        for (NewFriendMsg msg : msgs) {
            String row = MessageItemViewUtl.friendNote(msg);
            // Only requests (type 0) get the added mark, and only when the sender is already found
            // among the friends.
            if (msg.getType() == 0 && ContactManager.findFriendAgent(msg.getSenderId()) != null) {
                row += "（已添加）";
            }
            rows.add(row);
        }
        show(lines(rows));
    }

    @Override
    public void initListener() {
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewFriendMsg msg = msgs.get(position);
                // Type 0 opens the request screen, types 1 and 2 open the reply screen, and any
                // other type does nothing on tap.
                if (msg.getType() == 0 || msg.getType() == 1 || msg.getType() == 2) {
                    Intent intent = new Intent(NewFriendsActivity.this, msg.getType() == 0 ? AcceptFriendRequestActivity.class : AcceptFriendBackActivity.class);
                    intent.putExtra("newFriendMsg", msg);
                    goActivity(intent);
                }
            }
        });
    }
}
