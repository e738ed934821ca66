/*
 * Stand-in for the app's servers: the account-side data of stubs/server that the Me tab and the
 * customer-service tools use (recommend codes and their earnings, the manual-recharge agents,
 * publish points, service plans, site visits, customers, push tokens, one-time mall codes).
 * Seeded from the "me" part of stub-data.json, it keeps what the calls change.
 */
package stubserver;

import com.garrotix.biz.service.bean.CommWords;
import com.garrotix.biz.service.bean.Customer;
import com.garrotix.biz.service.bean.PublishPoint;
import com.garrotix.biz.service.bean.ServicePlan;
import com.garrotix.biz.service.bean.VisitInfo;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MeStore {
    /** One earning of a recommend code. */
    static class Record {
        String userName;
        Date useDateTime;
        float comeMoney;
        String remarktext;
    }

    static class Data {
        Me me;
    }

    static class Me {
        Map<String, String> recommendCodes;
        List<Record> records;
        float recommendReward;
        float registerRedPackage;
        String registerAppSiteId;
        String registerCommunityId;
        List<String> artificialAgents;
        List<PublishPoint> publishPoints;
        Map<String, ServicePlan> servicePlans;
        List<VisitInfo> visits;
        List<Customer> customers;
        List<CommWords> commWords;
    }

    private final Me me;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> deviceTokens = new HashMap<>();
    private final Map<String, String> mallCodes = new HashMap<>();

    MeStore(String resource) {
        try (Reader in = new InputStreamReader(MeStore.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            me = Store.GSON.fromJson(in, Data.class).me;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    public float registerRedPackage() {
        return me.registerRedPackage;
    }

    public String registerAppSiteId() {
        return me.registerAppSiteId;
    }

    public String registerCommunityId() {
        return me.registerCommunityId;
    }

    /** The user's recommend code; a new one the first time it is asked for. */
    public synchronized String recommendCode(String userName) {
        String code = me.recommendCodes.get(userName);
        if (code == null) {
            do {
                code = Integer.toString(100000 + random.nextInt(900000));
            } while (me.recommendCodes.containsValue(code));
            me.recommendCodes.put(userName, code);
        }
        return code;
    }

    /** The user whose recommend code this is, or null. */
    public synchronized String recommender(String code) {
        for (Map.Entry<String, String> e : me.recommendCodes.entrySet()) {
            if (e.getValue().equalsIgnoreCase(code)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The recommender earns the reward for the new user. */
    public synchronized void credit(String recommender, String newUser) {
        Record r = new Record();
        r.userName = recommender;
        r.useDateTime = new Date();
        r.comeMoney = me.recommendReward;
        r.remarktext = "推荐用户" + newUser + "注册";
        me.records.add(0, r);
    }

    /** The user's earnings, newest first, rows [start, start+limit), as the client reads them. */
    public synchronized List<Map<String, Object>> records(String userName, int start, int limit) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Record r : me.records) {
            if (r.userName.equals(userName)) {
                Map<String, Object> row = new HashMap<>();
                row.put("useDateTime", r.useDateTime);
                row.put("comeMoney", r.comeMoney);
                row.put("remarktext", r.remarktext);
                rows.add(row);
            }
        }
        return new ArrayList<>(rows.subList(Math.min(start, rows.size()), Math.min(start + limit, rows.size())));
    }

    public List<String> artificialAgents() {
        return me.artificialAgents;
    }

    public synchronized PublishPoint publishPoint(String id) {
        for (PublishPoint p : me.publishPoints) {
            if (p.getId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    public synchronized void addPublishPoint(PublishPoint p) {
        me.publishPoints.add(p);
    }

    public synchronized ServicePlan servicePlan(String publishPointId) {
        return me.servicePlans.get(publishPointId);
    }

    public synchronized List<VisitInfo> visits(String agentId) {
        List<VisitInfo> list = new ArrayList<>();
        for (VisitInfo v : me.visits) {
            if (v.getAgentId().equals(agentId)) {
                list.add(v);
            }
        }
        return list;
    }

    /** The customers an agent serves. */
    public synchronized List<Customer> customers(String agentId) {
        List<Customer> list = new ArrayList<>();
        for (Customer c : me.customers) {
            if (agentId.equals(c.getServiceAgentId())) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * Keeps the customer, served by agentId: it replaces the one with its id (a fault when another
     * agent serves that one) or is added.
     */
    public synchronized void saveCustomer(Customer customer, String agentId) {
        customer.setServiceAgentId(agentId);
        for (int i = 0; i < me.customers.size(); i++) {
            if (me.customers.get(i).getId().equals(customer.getId())) {
                if (!agentId.equals(me.customers.get(i).getServiceAgentId())) {
                    throw new IllegalStateException(customer.getId() + " is served by another agent");
                }
                me.customers.set(i, customer);
                return;
            }
        }
        me.customers.add(customer);
    }

    public synchronized void saveDeviceToken(String agentId, String system, String token) {
        deviceTokens.put(agentId, system + ":" + token);
    }

    /** "system:token" as saved for the agent, or null. */
    public synchronized String deviceToken(String agentId) {
        return deviceTokens.get(agentId);
    }

    public synchronized void dropDeviceToken(String agentId) {
        deviceTokens.remove(agentId);
    }

    /** A one-time code that authorises the agent on the mall's pre-auth page. */
    public synchronized String issueMallCode(String agentId) {
        String code = UUID.randomUUID().toString().replace("-", "");
        mallCodes.put(code, agentId);
        return code;
    }

    /** The agent the code was issued to, or null; the code is used up. */
    public synchronized String useMallCode(String code) {
        return code == null ? null : mallCodes.remove(code);
    }

    /** The agent's common phrases. */
    public synchronized List<CommWords> commWords(String agentId) {
        List<CommWords> list = new ArrayList<>();
        for (CommWords w : me.commWords) {
            if (w.getAgentId().equals(agentId)) {
                list.add(w);
            }
        }
        return list;
    }

    /** Adds the phrase (a new id) or changes the one with its id. */
    public synchronized CommWords saveCommWords(CommWords words) {
        if (words.getId() == null) {
            words.setId(UUID.randomUUID().toString().replace("-", ""));
        } else {
            me.commWords.removeIf(w -> w.getId().equals(words.getId()));
        }
        me.commWords.add(words);
        return words;
    }

    public synchronized boolean delCommWords(String id) {
        return me.commWords.removeIf(w -> w.getId().equals(id));
    }
}
