/*
 * Stand-in for the app's servers: destination "payManager" of the main server, the recharge
 * orders. It is a billing stand-in: it makes WeChat-shaped pay parameters for an order, but no
 * payment service ever tells it an order was paid, so every order stays "unpaid".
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

    /** A recharge order of amount yuan for the agent, with the parameters of its WeChat pay request. */
    public synchronized Map<String, Object> createRechargeOrder(String agentId, Integer amount) {
        if (store.accountById(agentId) == null || amount == null || amount <= 0) {
            throw new IllegalArgumentException("bad order " + agentId + " " + amount);
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        orders.put(id, "unpaid");
        Map<String, Object> r = new HashMap<>();
        r.put("orderId", id);
        r.put("appId", "wx0000000000000000");
        r.put("partnerId", "1000000000");
        r.put("prepayId", "wx" + id);
        r.put("nonceStr", id.substring(0, 16));
        r.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        r.put("packageValue", "Sign=WXPay");
        r.put("sign", id.substring(16));
        return r;
    }

    /** "unpaid" for a known order, else null. */
    public synchronized String getOrderState(String orderId) {
        return orders.get(orderId);
    }
}
