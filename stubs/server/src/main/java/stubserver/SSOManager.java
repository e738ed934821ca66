/*
 * Stand-in for the app's servers: destination "sSOManager" of the main server (service plans).
 * See StubServer.
 */
package stubserver;

import com.garrotix.biz.service.bean.ServicePlan;

public class SSOManager {
    private final MeStore me;

    public SSOManager(MeStore me) {
        this.me = me;
    }

    /** The service plan of the publish point, or null when it has none. */
    public ServicePlan getServicePlan(String publishPointId) {
        return me.servicePlan(publishPointId);
    }
}
