/*
 * Stand-in for the app's servers: destination "sSOManager" of the main server (service plans).
 * See StubServer.
 */
package stubserver;

import com.garrotix.biz.service.bean.ServicePlan;

public class SSOManager {
    private final Store store;

    public SSOManager(Store store) {
        this.store = store;
    }

    /** The service plan of the publish point pId; a fault for one without a plan. */
    public ServicePlan getServicePlan(String pId) {
        ServicePlan plan = store.servicePlan(pId);
        if (plan == null) {
            throw new IllegalArgumentException("no service plan for " + pId);
        }
        return plan;
    }
}
