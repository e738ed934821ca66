/*
 * Handles callbacks from the HMS push library. A non-empty device token is first reported to the
 * remote agentService.saveDeviceToken call, along with the current agent id and system. Only after
 * that call reports a result is the token stored in SysConfig, persisted, and pushed to the bound
 * IM service. Opening a notification or tapping one of its buttons cancels the notification whose
 * id the extras carry.
 */
package com.garrotix.pro.xuntong.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.ProductUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

public class HuaweiPushRevicer extends PushReceiver {
    @Override
    public void onToken(final Context context, final String token, Bundle bundle) {
        // A null or empty token returns early, so nothing is sent and any stored token stays as it
        // was.
        if (TextUtils.isEmpty(token)){
            return;
        }
        ICallRemoteJavaResponder callback=new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object data) {
                // The field must be set before saveConfig so that the persisted config includes
                // the new token.
                SysConfig.huaweiDeviceToken=token;
                SysConfig.saveConfig(context);
                try {
                    // reloadConfig does nothing while the IM service is unbound, and it handles
                    // its own failures by trying to rebind.
                    ServiceClient.serviceClient.reloadConfig();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(Object data) {

            }
        };
        JavaRemoteUtils.getUserServer().callRemoteMethod("agentService", "saveDeviceToken", callback,
                new Object[]{SysConfig.curAgentId,ProductUtils.getSystem(),token});
    }

    @Override
    public void onPushMsg(Context context, byte[] message, String token) {

    }

    @Override
    public void onEvent(final Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing id falls back to 0, and 0 is skipped rather than passed to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        extras.getString("pushMsg");
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(final Context context, boolean pushState) {


    }
}
