/*
 * Stand-in for the app's servers: destination "mobileMseesageManager" of the site server
 * (sign-out from the IM host, the senders an agent blocks, the files sent in chats, handing a
 * web visitor to another agent, an agent's time online). See StubServer.
 */
package stubserver;

import com.garrotix.biz.service.bean.Agent;

import java.util.ArrayList;
import java.util.List;

public class MobileMseesageManager {
    private final Store store;
    private final MeStore me;
    private final ImHost im;
    private final ChatFiles chatFiles;

    public MobileMseesageManager(Store store, MeStore me, ImHost im, ChatFiles chatFiles) {
        this.store = store;
        this.me = me;
        this.im = im;
        this.chatFiles = chatFiles;
    }

    /** A chat's image, voice or video: kept as a new file; its address comes back. */
    public String uploadChatFile(byte[] data, String fileType) {
        return chatFiles.uploadChatFile(data, fileType);
    }

    /** Sign-out: the phone's push token is dropped and the agent's IM session ends. */
    public Boolean exitImByAndroid(String agentId, String deviceToken, String connectUuid) {
        me.dropDeviceToken(agentId);
        im.logout(agentId);
        return true;
    }

    /** The agents whose messages the agent blocks. */
    public List<Agent> getScreenList(String agentId) {
        List<Agent> list = new ArrayList<>();
        for (String id : store.screens(agentId)) {
            Store.Account a = store.accountById(id);
            if (a != null) {
                list.add(store.publicAgent(a));
            }
        }
        return list;
    }

    /** The agent blocks the sender's messages. */
    public Boolean addScreen(String agentId, String senderId) {
        store.screen(agentId, senderId);
        return true;
    }

    /** The agent takes the sender off its blocked list. */
    public Boolean delScreen(String agentId, String senderId) {
        return store.unscreen(agentId, senderId);
    }

    /** The visitor customerId goes from fromAgentId to toAgentId (ImHost.transfer); false if refused. */
    public Boolean sendZhuanJieMsg(String fromAgentId, String customerId, String toAgentId) {
        return im.transfer(fromAgentId, customerId, toAgentId);
    }

    /** The agent's time online, in ms. */
    public Long getOnlineTime(String agentId) {
        return im.onlineTime(agentId);
    }
}
