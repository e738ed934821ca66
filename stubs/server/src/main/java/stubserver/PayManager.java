/*
 * Stand-in for the app's servers: destination "payManager" of the main server, the recharge
 * orders and the red packages tipped to an agent. It is a billing stand-in: no payment service
 * stands behind it, so it keeps each order and answers that it is unpaid.
 */
package stubserver;

import com.garrotix.biz.service.bean.RedPackage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PayManager {
    private final Store store;
    private final Map<String, String> orders = new HashMap<>();
    /** Paid red packages, newest first. */
    private final List<RedPackage> redPackages = new ArrayList<>();

    public PayManager(Store store) {
        this.store = store;
    }

    /** What the payment service answers when the agent pays amount yuan: here always "unpaid". */
    protected String charge(String agentId, float amount) {
        return "unpaid";
    }

    private Map<String, Object> order(String agentId, float amount) {
        String id = UUID.randomUUID().toString().replace("-", "");
        orders.put(id, charge(agentId, amount));
        Map<String, Object> r = new HashMap<>();
        r.put("orderId", id);
        r.put("state", orders.get(id));
        return r;
    }

    /** Pays a recharge of amount yuan for the agent: the order, always "unpaid". */
    public synchronized Map<String, Object> createRechargeOrder(String agentId, Integer amount) {
        if (store.accountById(agentId) == null || amount == null || amount <= 0) {
            throw new IllegalArgumentException("bad order " + agentId + " " + amount);
        }
        return order(agentId, amount);
    }

    /**
     * The caller (the account of the call's token) pays a red package of at most 20 yuan to
     * another agent: the order, with the package, its payer and its receiver filled in. A paid
     * package is kept as the receiver's income.
     */
    public synchronized Map<String, Object> payRedPackage(RedPackage p) {
        Store.Account payer = store.account(store.userOfToken(StubServer.token()));
        Store.Account receiver = store.accountById(p.getAcceptRedPackageAgentId());
        if (payer == null || receiver == null || payer == receiver || p.getMoneyCount() <= 0 || p.getMoneyCount() > 20) {
            throw new IllegalArgumentException("bad red package to " + p.getAcceptRedPackageAgentId() + " " + p.getMoneyCount());
        }
        p.setSenderId(payer.agent.getId());
        p.setSenderName(payer.agent.getAgentName());
        p.setSenderAgentNo(payer.agent.getUserName());
        p.setSenderPublishPointId(payer.agent.getPublishPointId());
        p.setSenderHostId(payer.appSiteId);
        p.setAcceptRedPackageAgentNo(receiver.agent.getUserName());
        p.setAcceptRedPackageAgentPublishPointId(receiver.agent.getPublishPointId());
        p.setAcceptRedPackageAgentHostId(receiver.appSiteId);
        Map<String, Object> r = order(payer.agent.getId(), p.getMoneyCount());
        if ("paid".equals(r.get("state"))) {
            p.setId((String) r.get("orderId"));
            p.setCreateTime(new Date());
            redPackages.add(0, p);
        }
        r.put("redPackage", p);
        return r;
    }

    /** The red packages paid to the agent, newest first. */
    public synchronized List<RedPackage> getInComeRedPackages(String agentId) {
        List<RedPackage> list = new ArrayList<>();
        for (RedPackage p : redPackages) {
            if (p.getAcceptRedPackageAgentId().equals(agentId)) {
                list.add(p);
            }
        }
        return list;
    }
}
