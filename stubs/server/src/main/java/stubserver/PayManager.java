/*
 * Stand-in for the app's servers: destination "payManager" of the main server, the recharge
 * orders. It is a billing stand-in: no payment service stands behind it, so it keeps each order
 * and answers that it is unpaid.
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayManager {
    private final Store store;
    private final Map<String, String> orders = new HashMap<>();

    public PayManager(Store store) {
        this.store = store;
    }

    /** Pays a recharge of amount yuan for the agent: the order, always "unpaid". */
    public synchronized Map<String, Object> createRechargeOrder(String agentId, Integer amount) {
        if (store.accountById(agentId) == null || amount == null || amount <= 0) {
            throw new IllegalArgumentException("bad order " + agentId + " " + amount);
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        orders.put(id, "unpaid");
        Map<String, Object> r = new HashMap<>();
        r.put("orderId", id);
        r.put("state", orders.get(id));
        return r;
    }
}
