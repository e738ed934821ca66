/*
 * Stand-in for the app's servers: destination "agentService" of the site server (the signed-in
 * agent, contacts, the IM host). See StubServer.
 */
package stubserver;

import com.garrotix.biz.service.bean.Agent;
import com.garrotix.biz.service.bean.AgentEX;
import com.garrotix.biz.service.bean.Customer;
import com.garrotix.biz.service.bean.PublishPoint;
import com.garrotix.biz.service.bean.RtmpHost;
import com.garrotix.biz.service.bean.VisitInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgentService {
    private final Store store;
    private final MeStore me;

    public AgentService(Store store, MeStore me) {
        this.store = store;
        this.me = me;
    }

    /**
     * The agent behind the call's token: null unless the token was issued to userName. infoCode
     * "0" ok, "1" expired, "2" disabled.
     */
    public Map<String, Object> loadMobileLoginInfo(String userName, Object version) throws ParseException {
        Store.Account a = store.account(userName);
        if (a == null || !userName.equals(store.userOfToken(StubServer.token()))) {
            return null;
        }
        return loginInfo(a);
    }

    /** Password sign-in (after a registration): as loadMobileLoginInfo; null on a wrong password. */
    public Map<String, Object> mobilelogin(String userName, String pwd, Object version, Boolean flag) throws ParseException {
        Store.Account a = store.account(userName);
        if (a == null || !a.agent.getLoginPwd().equals(pwd)) {
            return null;
        }
        return loginInfo(a);
    }

    private Map<String, Object> loginInfo(Store.Account a) throws ParseException {
        Map<String, Object> r = new HashMap<>();
        if (!"1".equals(a.enable)) {
            r.put("infoCode", "2");
        } else if (a.expireDate != null && new SimpleDateFormat("yyyy-MM-dd").parse(a.expireDate).getTime() + 86400000L < System.currentTimeMillis()) {
            r.put("infoCode", "1");
        } else {
            AgentEX ex = new AgentEX();
            ex.setAgentId(a.agent.getId());
            ex.setMobileFirstLoginTime(new Date());
            r.put("infoCode", "0");
            r.put("agent", store.publicAgent(a));
            r.put("workflowaddress", store.webAddress("workflowaddress"));
            r.put("agentex", ex);
        }
        return r;
    }

    /** Colleagues of the agent's publish point with their groups, and the agent's friends with theirs. */
    public Map<String, Object> getChatAgentAndFriendForMobile(String agentId) {
        Store.Account me = store.accountById(agentId);
        if (me == null) {
            throw new IllegalArgumentException("unknown agent " + agentId);
        }
        List<Agent> colleagues = new ArrayList<>();
        for (Store.Account a : store.accounts()) {
            if (a != me && a.agent.getPublishPointId().equals(me.agent.getPublishPointId())) {
                colleagues.add(store.publicAgent(a));
            }
        }
        Map<String, Object> r = new HashMap<>();
        r.put("agentList", colleagues);
        r.put("groupList", store.agentGroups(me.agent.getPublishPointId()));
        r.put("friendAgentList", store.friends(agentId));
        r.put("friendGroupList", store.friendGroups(agentId));
        return r;
    }

    /** The IM host with a new password for this agent's IM login. */
    public Map<String, Object> onLineRtmp(String agentId) {
        Store.Account a = store.accountById(agentId);
        Map<String, Object> r = new HashMap<>();
        if (a == null || !"1".equals(a.enable)) {
            r.put("success", false);
            r.put("msg", "账户不可用");
            return r;
        }
        RtmpHost host = store.rtmpHost();
        host.setRtmpPassword(store.issueImPassword(agentId));
        r.put("success", true);
        r.put("rtmpHost", host);
        r.put("msg", "");
        return r;
    }

    /** Whether a session token was issued and still stands. */
    public Boolean tokenEnable(String token) {
        return store.userOfToken(token) != null;
    }

    /** Sets the agent's login password. */
    public Boolean editPwd(String agentId, String newPwd) {
        Store.Account a = store.accountById(agentId);
        if (a == null || newPwd == null || newPwd.isEmpty()) {
            return false;
        }
        a.agent.setLoginPwd(newPwd);
        return true;
    }

    /** Binds a mobile with the code createMobileBindCodeAndValidate sent to it. */
    public Boolean bindMobile(String agentId, String mobile, String code) {
        Store.Account a = store.accountById(agentId);
        if (a == null || !store.useSmsCode(mobile, code)) {
            return false;
        }
        a.agent.setMobileNumber(mobile);
        return true;
    }

    /**
     * The publish point and the addresses of its web chat: the site's address (base of
     * /jsCode) and the main server's (base of /im.htm).
     */
    public Map<String, Object> getPublishPointAndLocalWebAddressByMobile(String publishPointId) {
        PublishPoint point = me.publishPoint(publishPointId);
        if (point == null) {
            throw new IllegalArgumentException("unknown publish point " + publishPointId);
        }
        Map<String, Object> r = new HashMap<>();
        r.put("publishPoint", point);
        r.put("localWebAddress", store.url("/site"));
        r.put("directConnectAdd", null);
        r.put("mainSiteAdd", store.mainServers().get(0));
        return r;
    }

    /** Sets the welcome words web visitors get from the publish point. */
    public Boolean saveWelcomeWords(String publishPointId, String words) {
        PublishPoint point = me.publishPoint(publishPointId);
        if (point == null) {
            return false;
        }
        point.setWelcomeWords(words);
        return true;
    }

    /** The agent's web-site visits. */
    public List<VisitInfo> getSiteVisitList(String agentId) {
        return me.visits(agentId);
    }

    /** The customers the agent serves. */
    public List<Customer> getCustomerList(String agentId) {
        return me.customers(agentId);
    }

    /** Saves a customer as the calling agent's (edited or new, e.g. a web visitor). */
    public Boolean saveCustomer(Customer customer) {
        Store.Account a = store.account(store.userOfToken(StubServer.token()));
        if (a == null) {
            throw new IllegalStateException("not signed in");
        }
        me.saveCustomer(customer, a.agent.getId());
        return true;
    }

    /** Keeps the agent's push token for its phone system. */
    public Boolean saveDeviceToken(String agentId, String system, String token) {
        if (store.accountById(agentId) == null) {
            throw new IllegalArgumentException("unknown agent " + agentId);
        }
        me.saveDeviceToken(agentId, system, token);
        return true;
    }

    /**
     * Where the agent lives, as the profile screen reads it: "country" and "city" each a map with
     * S_CITYNAME, "province" a map with S_PROVNAME; null when unknown.
     */
    public Map<String, Object> getAgentPlace(String agentId) {
        Store.Account a = store.accountById(agentId);
        if (a == null || a.place == null) {
            return null;
        }
        Map<String, Object> r = new HashMap<>();
        r.put("country", Collections.singletonMap("S_CITYNAME", a.place.get("country")));
        r.put("province", Collections.singletonMap("S_PROVNAME", a.place.get("province")));
        r.put("city", Collections.singletonMap("S_CITYNAME", a.place.get("city")));
        return r;
    }
}
