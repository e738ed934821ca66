/*
 * Singleton client wrapper around the IXtIMService binder. init creates the instance and starts
 * and binds the service; any later call to init only reopens the connection. Once binding
 * completes, the client registers the callback object, loads chat note messages, sets and persists
 * keekConnect, opens the connection for the current agent's user name and posts message 1096 to
 * the main activity. Most forwarding methods skip the call while unbound and call reConnectService
 * when the call throws. An unexpected disconnect clears the binder and, if keekConnect is still
 * true, retries one second later.
 */
package com.garrotix.pro.xuntong.imClient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.garrotix.biz.service.bean.ChatNoteMsgType;
import com.garrotix.biz.service.bean.RedPackage;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.bean.AcceptUserInfo;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.CustomerItem;
import com.garrotix.pro.xuntong.bean.NotifiyMsg;
import com.garrotix.pro.xuntong.db.bean.NewFriendMsg;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.service.IXtIMService;
import com.garrotix.pro.xuntong.utils.UUIDGenerator;
import com.garrotix.pro.xuntong.utils.Util;
import com.garrotix.pro.xuntong.utils.XtLog;

import java.util.Date;

public class ServiceClient {
    /**
     * Null until init runs for the first time; other classes reach the client through this field.
     */
    public static ServiceClient serviceClient=null;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; isService and every null
     * check in this class read it.
     */
    private IXtIMService iService = null;
    /**
     * One callback instance, registered again on every successful bind.
     */
    private ServiceRemoteCallBack callback=new ServiceRemoteCallBack();
    private ServiceClient(){
    }

    /**
     * The same connection object is passed to every bindService call, so both reconnects and first
     * binds arrive in MyServiceConnection.
     */
    private ServiceConnection serviceConnection=new MyServiceConnection();

    private class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared first so that isService and the forwarding methods treat the service as gone
            // while the retry is pending.
            iService=null;
            // stopService and closeConnection set keekConnect to false, so a disconnect that
            // follows them is not retried.
            if(!SysConfig.keekConnect){//不需要启用
                return;
            }
            // ServiceConnection callbacks arrive on the main thread, so this Handler posts the
            // retry to the main looper after 1000 ms.
            new Handler().postDelayed(new Runnable(){
                public void run() {
					reConnectService();
                }
            }, 1000);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iService = IXtIMService.Stub.asInterface(service);
            try {
                // The callback is registered before the connection is opened, so status events
                // raised while opening can reach ServiceRemoteCallBack.
                iService.registerCallback(callback);
                iService.loadChatNoteMsgs();
                SysConfig.keekConnect=true;
                SysConfig.saveKeepConnect(XtApplication.getInstance());
                // The force flag is used once: whichever branch runs, it is reset to false right
                // after the open call.
                if(SysConfig.isOpenConnectForce&&(SysConfig.curAgent!=null)){
                    iService.openConnectForce(SysConfig.curAgent.getUserName());
                }else{
                    iService.openConnect(SysConfig.curAgent.getUserName());
                }
                SysConfig.isOpenConnectForce=false;
                // Message 1096 is posted only when every remote call above succeeded; a
                // RemoteException jumps past it.
                Message msg =Message.obtain();
                msg.what=1096;
                XtApplication.sendMainActivityMessage(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and start the service
     * only once.
     */
    public synchronized static void init()  {
        if(serviceClient==null){
            serviceClient=new ServiceClient();
            serviceClient.startImService();
        }else{
            serviceClient.openConnect();
        }
    }
    private void reConnectService(){
        startImService();
    }
    private void startImService() {
        if(iService!=null){
            return ;
        }
        Intent i=new Intent();
        i.setAction("com.garrotix.pro.xuntong.service.XtIMService");
        i.setPackage(XtApplication.getInstance().getPackageName());
        // From Android O on, the platform requires startForegroundService here, and the started
        // service must then promote itself to the foreground within a short time.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            XtApplication.getInstance().startForegroundService(i);
        } else
            XtApplication.getInstance().startService(i);
        // BIND_AUTO_CREATE creates the service if it is not running; together with the start call
        // above, the service outlives an unbind.
        XtApplication.getInstance().bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Reopen path taken by init on its later calls; it mirrors the bind-time setup but always uses
     * the non-forced open and posts no message.
     */
    public void openConnect(){
        try {
            if(iService!=null){
                iService.loadChatNoteMsgs();
                SysConfig.keekConnect=true;
                SysConfig.isOpenConnectForce=false;
                SysConfig.saveKeepConnect(XtApplication.getInstance());
                iService.openConnect(SysConfig.curAgent.getUserName());
            }
        } catch (RemoteException e) {
            this.reConnectService();
        }
    }
    /**
     * Returns false only when a remote call throws; it also returns true while unbound, when
     * nothing was checked. The check outcome is not returned here.
     */
    public boolean checkRtmpConnect(){
        try {
            if(iService!=null){
                iService.loadChatNoteMsgs();
                iService.checkRtmpConnect();
            }
        } catch (RemoteException e) {
            Toast.makeText(XtApplication.getInstance().getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            XtLog.log2(e.getMessage());
            this.reConnectService();
            return false;
        }
        return true;
    }
    public void notifmsg(String msg,String cmd){
        try {
            if(iService!=null){
                iService.notifmsg(msg,cmd);
            }
        } catch (Exception e) {
            this.reConnectService();
        }
    }
    public void addCustomerItem(CustomerItem item){
        try {
            if(iService!=null){
                iService.addCustomerItem(item);
            }
        } catch (Exception e) {
            this.reConnectService();
        }
    }
    public void delCustomerItem(String clientId){
        try {
            if(iService!=null){
                iService.delCustomerItem(clientId);
            }
        } catch (Exception e) {
            this.reConnectService();
        }
    }
    /**
     * Returns null both while unbound and when the remote call fails.
     */
    public CustomerItem createCustomerItem(ChatRecord cr,int clienttype){
        try {
            if(iService!=null){
                return iService.createCustomerItem(cr,clienttype);
            }
        } catch (Exception e) {
            this.reConnectService();
        }
        return null;
    }
    public CustomerItem createCustomerItemByAgentMsg(ChatRecord cr,int clienttype){
        try {
            if(iService!=null){
                return iService.createCustomerItemByAgentMsg(cr,clienttype);
            }
        } catch (Exception e) {
            this.reConnectService();
        }
        return null;
    }
    /**
     * keekConnect is cleared before closing, so the disconnect this causes is not retried. Unlike
     * closeConnection, the flag is not persisted, and failures are ignored.
     */
    public void stopService(){
        SysConfig.keekConnect=false;
        if(iService==null)
            return ;
        try {
            iService.closeConnect();
            iService.stopService(false);
        } catch (Exception e) {

        }

    }
    public boolean isService(){
        return iService != null;
    }
    /**
     * Persists keekConnect as false so the setting outlives the process. Although it declares
     * RemoteException, every exception is caught inside.
     */
    public void closeConnection() throws RemoteException {
        SysConfig.keekConnect=false;
        SysConfig.saveKeepConnect(XtApplication.getInstance());
        try {
            if(iService!=null){
                iService.closeConnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Closes without touching keekConnect, so a later service disconnect still triggers the
     * one-second rebind.
     */
    public void closeTempConnect(){
        try {
            if(iService!=null){
                iService.closeConnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * False while unbound, when the status is anything other than 1 or when the remote call throws.
     */
    public boolean isConnect(){
        boolean isConnect=false;
        try {
            isConnect = (iService!=null&&iService.getConnectStatus()==1);
        } catch (RemoteException e) {
            this.reConnectService();
        }
        return isConnect;
    }
    public void sendChatMsg(ChatRecord chatMsg,String accepterId ) {
        this.sendChatMsg(chatMsg, ContactManager.createAcceptUserInfo(accepterId));
    }

    public void sendChatMsg(ChatRecord record, AcceptUserInfo accepter){
        // Sender type is always 0. Accepter type is 0 when the search type case-insensitively
        // equals "0" and 1 for any other value, for example "1" gives 1.
        record.setSenderType(0);
        if(accepter.getSearchType().equalsIgnoreCase("0")){//普通
            record.setAccepterType(0);
        }else{
            record.setAccepterType(1);
        }
        record.setSenderHostId(SysConfig.curAgent.getHostId());
        // There is no unbound check here: with a null binder the call throws into the catch, and
        // reConnectService then starts and binds the service.
        try {
            iService.sendMsg(record, accepter);
        } catch (Exception e) {
            this.reConnectService();
        }
    }
    /**
     * Returns false only when the remote call throws; while unbound nothing is sent, yet it
     * returns true.
     */
    public boolean sendNotifyMsg(NotifiyMsg notifyMsg){
        try {
            if(iService!=null){
                iService.sendNotifyMsg(notifyMsg);
            }
        } catch (Exception e) {
            this.reConnectService();
            return false;
        }
        return true;
    }
    public void sendRedPackageNotifyMsg(RedPackage redPackage){

        // The red package is sent as a note with a fresh UUID, the package serialized to JSON by
        // Gson, note type 7 and save flag "1". The result of sendNotifyMsg is dropped.
        NotifiyMsg redpackageNote=new NotifiyMsg();
        redpackageNote.setMsgId(new UUIDGenerator().generate());
        redpackageNote.setMsg(Util.getGson().toJson(redPackage));
        redpackageNote.setCreateTime(new Date());
        redpackageNote.setNoteMsgType(7);
        redpackageNote.setIsSaveNote("1");
        redpackageNote.setMsgType("redpackage_msg");
        // The accepter is built from the package's receiving-agent fields; no search type is set
        // on it.
        AcceptUserInfo accepter=new AcceptUserInfo();
        accepter.setClientId(redPackage.getAcceptRedPackageAgentId());
        accepter.setHostId(redPackage.getAcceptRedPackageAgentHostId());
        accepter.setPublishPointId(redPackage.getAcceptRedPackageAgentPublishPointId());
        accepter.setAcceptorName(redPackage.getAcceptRedPackageAgentName());
        redpackageNote.setAcceptUserInfo(accepter);
        this.sendNotifyMsg(redpackageNote);
    }
    public void enterNewChatGroupInfo(String groupId,String clientId){
        try {
            if(iService!=null){
                iService.enterNewChatGroupInfo(groupId,clientId);
            }
        } catch (Exception e) {
            this.reConnectService();
        }
    }
    public void sendExitChatGroup(String groupId,String memberId,String memberAgentHostId,
                                  String memberAgentPublishPointId,String memberAgentName){
        try {
            if(iService!=null){
                iService.sendExitChatGroup(groupId,memberId,memberAgentHostId,memberAgentPublishPointId,memberAgentName);
            }
        } catch (RemoteException e) {
            this.reConnectService();
        }
    }
    public void sendKickChatGroup(String groupId,String kickMemberId,String kickMemberAgentHostId){
        try {
            if(iService!=null){
                iService.sendKickChatGroup(groupId,kickMemberId,kickMemberAgentHostId);
            }
        } catch (RemoteException e) {
            this.reConnectService();
        }
    }
    public void sendDelChatGroupMsg(String groupId,String kickMemberId,String kickMemberAgentHostId){
        try {
            if(iService!=null){
                iService.sendDelChatGroupMsg(groupId,kickMemberId,kickMemberAgentHostId);
            }
        } catch (RemoteException e) {
            this.reConnectService();
        }
    }
    /**
     * Declares RemoteException but catches every exception itself and reacts by trying to rebind.
     */
    public void sendChatGroupMsg(String accepterId,String acceptSiteId,ChatRecord chatMsg) throws RemoteException {
        try {
            if(iService!=null){
                iService.sendGroupMsg(chatMsg,accepterId,acceptSiteId);
            }
        } catch (Exception e) {
            this.reConnectService();
        }
    }
    public void resetNotify(){
        try {
            if(iService!=null){
                iService.resetNotify();
            }
        } catch (RemoteException e) {
            this.reConnectService();
        }
    }
    public void sendFriendConnectRequest(String hostId){
        try {
            if(iService!=null){
                iService.sendFriendConnectRequest(ContactManager.createAcceptUserInfo(hostId));
            }
        } catch (Exception e) {
            this.reConnectService();
        }
    }
    /**
     * Sender fields come from curAgent, except the sender host id and server address, which come
     * from curAppSite. The accepter gets hostId as its client id, the request's host and publish
     * point ids, and search type "0".
     */
    public boolean sendAddFriendMsg(String hostId,int type,String requestMsg,String requestHostId,String requestPublishPontid){
        NewFriendMsg msg=new NewFriendMsg();
        msg.setType(type);
        msg.setSenderServerAddress(SysConfig.curAppSite.getDomainAddress());
        msg.setAccepterId(hostId);
        msg.setAccepterTime(new Date());
        msg.setIsRead(0);
        msg.setRequestMsg(requestMsg);
        msg.setSenderId(SysConfig.curAgent.getAgentId());
        msg.setSenderUserName(SysConfig.curAgent.getUserName());
        msg.setSenderName(SysConfig.curAgent.getAgentName());
        msg.setSenderHostId(SysConfig.curAppSite.getAppSiteId());
        msg.setSenderPubishPontId(SysConfig.curAgent.getPublishPointId());
        msg.setHeadImg(SysConfig.curAgent.getHeadImg());
        msg.setHeadIcon(SysConfig.curAgent.getHeadIcon());
        msg.setIsAgent(SysConfig.curAgent.getIsAgent());
        msg.setSignature(SysConfig.curAgent.getSignature());
        NotifiyMsg addFriendRequestMsgNote=new NotifiyMsg();
        addFriendRequestMsgNote.setMsgId(new UUIDGenerator().generate());
        addFriendRequestMsgNote.setMsg(Util.getGson().toJson(msg));
        addFriendRequestMsgNote.setCreateTime(new Date());
        addFriendRequestMsgNote.setNoteMsgType(ChatNoteMsgType.APPLYFRIEND);
        addFriendRequestMsgNote.setIsSaveNote("1");
        addFriendRequestMsgNote.setIsSyn(1);
        addFriendRequestMsgNote.setMsgType("addfriendmsg");
        AcceptUserInfo accepter=new AcceptUserInfo();
        accepter.setClientId(hostId);
        accepter.setHostId(requestHostId);
        accepter.setPublishPointId(requestPublishPontid);
        accepter.setSearchType("0");
        addFriendRequestMsgNote.setAcceptUserInfo(accepter);
        // Returns false only if the remote send throws; see sendNotifyMsg.
        return serviceClient.sendNotifyMsg(addFriendRequestMsgNote);
    }
    public void setOnlineState(int state) throws RemoteException {
        try {
            if(iService!=null){
                iService.setOnlineState(state);
            }
        } catch (Exception e) {
            this.reConnectService();
        }
    }
    /**
     * Passes the current agent's user name. HuaweiPushRevicer calls this after it stores a new
     * device token.
     */
    public void reloadConfig() throws RemoteException {
        try {
            if(iService!=null){
                iService.reloadConfig(SysConfig.curAgent.getUserName());
            }
        } catch (Exception e) {
            this.reConnectService();
        }
    }
    /**
     * The sleep window bounds are passed through unchanged; nothing here checks their range or
     * order.
     */
    public void saveMsgAlertOption(boolean soundAlert,boolean vibrateAlert,boolean alert,boolean showDetail
                ,int sleepStart,int sleepEnd) throws RemoteException {
        try {
            if(iService!=null){
                iService.saveMsgAlertOption(soundAlert,vibrateAlert,alert,showDetail,sleepStart,sleepEnd);
            }
        } catch (Exception e) {
            this.reConnectService();
        }
    }
    /**
     * Returns null while unbound, when the remote call fails, or whenever the service itself
     * returns null.
     */
    public CustomerItem findCustomerItem(String clientId){
        try {
            if(iService!=null){
                return iService.findCustomerItem(clientId);
            }
        } catch (RemoteException e) {
            this.reConnectService();
        }
        return null;
    }


}
