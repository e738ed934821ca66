/*
 * Requests mall access from the main server and hands the result to the caller through small
 * callback interfaces. loadCode, openActivity and getAddress all send
 * publishPointManger.createMalltoken with SysConfig.curAgentId and read mobileUrl from the
 * returned map. loadCode reports that URL, openActivity opens it in a web activity, and getAddress
 * turns it into an enabled flag guarded by a 3-second timer. updatePayInfo, tokenEnable and
 * getTemChatAgent make one other call each, and every reply arrives asynchronously through an
 * ICallRemoteJavaResponder.
 */
package com.garrotix.pro.xuntong.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.garrotix.biz.service.bean.ServicePlan;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.rpc.ICallRemoteJavaResponder;
import com.garrotix.rpc.JavaRemoteCallClient;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 網商事件管理器
 */
public class OpenShopManager {

    /**
     * Reports the mall address through callBack.success, or calls callBack.error on a status
     * event, a null reply or an empty mobileUrl. Without a main server address it returns without
     * calling either method. The reply must be a Map, as the unchecked cast assumes.
     */
    private static void loadCode(String paramStr, OpenCallback callBack) {
        JavaRemoteCallClient remoteServer = JavaRemoteUtils.getMainServer();
        if (remoteServer == null) {
            return;
        }
        ICallRemoteJavaResponder responder = new ICallRemoteJavaResponder() {
            @Override
            public void onStatus(Object status) {
                callBack.error();
            }

            @Override
            public void onResult(Object result) {
                if (result == null) {
                    callBack.error();
                    return;
                }
                Map<String, Object> map = (Map<String, Object>) result;
                Log.e("---", map.toString());
                String url = (String) map.get("mobileUrl");
                // May be null when the reply has no data entry; success is still called with it.
                String qrcode = (String) map.get("data");
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(paramStr)) {
                    // Plain concatenation: mobileUrl A and paramStr B give AB, so paramStr must
                    // bring its own separator such as ? or &. An empty paramStr leaves the URL
                    // unchanged, and an empty URL stays empty so the error branch below still
                    // runs.
                    url = url + paramStr;
                }
                if (!TextUtils.isEmpty(url)) {
                    callBack.success(url, qrcode);
                } else {
                    callBack.error();
                }
            }
        };
        remoteServer.callRemoteMethod("publishPointManger", "createMalltoken", responder, new Object[]{SysConfig.curAgentId});
    }

    /**
     * Runs CheckUrlAddress.switchMainAddress first and then makes the request from both onSuccess
     * and onFailure, so a failed check never blocks the request. getMainServer then reads whatever
     * main address is set by that time.
     */
    public static void loadAddress(String paramStr,OpenCallback callBack){
        CheckUrlAddress.switchMainAddress(new CheckUrlAddress.CheckCallBack() {
            @Override
            public void onSuccess() {
                OpenShopManager.loadCode(paramStr,callBack);
            }

            @Override
            public void onFailure() {
                OpenShopManager.loadCode(paramStr,callBack);
            }
        });
    }

    /**
     * 打开网上商城
     */
    public static void openActivity(final Context context, String paramStr, OpenCallback callBack) {
        // Same request as loadCode, but opens the URL in NoTitleWebActivity instead of returning
        // it. context must be an AppCompatActivity for the transition cast. An empty URL opens
        // nothing and calls no callback, and neither does a missing main server address.
        JavaRemoteCallClient remoteServer = JavaRemoteUtils.getMainServer();
        if (remoteServer == null) {
            return;
        }
        ICallRemoteJavaResponder responder = new ICallRemoteJavaResponder() {
            @Override
            public void onStatus(Object status) {
                // Only failures reach callBack here; a successful open calls nothing on it.
                callBack.error();
            }

            @Override
            public void onResult(Object result) {
                if (result == null) {
                    callBack.error();
                    return;
                }
                Map<String, Object> map = (Map<String, Object>) result;
                Log.e("---", map.toString());
                String url = (String) map.get("mobileUrl");
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(paramStr)) {
                    url = url + paramStr;
                }
                if (!TextUtils.isEmpty(url)) {
                    ComponentName cpn = new ComponentName(context, "com.garrotix.pro.xuntong.activity.NoTitleWebActivity");
                    Intent intent = new Intent();
                    intent.setComponent(cpn);
                    intent.putExtra("path_url", url);
                    Log.e("---", url);
                    context.startActivity(intent);
                    ((AppCompatActivity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }
            }
        };
        remoteServer.callRemoteMethod("publishPointManger", "createMalltoken", responder, new Object[]{SysConfig.curAgentId});
    }

    /**
     * 保存服务计划中的商城开通状态
     */
    public static void updatePayInfo(final Context context) {
        // Saves the plan's mall-enable flag as a string. Results that are not a ServicePlan are
        // ignored, and so are status events. Nothing is asked without a main server address.
        JavaRemoteCallClient remoteServer = JavaRemoteUtils.getMainServer();
        if (remoteServer == null) {
            return;
        }

        ICallRemoteJavaResponder responder = new ICallRemoteJavaResponder() {
            @Override
            public void onStatus(Object status) {
            }

            @Override
            public void onResult(Object result) {
                if (result == null) {
                    return;
                }
                if (result instanceof ServicePlan) {
                    ServicePlan sp = (ServicePlan) result;
                    SysConfig.saveShopEnable(context, String.valueOf(sp.getMallEnable()));
                    Log.e("enableInfo", String.valueOf(sp.getMallEnable()));
                }

            }
        };
        // The plan is looked up by SysConfig.pId, not by the agent id that the mall-token calls
        // send.
        remoteServer.callRemoteMethod("sSOManager", "getServicePlan", responder, new Object[]{SysConfig.pId});
    }

    /**
     * 打開配置
     */
    public static void configShopPage(final ConfigCallBack callBack) {
        // Only delegates to getAddress, whose timer makes enableShop fire at most once, from
        // either the timeout or the reply.
        getAddress(callBack);
    }

    /**
     * 检测token是否登陆
     */
    public static void tokenEnable(final ICallRemoteJavaResponder responder) {
        // getUserServer returns null when no site is selected, so this needs SysConfig.curAppSite
        // to be set. The token goes both as the argument and inside the client, and the responder
        // receives the server's answer unchanged.
        JavaRemoteUtils.getUserServer().callRemoteMethod("agentService", "tokenEnable", responder, new Object[]{SysConfig.sysToken});
    }


    /**
     * 獲取開通網商狀態的地址，3秒內無結果則視為未開通
     */
    private static void getAddress(final ConfigCallBack configCallBack) {
        // If no answer comes within 3000 ms (or no main server address is set), the timer reports
        // the shop as disabled; an answer that comes first cancels it, and one that comes later is
        // dropped. Timer tasks run on the timer's own thread, so enableShop can be called off the
        // UI thread.
        final Timer timer = new Timer();
        final TimerTask timeout = new TimerTask() {
            public void run() {
                // Cancelling inside run ends the timer's thread once the timeout has reported.
                timer.cancel();
                configCallBack.enableShop(false, "");
                Log.w("Timer", "执行timer");
            }
        };
        timer.schedule(timeout, 3000);
        JavaRemoteCallClient remoteServer = JavaRemoteUtils.getMainServer();
        if (remoteServer == null) {
            return;
        }
        // Used only to log how long the reply took.
        final long currentTime = System.currentTimeMillis();
        ICallRemoteJavaResponder responder = new ICallRemoteJavaResponder() {
            @Override
            public void onStatus(Object status) {
                // TimerTask.cancel() returns true only if it stopped the task from running. So
                // whichever of the timer, onStatus or onResult gets there first is the only one to
                // report, and a later caller returns here.
                if (!timeout.cancel()) {
                    return;
                }
                // Ends the timer thread now that the timeout can no longer fire.
                timer.cancel();
                configCallBack.enableShop(false, "");
            }

            @Override
            public void onResult(Object result) {
                long end = System.currentTimeMillis();
                Log.w("onResult", "time=" + (end - currentTime));
                if (!timeout.cancel()) {
                    return;
                }
                timer.cancel();
                if (result == null) {
                    configCallBack.enableShop(false, "");
                    return;
                }
                Map<String, Object> map = (Map<String, Object>) result;
                Log.e("---", map.toString());
                String url = (String) map.get("mobileUrl");
                // The raw mobileUrl is passed on; no parameter string is appended here, unlike in
                // loadCode and openActivity.
                if (!TextUtils.isEmpty(url)) {
                    configCallBack.enableShop(true, url);
                } else {
                    configCallBack.enableShop(false, "");
                }
            }
        };
        remoteServer.callRemoteMethod("publishPointManger", "createMalltoken", responder, new Object[]{SysConfig.curAgentId});
    }

    /**
     * 获取静默坐席人员
     *
     * @param agentId   静默坐席id
     */
    public static void getTemChatAgent(String agentId,final TemChatCallBack chatCallBack){
        // getMainServer returns null without a main server address, so this call requires one to
        // be configured.
        JavaRemoteUtils.getMainServer().callRemoteMethod("publishPointManger", "getAgent", new ICallRemoteJavaResponder() {
            @Override
            public void onStatus(Object status) {
                chatCallBack.onError();
            }

            @Override
            public void onResult(Object result) {
                if(result==null){
                    chatCallBack.onError();
                    return;
                }
                // The reply must be a Map. Its agent entry is passed on as an Object without
                // conversion, and a missing or null entry counts as an error.
                Object agent = ((Map<String, Object>) result).get("agent");
                if(agent==null){
                    chatCallBack.onError();
                    return;
                }
                chatCallBack.onSuccess(agent);
            }
        },new Object[]{agentId});
    }

    /**
     * Used by loadCode: success gets the final address and the reply's data entry, while error
     * covers status events, null replies and empty addresses.
     */
    public interface OpenCallback {
        void success(String address, String qrcode);

        void error();
    }

    /**
     * enable is true only with a non-empty address. Every failure, including the timeout, reports
     * false with an empty string.
     */
    public interface ConfigCallBack {
        void enableShop(boolean enable, String address);
    }

    /**
     * onSuccess receives the reply's agent entry as returned; onError covers status events, a null
     * reply and a missing agent.
     */
    public interface TemChatCallBack {
        void onError();

        void onSuccess(Object agent);
    }
}
