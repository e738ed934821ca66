package com.garrotix.pro.xuntong.service;

import com.garrotix.pro.xuntong.bean.CustomerItem;
import com.garrotix.pro.xuntong.db.bean.NewMsg;
import com.garrotix.pro.xuntong.mana.OnlineInfo;

// 消息服务发给应用的事件，由 imClient.ServiceRemoteCallBack 接收
oneway interface IMRemoteCallBack {
    void onCheckRtmpConnectCompleted(boolean checkRtmpConnectSuccess);
    void onCustomerServiceInfoEvent(in CustomerItem customerItem);
    void clientDisconnect(String srcClientId);
    void clientInitOnline(in List<OnlineInfo> clientInfoList);
    void clientOnline(in List<OnlineInfo> clientInfoList);
    void customerOnline(in CustomerItem customerItem);
    void onConnectStatus(int newStatus);
    void forceExit();
    void onAcceptScreenMsg(String senderId, String msgId);
    void onUserOnlineStateChange(String clientId, int state);
    void newMsg(in NewMsg newMsg);
    void onMsgSendResult(String cmd, String messageId, boolean success);
}
