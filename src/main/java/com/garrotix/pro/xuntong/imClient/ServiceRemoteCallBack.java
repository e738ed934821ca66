/*
 * Binder callback object that ServiceClient registers with the IM service on each bind. Most
 * callbacks update shared state and then post a Message to the main or current activity. That
 * state is the online flag or item of a ChatClient held by MessageManager, a contact from
 * ContactManager, or SysConfig.netonlineState. Item and online changes post 1094, connection
 * status posts 1091, new messages post 1086, send results and screen messages post 1087, and the
 * rtmp check posts 1095. onUserOnlineStateChange updates a contact without posting anything.
 */
package com.garrotix.pro.xuntong.imClient;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.garrotix.biz.service.bean.Agent;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.bean.ChatClient;
import com.garrotix.pro.xuntong.bean.CustomerItem;
import com.garrotix.pro.xuntong.db.bean.FMAgent;
import com.garrotix.pro.xuntong.db.bean.NewMsg;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.mana.MessageManager;
import com.garrotix.pro.xuntong.mana.OnlineInfo;
import com.garrotix.pro.xuntong.service.IMRemoteCallBack;

import java.util.List;

public class ServiceRemoteCallBack extends IMRemoteCallBack.Stub {

    /**
     * The result travels boxed in msg.obj, not in a Bundle.
     */
    @Override
    public void onCheckRtmpConnectCompleted(boolean checkRtmpConnectSuccess) {
        Message msg = Message.obtain();
        msg.what = 1095;
        msg.obj = Boolean.valueOf(checkRtmpConnectSuccess);
        XtApplication.sendMainActivityMessage(msg);
    }

    @Override
    public void onCustomerServiceInfoEvent(CustomerItem customerItem) throws RemoteException {
        // Only entries already held with type "customer" are replaced. An unknown client id, or an
        // entry of any other type, is ignored and nothing is posted.
        ChatClient chatClient = MessageManager.getChatClient(customerItem.getClientId());
        if (chatClient != null && chatClient.getMessageItemType().equalsIgnoreCase("customer")) {
            chatClient.setMessageItem(customerItem);
            Message msg = Message.obtain();
            msg.what = 1094;
            msg.obj = "1";
            XtApplication.sendMainActivityMessage(msg);
        }

    }

    @Override
    public void clientDisconnect(String srcClientId) throws RemoteException {
        ChatClient chatClient = MessageManager.getChatClient(srcClientId);
        if (chatClient == null) {
            return;
        }
        // The item's class follows its type string. A customer item is a CustomerItem and takes
        // int 0; interim, agent and friend items are Agent, WMAgent and FMAgent and take the
        // string "0". Any other type changes nothing, but 1094 is still posted.
        if (chatClient.getMessageItemType().equalsIgnoreCase("customer")) {
            ((CustomerItem) chatClient.getMessageItem()).setOnLine(0);
        } else if (chatClient.getMessageItemType().equalsIgnoreCase("interim")) {
            ((Agent) chatClient.getMessageItem()).setOnLine("0");
        } else if (chatClient.getMessageItemType().equalsIgnoreCase("agent")) {
            ((WMAgent) chatClient.getMessageItem()).setOnLine("0");
        } else if (chatClient.getMessageItemType().equalsIgnoreCase("friend")) {
            ((FMAgent) chatClient.getMessageItem()).setOnLine("0");
        }
        Message msg = Message.obtain();
        msg.what = 1094;
        msg.obj = "1";
        XtApplication.sendMainActivityMessage(msg);
    }

    @Override
    public void clientInitOnline(List<OnlineInfo> clientInfoList) throws RemoteException {
        // Customer entries are not touched here, and unknown ids are skipped. A single 1094 is
        // posted after the loop, even for an empty list.
        for (OnlineInfo onlineInfo : clientInfoList) {
            ChatClient chatClient = MessageManager.getChatClient(onlineInfo.getId());
            if (chatClient == null) {
                continue;
            }

            if (chatClient.getMessageItemType().equalsIgnoreCase("interim")) {
                ((Agent) chatClient.getMessageItem()).setOnLine("1");
            } else if (chatClient.getMessageItemType().equalsIgnoreCase("agent")) {
                ((WMAgent) chatClient.getMessageItem()).setOnLine("1");
            } else if (chatClient.getMessageItemType().equalsIgnoreCase("friend")) {
                ((FMAgent) chatClient.getMessageItem()).setOnLine("1");
            }
        }
        Message msg = Message.obtain();
        msg.what = 1094;
        msg.obj = "1";
        XtApplication.sendMainActivityMessage(msg);
    }

    @Override
    public void clientOnline(List<OnlineInfo> clientInfoList) throws RemoteException {
        // Same handling as clientInitOnline: interim, agent and friend entries become "1",
        // customers and unknown ids are skipped, and one 1094 follows the loop.
        for (OnlineInfo onlineInfo : clientInfoList) {
            ChatClient chatClient = MessageManager.getChatClient(onlineInfo.getId());
            if (chatClient == null) {
                continue;
            }

            if (chatClient.getMessageItemType().equalsIgnoreCase("interim")) {
                ((Agent) chatClient.getMessageItem()).setOnLine("1");
            } else if (chatClient.getMessageItemType().equalsIgnoreCase("agent")) {
                ((WMAgent) chatClient.getMessageItem()).setOnLine("1");
            } else if (chatClient.getMessageItemType().equalsIgnoreCase("friend")) {
                ((FMAgent) chatClient.getMessageItem()).setOnLine("1");
            }
        }
        Message msg = Message.obtain();
        msg.what = 1094;
        msg.obj = "1";
        XtApplication.sendMainActivityMessage(msg);
    }

    @Override
    public void customerOnline(CustomerItem customerItem) throws RemoteException {
        // The item is stamped with the current agent before it is stored; the agent name is set
        // only when curAgent is present.
        customerItem.setServiceAgentId(SysConfig.curAgentId);
        if (SysConfig.curAgent != null) {
            customerItem.setServiceAgentName(SysConfig.curAgent.getAgentName());
        }
        ChatClient chatClient = MessageManager.getChatClient(customerItem.getClientId());
        // A known client has its item replaced and its position updated. An unknown one is added
        // as a new "customer" entry only when showSiteVisitor is true; otherwise the event is
        // dropped without a message.
        if (chatClient != null) {
            chatClient.setMessageItem(customerItem);
            MessageManager.changeChatClientIndex(chatClient);
            Message msg = Message.obtain();
            msg.what = 1094;
            msg.obj = "1";
            XtApplication.sendMainActivityMessage(msg);
        } else if (SysConfig.showSiteVisitor) {
            chatClient = new ChatClient();
            chatClient.setClientId(customerItem.getClientId());
            chatClient.setMessageItem(customerItem);
            chatClient.setMessageItemType("customer");
            MessageManager.addChatClient(chatClient);
            MessageManager.changeChatClientIndex(chatClient);
            Message msg = Message.obtain();
            msg.what = 1094;
            msg.obj = "1";
            XtApplication.sendMainActivityMessage(msg);
        }

    }

    @Override
    public void onConnectStatus(int newStatus) throws RemoteException {
        // The status is stored even when there is no main activity; only the UI message depends on
        // one existing.
        SysConfig.netonlineState = newStatus;
        Message message = Message.obtain();
        message.what = 1091;
        message.obj = String.valueOf(newStatus);
        if (XtApplication.mainActivity != null) {
            XtApplication.sendMainActivityMessage(message);
        }
    }

    @Override
    public void forceExit() throws RemoteException {
        // A forced exit is recorded as status 2 and posted in the same form as onConnectStatus(2).
        SysConfig.netonlineState = 2;
        Message message = Message.obtain();
        message.what = 1091;
        message.obj = "2";
        if (XtApplication.mainActivity != null) {
            XtApplication.sendMainActivityMessage(message);
        }
    }

    @Override
    public void onAcceptScreenMsg(String senderId, String msgId) {
        Message msg = Message.obtain();
        msg.what = 1087;
        Bundle data = new Bundle();
        data.putString("message_id", msgId);
        data.putString("message_screenmsg_senderid", senderId);
        msg.setData(data);
        XtApplication.sendCurActivityMessage(msg);
    }

    @Override
    public void onUserOnlineStateChange(String clientId, int state) throws RemoteException {
        // The state is stored as its string form, so 1 becomes "1". Unknown ids and other contact
        // types are ignored, and no UI message is posted.
        Object userInfo = ContactManager.findContact(clientId);
        if (userInfo == null) {
            return;
        }
        if (userInfo instanceof WMAgent) {
            ((WMAgent) userInfo).setOnLine(String.valueOf(state));
        } else if (userInfo instanceof FMAgent) {
            ((FMAgent) userInfo).setOnLine(String.valueOf(state));
        }
    }

    @Override
    public void newMsg(NewMsg newMsg) throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 1086;
        Bundle data = new Bundle();
        // putSerializable accepts only Serializable values, so NewMsg must implement it for this
        // to compile.
        data.putSerializable("message_newmsg_bean", newMsg);
        msg.setData(data);
        XtApplication.sendMainActivityMessage(msg);
    }

    @Override
    public void onMsgSendResult(String cmd, String messageId, boolean success) throws RemoteException {
        // Debug log of the message id and success flag only; the activity message below carries
        // the result.
        Log.d("mmm", messageId + "==" + success);
        Message msg = Message.obtain();
        msg.what = 1087;
        Bundle data = new Bundle();
        data.putString("message_id", messageId);
        data.putBoolean("message_is_success", success);
        msg.setData(data);
        XtApplication.sendCurActivityMessage(msg);
    }

}
