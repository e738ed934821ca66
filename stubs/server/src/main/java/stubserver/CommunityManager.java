/*
 * Stand-in for the app's servers: destination "communityManager" of the main server (which
 * community a user belongs to). See StubServer.
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;

public class CommunityManager {
    private final Store store;

    public CommunityManager(Store store) {
        this.store = store;
    }

    /** "community": the user's community (null for none), "appSite": the site that hosts it. */
    public Map<String, Object> getCommunityInfoByUserName(String userName) {
        Store.Account a = store.account(userName);
        Map<String, Object> r = new HashMap<>();
        if (a != null && a.communityId != null) {
            r.put("community", store.community(a.communityId));
            r.put("appSite", store.appSite(a.communityAppSiteId));
        }
        return r;
    }
}
