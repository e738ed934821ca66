/*
 * Stand-in for the app's servers: destination "chatGroupManager" of the site server (chat
 * groups: the user's groups, finding one by its number, joining, the members, leaving, removing a
 * member, dissolving). See StubServer.
 */
package stubserver;

import com.garrotix.biz.service.bean.AppSite;
import com.garrotix.biz.service.bean.ChatGroup;
import com.garrotix.biz.service.bean.ChatGroupMember;
import com.garrotix.biz.service.bean.MainChatGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatGroupManager {
    private final Store store;

    public ChatGroupManager(Store store) {
        this.store = store;
    }

    /** The chat groups the agent belongs to, one map each. */
    public List<Map<String, Object>> getUserChatGroupList(String agentId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.GroupRow row : store.chatGroupsOf(agentId)) {
            ChatGroup g = row.group;
            AppSite site = store.appSite(row.appSiteId);
            Map<String, Object> m = new HashMap<>();
            m.put("id", g.getId());
            m.put("groupNumber", g.getGroupNumber());
            m.put("chatGroupName", g.getChatGroupName());
            m.put("chatGroupIcon", g.getChatGroupIcon());
            m.put("chatGroupNote", g.getChatGroupNote());
            m.put("chatGroupNotice", g.getChatGroupNotice());
            m.put("chatGroupBigClass", g.getChatGroupBigClass());
            m.put("chatGroupLitleClass", g.getChatGroupLitleClass());
            m.put("creatorId", g.getCreatorId());
            m.put("createTime", g.getCreateTime());
            m.put("groupGrade", g.getGroupGrade());
            m.put("permissions", g.getPermissions());
            m.put("hostId", row.appSiteId);
            m.put("serverAddress", site == null ? null : site.getSiteAddress());
            list.add(m);
        }
        return list;
    }

    /** "chatGroup": the group with that number, "appSite": its site; empty when there is none. */
    public Map<String, Object> searchChatGroup(String groupNumber) {
        Map<String, Object> r = new HashMap<>();
        Store.GroupRow row = store.chatGroupByNumber(groupNumber);
        if (row != null) {
            MainChatGroup g = Store.GSON.fromJson(Store.GSON.toJson(row.group), MainChatGroup.class);
            synchronized (row) {
                g.setMemberCount(row.members.size());
            }
            r.put("chatGroup", g);
            r.put("appSite", store.appSite(row.appSiteId));
        }
        return r;
    }

    /**
     * Puts the member into the group: the member itself may join an open group (permissions
     * "0"), the group's creator may add anyone (an approved request). True when it is new.
     */
    public Boolean addSingleChatGroupMember(ChatGroup group, String hostId, ChatGroupMember member) {
        Store.GroupRow row = store.chatGroup(group.getId());
        Store.Account caller = store.account(store.userOfToken(StubServer.token()));
        if (row == null || caller == null) {
            throw new IllegalArgumentException("no group " + group.getId());
        }
        String callerId = caller.agent.getId();
        boolean self = callerId.equals(member.getFriendAgentId()) && "0".equals(row.group.getPermissions());
        if (!self && !callerId.equals(row.group.getCreatorId())) {
            throw new IllegalStateException("not allowed to add " + member.getFriendAgentId());
        }
        synchronized (row) {
            if (row.members.contains(member.getFriendAgentId())) {
                return Boolean.FALSE;
            }
            return row.members.add(member.getFriendAgentId());
        }
    }

    /** The caller's account, or a fault. */
    private Store.Account caller() {
        Store.Account caller = store.account(store.userOfToken(StubServer.token()));
        if (caller == null) {
            throw new IllegalStateException("not signed in");
        }
        return caller;
    }

    /** The group, or a fault when there is none or the caller is not its creator (owner true) or a member. */
    private Store.GroupRow group(String chatGroupId, boolean owner) {
        Store.GroupRow row = store.chatGroup(chatGroupId);
        String callerId = caller().agent.getId();
        if (row == null) {
            throw new IllegalArgumentException("no group " + chatGroupId);
        }
        synchronized (row) {
            if (!(owner ? callerId.equals(row.group.getCreatorId()) : row.members.contains(callerId))) {
                throw new IllegalStateException("not allowed in group " + chatGroupId);
            }
        }
        return row;
    }

    /** The group's members (agent id, name and site); only a member may ask. */
    public List<ChatGroupMember> getChatGroupMemberList(String chatGroupId) {
        Store.GroupRow row = group(chatGroupId, false);
        List<String> ids;
        synchronized (row) {
            ids = new ArrayList<>(row.members);
        }
        List<ChatGroupMember> list = new ArrayList<>();
        for (String id : ids) {
            Store.Account a = store.accountById(id);
            if (a == null) {
                continue;
            }
            ChatGroupMember m = new ChatGroupMember();
            m.setFriendAgentId(id);
            m.setFriendAgentName(a.agent.getAgentName());
            m.setHostId(a.appSiteId);
            list.add(m);
        }
        return list;
    }

    /** The caller (agentId) leaves the group; its creator dissolves it instead. */
    public Boolean exitChatGroup(String chatGroupId, String agentId) {
        Store.GroupRow row = group(chatGroupId, false);
        if (!agentId.equals(caller().agent.getId()) || agentId.equals(row.group.getCreatorId())) {
            throw new IllegalStateException(agentId + " cannot leave " + chatGroupId);
        }
        synchronized (row) {
            return row.members.remove(agentId);
        }
    }

    /** The creator removes a member. */
    public Boolean delChatGroupMember(String chatGroupId, String memberId) {
        Store.GroupRow row = group(chatGroupId, true);
        synchronized (row) {
            return !memberId.equals(row.group.getCreatorId()) && row.members.remove(memberId);
        }
    }

    /** The creator dissolves the group: it leaves every member's list. */
    public Boolean delChatGroup(String chatGroupId) {
        return store.removeChatGroup(group(chatGroupId, true));
    }
}
