package com.garrotix.pro.xuntong.utils;

import com.garrotix.rpc.ICallRemoteJavaResponder;

/**
 * 用户所在地区：向其站点（serverAddress）查询，结果为 "country"、"province"、"city" 三个 Map，
 * 国家和城市名在 S_CITYNAME 中，省名在 S_PROVNAME 中；不知道时为 null
 */
public class AreaUtil {

    public static void loadPlace(String serverAddress, String agentId, ICallRemoteJavaResponder responder) {
        JavaRemoteUtils.getFriendRemoteObject(serverAddress).callRemoteMethod("agentService", "getAgentPlace", responder, new Object[]{agentId});
    }
}
