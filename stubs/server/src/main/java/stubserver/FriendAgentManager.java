/*
 * Stand-in for the app's servers: destination "friendAgentManager" of the site servers (friendship
 * rows agentId -> friendAgentId). Each side of a friendship is its own row; the caller (by its
 * token) must be one of the two agents. See StubServer.
 */
package stubserver;

import com.garrotix.biz.service.bean.FriendAgent;

public class FriendAgentManager {
    private final Store store;

    public FriendAgentManager(Store store) {
        this.store = store;
    }

    private void checkCaller(FriendAgent row) {
        Store.Account caller = store.account(store.userOfToken(StubServer.token()));
        if (caller == null || !(caller.agent.getId().equals(row.getAgentId()) || caller.agent.getId().equals(row.getFriendAgentId()))) {
            throw new IllegalStateException("not your friendship");
        }
    }

    /** Adds the row; true when it is new. */
    public Boolean addFriendAgent(FriendAgent row) {
        checkCaller(row);
        return store.addFriend(row);
    }

    /** Deletes the row; a fault when there is none. */
    public Boolean delFriendAgent(FriendAgent row) {
        checkCaller(row);
        if (!store.removeFriend(row.getAgentId(), row.getFriendAgentId())) {
            throw new IllegalArgumentException("no friend " + row.getFriendAgentId() + " of " + row.getAgentId());
        }
        return Boolean.TRUE;
    }

    /** Sets the row's note name (the remark); a fault when there is no such row. */
    public Boolean updateFriendAgent(FriendAgent row) {
        checkCaller(row);
        synchronized (store) {
            FriendAgent f = store.friendRow(row.getAgentId(), row.getFriendAgentId());
            if (f == null) {
                throw new IllegalArgumentException("no friend " + row.getFriendAgentId() + " of " + row.getAgentId());
            }
            f.setNoteName(row.getNoteName());
        }
        return Boolean.TRUE;
    }
}
