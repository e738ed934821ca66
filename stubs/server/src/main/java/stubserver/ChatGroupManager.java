/*
 * Stand-in for the app's servers: destination "chatGroupManager" of the site server (chat
 * groups). See StubServer.
 */
package stubserver;

import com.garrotix.biz.service.bean.AppSite;
import com.garrotix.biz.service.bean.ChatGroup;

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
}
