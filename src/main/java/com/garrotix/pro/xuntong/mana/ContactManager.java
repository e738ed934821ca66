package com.garrotix.pro.xuntong.mana;

import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.bean.AcceptUserInfo;
import com.garrotix.pro.xuntong.bean.ChatClient;
import com.garrotix.pro.xuntong.db.bean.FMAgent;
import com.garrotix.pro.xuntong.db.bean.MAgentGroup;
import com.garrotix.pro.xuntong.db.bean.MChatGroup;
import com.garrotix.pro.xuntong.db.bean.MFriendGroup;
import com.garrotix.pro.xuntong.db.bean.WMAgent;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户的联系人：同事、好友和群，保存在本地库中，内存中各保留一份列表
 */
public class ContactManager {
    public static List<WMAgent> workerList = new ArrayList<WMAgent>();
    public static List<FMAgent> friendList = new ArrayList<FMAgent>();
    public static List<MChatGroup> chatGroupList = new ArrayList<MChatGroup>();

    /**
     * 从本地库读取当前用户的联系人
     */
    public static synchronized void loadContact() {
        String owner = SysConfig.curAgentId == null ? "" : SysConfig.curAgentId;
        workerList = DataSupport.where("ownerAgentId=?", owner).find(WMAgent.class);
        friendList = DataSupport.where("ownerAgentId=?", owner).find(FMAgent.class);
        chatGroupList = DataSupport.where("ownerAgentId=?", owner).find(MChatGroup.class);
    }

    public static synchronized void saveWorkerList(List<WMAgent> list) {
        for (WMAgent agent : list) {
            agent.save();
        }
        workerList = list;
    }

    public static void saveWorkerGroupList(List<MAgentGroup> list) {
        for (MAgentGroup group : list) {
            group.save();
        }
    }

    public static synchronized void saveFriendList(List<FMAgent> list) {
        for (FMAgent agent : list) {
            agent.save();
        }
        friendList = list;
    }

    public static void saveFriendGroupList(List<MFriendGroup> list) {
        for (MFriendGroup group : list) {
            group.save();
        }
    }

    public static synchronized void saveChatGroupList(List<MChatGroup> list) {
        for (MChatGroup group : list) {
            group.save();
        }
        chatGroupList = list;
    }

    /**
     * 按 agentId 找同事或好友，都不是时返回 null
     */
    public static Object findContact(String id) {
        for (WMAgent agent : workerList) {
            if (agent.getAgentId() != null && agent.getAgentId().equalsIgnoreCase(id)) {
                return agent;
            }
        }
        return findFriendAgent(id);
    }

    public static FMAgent findFriendAgent(String agentId) {
        for (FMAgent agent : friendList) {
            if (agent.getAgentId() != null && agent.getAgentId().equalsIgnoreCase(agentId)) {
                return agent;
            }
        }
        return null;
    }

    public static MChatGroup findMChatGroup(String chatGroupId) {
        for (MChatGroup group : chatGroupList) {
            if (group.getChatGroupId() != null && group.getChatGroupId().equalsIgnoreCase(chatGroupId)) {
                return group;
            }
        }
        return null;
    }

    /**
     * 消息的接收方：会话列表中的网站访客 searchType 为 "1"，其余（同事、好友、临时会话）为 "0"
     */
    public static AcceptUserInfo createAcceptUserInfo(String id) {
        AcceptUserInfo accepter = new AcceptUserInfo();
        accepter.setClientId(id);
        ChatClient client = MessageManager.getChatClient(id);
        boolean customer = client != null && "customer".equalsIgnoreCase(client.getMessageItemType());
        accepter.setSearchType(customer ? "1" : "0");
        return accepter;
    }
}
