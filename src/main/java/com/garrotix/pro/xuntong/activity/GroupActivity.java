/*
 * Lists the groups in ContactManager.chatGroupList. The list is rebuilt in onResume, so groups
 * added elsewhere, such as by AcceptGroupBackActivity, show up on return. Tapping a row opens a
 * chat with the group at the same index. The join button asks for a group number and calls
 * chatGroupManager.searchChatGroup, which answers with a map holding chatGroup and appSite. A
 * group that is found but not yet joined opens ApplyGroupActivity with the group, its site and a
 * list with the owner as the only approver.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.garrotix.biz.service.bean.AppSite;
import com.garrotix.biz.service.bean.MainChatGroup;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.SimpleListActivity;
import com.garrotix.pro.xuntong.bean.AcceptUserInfo;
import com.garrotix.pro.xuntong.db.bean.MChatGroup;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群聊：我加入的群，点一下进入群聊。右上角"加群"按群号查找，找到未加入的群后申请加入，由群主审批
 */
public class GroupActivity extends SimpleListActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("群聊");
        tv_right.setText("加群");
        empty_tip.setText("还没有加入群");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Names are added in chatGroupList order, so row position N matches chatGroupList.get(N)
        // in the click handler.
        List<String> names = new ArrayList<String>();
        for (MChatGroup group : ContactManager.chatGroupList) {
            names.add(group.getChatGroupName());
        }
        show(lines(names));
    }

    @Override
    public void initListener() {
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupActivity.this, ChatActivity.class);
                // Relies on chatGroupList not changing between onResume and the tap; otherwise a
                // row could open a different group.
                intent.putExtra("key_chat_object", ContactManager.chatGroupList.get(position));
                goActivity(intent);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText number = new EditText(GroupActivity.this);
                number.setHint("请输入群号");
                new AlertDialog.Builder(GroupActivity.this).setTitle("加群").setView(number)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("查找", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Blank input closes the dialog without searching.
                                if (!TextUtils.isEmpty(number.getText().toString().trim())) {
                                    search(number.getText().toString().trim());
                                }
                            }
                        }).show();
            }
        });
    }

    /**
     * 按群号查找群；找到未加入的群时打开加群申请，审批人为群主
     */
    private void search(String groupNumber) {
        openTipDialog("正在查找...");
        JavaRemoteUtils.getUserServer().callRemoteMethod("chatGroupManager", "searchChatGroup", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                closeTipDialog();
                Map<?, ?> map = (Map<?, ?>) result;
                // A missing key and a null value both lead to the not-found toast.
                MainChatGroup group = (MainChatGroup) map.get("chatGroup");
                if (group == null) {
                    showToast("没有找到该群");
                } else if (ContactManager.findMChatGroup(group.getId()) != null) {
                    showToast("你已是该群成员");
                } else {
                    // Read only in this branch; the site's id becomes the approver's host.
                    AppSite appSite = (AppSite) map.get("appSite");
                    AcceptUserInfo owner = new AcceptUserInfo();
                    // The group's creator is the approver, identified by client id, site host id
                    // and search type "0".
                    owner.setClientId(group.getCreatorId());
                    owner.setHostId(appSite.getId());
                    owner.setSearchType("0");
                    ArrayList<AcceptUserInfo> approvers = new ArrayList<AcceptUserInfo>();
                    approvers.add(owner);
                    Intent intent = new Intent(GroupActivity.this, ApplyGroupActivity.class);
                    intent.putExtra("mChatGroup", group);
                    intent.putExtra("appSite", appSite);
                    intent.putParcelableArrayListExtra("acceptUserInfoList", approvers);
                    goActivity(intent);
                }
            }

            @Override
            public void onStatus(Object status) {
                // A failed search only closes the dialog and shows a network error.
                closeTipDialog();
                showToast(getString(R.string.neterror));
            }
        }, new Object[]{groupNumber});
    }
}
