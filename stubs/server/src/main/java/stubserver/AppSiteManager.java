/*
 * Stand-in for the app's servers: destination "appSiteManager" of the main server (the sites).
 * See StubServer.
 */
package stubserver;

import com.garrotix.biz.service.bean.AppSite;

public class AppSiteManager {
    private final Store store;

    public AppSiteManager(Store store) {
        this.store = store;
    }

    /** The site with that id, or null. */
    public AppSite getAppSite(String id) {
        return store.appSite(id);
    }
}
