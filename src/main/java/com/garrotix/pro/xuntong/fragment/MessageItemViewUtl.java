/*
 * Fills one row of the conversation list from a ChatClient and provides the row's delete and block
 * actions. Each public convert method casts client.getMessageItem() to the class its conversation
 * type uses. It then picks a title, a one-line summary, a time and an unread count and passes them
 * to fill; chat types go through fillChat, which reads the newest record. The casts throw if the
 * item's class does not match, so callers must choose the convert method by the conversation's
 * type.
 */
package com.garrotix.pro.xuntong.fragment;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garrotix.biz.service.bean.Agent;
import com.garrotix.biz.service.bean.RedPackage;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.adpter.ViewHolder;
import com.garrotix.pro.xuntong.bean.ChatClient;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.CmsMsg;
import com.garrotix.pro.xuntong.bean.CustomerItem;
import com.garrotix.pro.xuntong.bean.LinkMsg;
import com.garrotix.pro.xuntong.bean.WorkSheetMsg;
import com.garrotix.pro.xuntong.db.bean.ChatGroupMsg;
import com.garrotix.pro.xuntong.db.bean.FMAgent;
import com.garrotix.pro.xuntong.db.bean.MChatGroup;
import com.garrotix.pro.xuntong.db.bean.MPublishMsg;
import com.garrotix.pro.xuntong.db.bean.NewFriendMsg;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.mana.MessageManager;
import com.garrotix.pro.xuntong.utils.DateUtil;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.StringUtil;
import com.garrotix.pro.xuntong.utils.Util;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.Date;
import java.util.Map;

/**
 * 会话列表一行的填写（名称、最近内容、时间、未读数），以及长按菜单的删除和屏蔽
 */
public class MessageItemViewUtl {
    /**
     * Indexed by NewFriendMsg.getType(); a type outside 0 to 3 gives an empty note.
     */
    private static final String[] FRIEND_NOTES = {"请求添加你为好友", "同意了你的好友申请", "拒绝了你的好友申请", "已将你从好友中删除"};
    /**
     * Indexed by ChatGroupMsg.getType(); a type outside 0 to 2 gives an empty note.
     */
    private static final String[] GROUP_NOTES = {"申请加入群", "同意你加入群", "拒绝你加入群"};
    /**
     * Indexed by the record's media type, where an empty entry means the message text is shown
     * instead; for example type 1 gives "[图片]", and any type past the end gives "[分享]".
     */
    private static final String[] MEDIA = {"", "[图片]", "[语音]", "[视频]", "", "[位置]", "[文件]"};

    private static void fill(ViewHolder holder, String name, String content, Date time, int unread) {
        holder.setText(R.id.tv_name, StringUtil.getString(name));
        holder.setText(R.id.tv_content, StringUtil.getString(content));
        holder.setText(R.id.tv_time, DateUtil.getTimestampString(time));
        TextView count = holder.getView(R.id.tv_unread_count);
        count.setText(String.valueOf(unread));
        // The badge is hidden at zero or below, so a fully read conversation shows only name,
        // content and time.
        count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 聊天会话：最近一条记录的内容和时间，未读数为收到后还没看的记录数
     */
    private static void fillChat(ViewHolder holder, String name, ChatClient client) {
        // Records are kept newest first (MessageManager.addNewMsg inserts at index 0), so index 0
        // is the latest; with no records, content and time stay null.
        ChatRecord last = client.getChatOldRecord().isEmpty() ? null : client.getChatOldRecord().get(0);
        String content = null;
        if (last != null) {
            content = last.getMediaType() < MEDIA.length ? MEDIA[last.getMediaType()] : "[分享]";
            if (TextUtils.isEmpty(content)) {
                // Only types with an empty label get here; the raw message is tried as JSON and
                // kept as is when parsing throws.
                content = last.getMessage();
                try {
                    // 文字消息（类型 4）的内容为 {"content": ...}
                    content = String.valueOf(Util.getGson().fromJson(content, Map.class).get("content"));
                } catch (Exception e) {
                    // 不是 JSON 时就是文字本身
                }
            }
        }
        fill(holder, name, content, last == null ? null : last.getCreateTime(), client.getUnreadCount());
    }

    public static void convertChatMessage(Context ctx, ViewHolder holder, ChatClient client) {
        Object item = client.getMessageItem();
        String name = null;
        if (item instanceof WMAgent) {
            WMAgent agent = (WMAgent) item;
            // A non-empty remark name wins over the agent name; an item of an unlisted class
            // leaves the name null.
            name = TextUtils.isEmpty(agent.getNoteName()) ? agent.getAgentName() : agent.getNoteName();
        } else if (item instanceof FMAgent) {
            FMAgent agent = (FMAgent) item;
            name = TextUtils.isEmpty(agent.getNoteName()) ? agent.getAgentName() : agent.getNoteName();
        } else if (item instanceof Agent) {
            name = ((Agent) item).getAgentName() + "（临时会话）";
        }
        fillChat(holder, name, client);
    }

    public static void convertCustomerChatMessage(Context ctx, ViewHolder holder, ChatClient client) {
        CustomerItem item = (CustomerItem) client.getMessageItem();
        // Visitors without a customer name get "访客" plus their client id, and any getOnLine other
        // than 1 adds the "left" suffix.
        String name = item.getCustomer() != null && !TextUtils.isEmpty(item.getCustomer().getCustomerName())
                ? item.getCustomer().getCustomerName() : "访客" + client.getClientId();
        fillChat(holder, name + (item.getOnLine() == 1 ? "" : "（已离开）"), client);
    }

    public static void convertGroupChatMessage(Context ctx, ViewHolder holder, ChatClient client) {
        fillChat(holder, ((MChatGroup) client.getMessageItem()).getChatGroupName(), client);
    }

    public static void convertCmsMessage(Context ctx, ViewHolder holder, ChatClient client) {
        CmsMsg msg = (CmsMsg) client.getMessageItem();
        // Notice rows have a fixed title and an unread count of 0 or 1 taken from the item's read
        // flag, because MessageManager keeps only the latest item per notice conversation.
        fill(holder, "内容推送", msg.getTitle(), msg.getCreateTime(), msg.getIsRead() ? 0 : 1);
    }

    /**
     * 好友申请或答复的一句话：发送人和类型，如 "张三 请求添加你为好友"
     */
    public static String friendNote(NewFriendMsg msg) {
        // The type is checked at both ends before indexing; type 1 gives "name 同意了你的好友申请", while
        // type 7 gives the name followed by a single space.
        String note = msg.getType() >= 0 && msg.getType() < FRIEND_NOTES.length ? FRIEND_NOTES[msg.getType()] : "";
        return StringUtil.getString(msg.getSenderName()) + " " + note;
    }

    public static void convertNewFriendMessage(Context ctx, ViewHolder holder, ChatClient client) {
        NewFriendMsg msg = (NewFriendMsg) client.getMessageItem();
        // Here the read flag is an int, with 0 meaning unread; CmsMsg and RedPackage use a boolean
        // instead.
        fill(holder, "新的朋友", friendNote(msg), msg.getAccepterTime(), msg.getIsRead() == 0 ? 1 : 0);
    }

    public static void convertChatGroupNotifyMessage(Context ctx, ViewHolder holder, ChatClient client) {
        ChatGroupMsg msg = (ChatGroupMsg) client.getMessageItem();
        String note = msg.getType() >= 0 && msg.getType() < GROUP_NOTES.length ? GROUP_NOTES[msg.getType()] : "";
        // The summary is sender, note and group name; type 0 gives "sender 申请加入群 group".
        fill(holder, "群通知", StringUtil.getString(msg.getSenderName()) + " " + note + " "
                + StringUtil.getString(msg.getChatGroupName()), msg.getAccepterTime(), msg.getIsRead() == 0 ? 1 : 0);
    }

    public static void convertPublishMsg(Context ctx, ViewHolder holder, ChatClient client) {
        MPublishMsg msg = (MPublishMsg) client.getMessageItem();
        fill(holder, "系统通知", msg.getMsgTile(), msg.getAcceptTime(), msg.getIsRead() == 0 ? 1 : 0);
    }

    public static void convertRedPackageMsg(Context ctx, ViewHolder holder, ChatClient client) {
        RedPackage msg = (RedPackage) client.getMessageItem();
        fill(holder, "红包", StringUtil.getString(msg.getSenderName()) + " 给你发了一个红包", msg.getCreateTime(), msg.getIsRead() ? 0 : 1);
    }

    public static void convertWorkSheetMsg(Context ctx, ViewHolder holder, ChatClient client) {
        WorkSheetMsg msg = (WorkSheetMsg) client.getMessageItem();
        fill(holder, "工单", msg.getTitle(), msg.getCreateTime(), msg.getIsRead() == 0 ? 1 : 0);
    }

    public static void convertLinkMsg(Context ctx, ViewHolder holder, ChatClient client) {
        LinkMsg msg = (LinkMsg) client.getMessageItem();
        fill(holder, "活动", msg.getTitle(), msg.getCreateTime(), msg.getIsRead() == 0 ? 1 : 0);
    }

    /**
     * 删除会话，并让主界面刷新会话列表（1094）
     */
    public static void deleteChatClient(ChatClient client) {
        // Removal also rewrites the saved conversation file, through
        // MessageManager.removeChatClient.
        MessageManager.removeChatClient(client);
        Message message = Message.obtain();
        message.what = 1094;
        XtApplication.sendMainActivityMessage(message);
    }

    /**
     * 屏蔽对方的消息：记在服务器上当前用户的屏蔽名单中，消息服务不再转来他的消息
     */
    public static void doScreenMsg(ChatClient client) {
        // Arguments are the current agent id and the other side's client id; any result shows the
        // success toast, and any status callback is reported as a network error. The toasts use
        // the application instance, so no activity needs to be open.
        JavaRemoteUtils.getUserServer().callRemoteMethod("mobileMseesageManager", "addScreen", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                Toast.makeText(XtApplication.getInstance(), "已屏蔽其消息", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStatus(Object status) {
                Toast.makeText(XtApplication.getInstance(), R.string.neterror, Toast.LENGTH_SHORT).show();
            }
        }, new Object[]{SysConfig.curAgentId, client.getClientId()});
    }
}
