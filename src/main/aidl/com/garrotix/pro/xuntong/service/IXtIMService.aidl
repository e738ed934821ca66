package com.garrotix.pro.xuntong.service;

import com.garrotix.pro.xuntong.bean.AcceptUserInfo;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.CustomerItem;
import com.garrotix.pro.xuntong.bean.NotifiyMsg;
import com.garrotix.pro.xuntong.service.IMRemoteCallBack;

// 消息服务（XtIMService，":xutongImService" 进程）的接口，由 imClient.ServiceClient 调用
interface IXtIMService {
    void registerCallback(IMRemoteCallBack cb);
    void loadChatNoteMsgs();
    void openConnectForce(String userName);
    void openConnect(String userName);
    void checkRtmpConnect();
    void notifmsg(String msg, String cmd);
    void addCustomerItem(in CustomerItem item);
    void delCustomerItem(String clientId);
    CustomerItem createCustomerItem(in ChatRecord cr, int clienttype);
    CustomerItem createCustomerItemByAgentMsg(in ChatRecord cr, int clienttype);
    void closeConnect();
    void stopService(boolean b);
    int getConnectStatus();
    void sendMsg(in ChatRecord record, in AcceptUserInfo accepter);
    void sendNotifyMsg(in NotifiyMsg notifyMsg);
    void enterNewChatGroupInfo(String groupId, String clientId);
    void sendExitChatGroup(String groupId, String memberId, String memberAgentHostId, String memberAgentPublishPointId, String memberAgentName);
    void sendKickChatGroup(String groupId, String kickMemberId, String kickMemberAgentHostId);
    void sendDelChatGroupMsg(String groupId, String kickMemberId, String kickMemberAgentHostId);
    void sendGroupMsg(in ChatRecord chatMsg, String accepterId, String acceptSiteId);
    void resetNotify();
    void sendFriendConnectRequest(in AcceptUserInfo accepter);
    void setOnlineState(int state);
    void reloadConfig(String userName);
    void saveMsgAlertOption(boolean soundAlert, boolean vibrateAlert, boolean alert, boolean showDetail, int sleepStart, int sleepEnd);
    CustomerItem findCustomerItem(String clientId);
}
