/*
 * Shows one chat group's locally stored details as a list header, with its members fetched from
 * the user server as the rows below it. The user can leave the group; the creator can instead
 * remove members or dissolve it. Every remote action goes through call, which shows a loading
 * dialog and runs an optional follow-up on success; for the member-list method it also rebuilds
 * members and the displayed rows, keeping the two in the same order. Dissolve and exit end in
 * leave, which drops the group locally, asks the main screen to refresh and returns isFinish "1".
 * Ownership is re-checked on each use by comparing the current agent id with the creator id,
 * ignoring case.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrotix.biz.service.bean.ChatGroupMember;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.base.SimpleListActivity;
import com.garrotix.pro.xuntong.bean.ChatClient;
import com.garrotix.pro.xuntong.db.bean.MChatGroup;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.mana.MessageManager;
import com.garrotix.pro.xuntong.utils.DateUtil;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.StringUtil;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.ArrayList;
import java.util.List;

/**
 * 群资料（extra chatGroupId）：本地保存的群信息和站点上的群成员。成员可以退出本群；
 * 群主点成员可将其移出，右上角解散本群。退出和解散后返回 isFinish "1"，聊天界面随之关闭
 */
public class GroupInfoActivity extends SimpleListActivity {
    /**
     * Every method dereferences this, so the chatGroupId extra must name a group that
     * ContactManager already holds.
     */
    private MChatGroup group;
    /**
     * Filled only from a getChatGroupMemberList result, in the same order as the rows handed to
     * show, so a list position minus the header count indexes into it.
     */
    private final List<ChatGroupMember> members = new ArrayList<ChatGroupMember>();

    @Override
    public void initData(Bundle savedInstanceState) {
        group = ContactManager.findMChatGroup(getIntent().getStringExtra("chatGroupId"));
        tv_title.setText("群资料");
        // The label is chosen once here; the click handler re-checks isOwner itself rather than
        // relying on this text.
        tv_right.setText(isOwner() ? "解散" : "退出");
        TextView head = new TextView(this);
        head.setPadding(36, 24, 36, 24);
        // The creation time is formatted only when present and is left empty otherwise.
        head.setText("群名称：" + StringUtil.getString(group.getChatGroupName()) + "\n群号：" + StringUtil.getString(group.getGroupNumber())
                + "\n分类：" + StringUtil.getString(group.getChatGroupBigClass()) + " " + StringUtil.getString(group.getChatGroupLitleClass())
                + "\n简介：" + StringUtil.getString(group.getChatGroupNote()) + "\n公告：" + StringUtil.getString(group.getChatGroupNotice())
                + "\n创建时间：" + (group.getCreateTime() == null ? "" : DateUtil.getFormatDate(group.getCreateTime().getTime()))
                + "\n群成员：");
        // Passing false makes the header unselectable, but it still occupies list position 0,
        // which onItemClick must subtract.
        list_view.addHeaderView(head, null, false);
        loadMembers();
    }

    private boolean isOwner() {
        // curAgentId must be non-null, since equalsIgnoreCase is called on it.
        return SysConfig.curAgentId.equalsIgnoreCase(group.getCreatorId());
    }

    private void loadMembers() {
        // The group id is the only argument; call recognises the result by this method name and
        // turns it into rows.
        call("getChatGroupMemberList", null, group.getChatGroupId());
    }

    /**
     * 调用站点上的 chatGroupManager.method，成功后执行 done（可为 null）；getChatGroupMemberList 的结果显示为成员列表
     */
    private void call(final String method, final Runnable done, Object... args) {
        // Both callbacks close this dialog, so it is dismissed whether the request succeeds or
        // fails.
        openTipDialog(getString(R.string.loading));
        JavaRemoteUtils.getUserServer().callRemoteMethod("chatGroupManager", method, new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                closeTipDialog();
                // done runs before any result parsing; for a member removal it calls loadMembers,
                // which starts a second request.
                if (done != null) {
                    done.run();
                }
                // Results of every other method are ignored once done has run.
                if (!"getChatGroupMemberList".equals(method)) {
                    return;
                }
                // Clearing first means a reload replaces the old members instead of appending to
                // them.
                members.clear();
                List<String> names = new ArrayList<String>();
                for (Object o : (List<?>) result) {
                    ChatGroupMember member = (ChatGroupMember) o;
                    members.add(member);
                    // The creator's row gets the owner suffix, matched on ids ignoring case, as
                    // isOwner does.
                    names.add(member.getFriendAgentName()
                            + (member.getFriendAgentId().equalsIgnoreCase(group.getCreatorId()) ? "（群主）" : ""));
                }
                show(lines(names));
            }

            @Override
            public void onStatus(Object status) {
                // A status callback counts as failure: done is skipped and a network-error toast
                // is shown.
                closeTipDialog();
                showToast(getString(R.string.neterror));
            }
        }, args);
    }

    /**
     * The cancel button only dismisses the dialog; yes runs only when the user confirms.
     */
    private void confirm(String msg, DialogInterface.OnClickListener yes) {
        new AlertDialog.Builder(this).setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", yes).show();
    }

    @Override
    public void initListener() {
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With one header view, tapping the first member row gives position 1, which maps
                // to members index 0.
                final ChatGroupMember member = members.get(position - list_view.getHeaderViewsCount());
                // Taps from non-owners, and the owner's taps on their own row, are ignored.
                if (!isOwner() || member.getFriendAgentId().equalsIgnoreCase(SysConfig.curAgentId)) {
                    return;
                }
                confirm("将" + member.getFriendAgentName() + "移出本群？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The kick notice is sent and the list reloaded only after the server
                        // accepts the removal.
                        call("delChatGroupMember", new Runnable() {
                            @Override
                            public void run() {
                                ServiceClient.serviceClient.sendKickChatGroup(group.getChatGroupId(),
                                        member.getFriendAgentId(), member.getHostId());
                                loadMembers();
                            }
                        }, group.getChatGroupId(), member.getFriendAgentId());
                    }
                });
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOwner()) {
                    confirm("确定要解散本群吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            call("delChatGroup", new Runnable() {
                                @Override
                                public void run() {
                                    // Sends a dissolve notice to every member in the most recently
                                    // loaded list before leaving.
                                    for (ChatGroupMember member : members) {
                                        ServiceClient.serviceClient.sendDelChatGroupMsg(group.getChatGroupId(),
                                                member.getFriendAgentId(), member.getHostId());
                                    }
                                    leave();
                                }
                            }, group.getChatGroupId());
                        }
                    });
                } else {
                    confirm("确定要退出本群吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            call("exitChatGroup", new Runnable() {
                                @Override
                                public void run() {
                                    // The exit notice carries the current agent's id, app site id,
                                    // publish point id and name.
                                    ServiceClient.serviceClient.sendExitChatGroup(group.getChatGroupId(), SysConfig.curAgentId,
                                            SysConfig.curAppSite.getAppSiteId(), SysConfig.curAgent.getPublishPointId(),
                                            SysConfig.curAgent.getAgentName());
                                    leave();
                                }
                            }, group.getChatGroupId(), SysConfig.curAgentId);
                        }
                    });
                }
            }
        });
    }

    /**
     * 群从本地群列表和会话中去掉，通知通讯录（1093）和会话列表（1094），返回 isFinish "1"
     */
    private void leave() {
        // The group is removed from the in-memory list and deleted from storage; its chat client
        // is removed only if one exists.
        ContactManager.chatGroupList.remove(group);
        group.delete();
        ChatClient client = MessageManager.getChatClient(group.getChatGroupId());
        if (client != null) {
            MessageManager.removeChatClient(client);
        }
        // MainActivity's handler answers these two codes by refreshing the address book page and
        // the conversation page.
        for (int what : new int[]{1093, 1094}) {
            Message message = Message.obtain();
            message.what = what;
            XtApplication.sendMainActivityMessage(message);
        }
        // The result is set before finish so the caller receives isFinish "1" and can close its
        // chat screen too.
        setResult(RESULT_OK, new Intent().putExtra("isFinish", "1"));
        finish();
    }
}
