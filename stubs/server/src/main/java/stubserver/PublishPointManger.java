/*
 * Stand-in for the app's servers: destination "publishPointManger" of the main server (sign-in
 * checks, the user's site and web addresses, the mall token, agent lookup). See StubServer.
 */
package stubserver;

import com.garrotix.biz.service.bean.Agent;
import com.garrotix.biz.service.bean.AgentTrader;
import com.garrotix.biz.service.bean.PublishPoint;
import com.garrotix.biz.service.bean.ServicePlan;
import com.garrotix.db.jdbc.Paging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishPointManger {
    private final Store store;
    private final MeStore me;

    public PublishPointManger(Store store, MeStore me) {
        this.store = store;
        this.me = me;
    }

    /**
     * loginType 0: name is a user name or mobile and secret its password; after
     * Store.TRIES_BEFORE_CAPTCHA wrong ones the captcha must come too. loginType 1: name is a
     * mobile and secret the SMS code sent to it. Success lists every account reached, each with a
     * new token.
     */
    public Map<String, Object> mobileCheckUserNameExt(String name, String secret, Integer loginType, String imageCode) {
        List<Store.Account> found = new ArrayList<>();
        if (loginType != null && loginType == 1) {
            if (!store.useSmsCode(name, secret)) {
                return failure("validateCodeErr", false, null);
            }
            for (Store.Account a : store.accounts()) {
                if (name.equals(a.agent.getMobileNumber())) {
                    found.add(a);
                }
            }
        } else {
            if (store.failures(name) >= Store.TRIES_BEFORE_CAPTCHA && !store.checkCaptcha(imageCode)) {
                return failure("validateCodeErr", true, null);
            }
            for (Store.Account a : store.accounts()) {
                if ((a.agent.getUserName().equals(name) || name.equals(a.agent.getMobileNumber()))
                        && a.agent.getLoginPwd().equals(secret)) {
                    found.add(a);
                }
            }
            if (found.isEmpty()) {
                int n = store.addFailure(name);
                return failure("userErr", n >= Store.TRIES_BEFORE_CAPTCHA, Math.max(0, Store.TRIES_BEFORE_CAPTCHA - n));
            }
            store.clearFailures(name);
        }
        List<Map<String, Object>> userList = new ArrayList<>();
        for (Store.Account a : found) {
            if (!"1".equals(a.enable)) {
                continue;
            }
            Map<String, Object> item = new HashMap<>();
            item.put("userName", a.agent.getUserName());
            item.put("agentName", a.agent.getAgentName());
            item.put("mobileNumber", a.agent.getMobileNumber());
            item.put("enable", a.enable);
            item.put("company", a.company);
            item.put("pid", a.agent.getPublishPointId());
            item.put("token", store.issueToken(a.agent.getUserName()));
            userList.add(item);
        }
        if (userList.isEmpty()) {
            return failure(found.isEmpty() ? "userErr" : "userNoEnable", false, null);
        }
        Map<String, Object> r = new HashMap<>();
        r.put("success", true);
        r.put("userList", userList);
        return r;
    }

    private static Map<String, Object> failure(String infoCode, boolean isValidateCode, Integer trycount) {
        Map<String, Object> r = new HashMap<>();
        r.put("success", false);
        r.put("infoCode", infoCode);
        r.put("isValidateCode", isValidateCode);
        r.put("trycount", trycount);
        return r;
    }

    /** The user's site, community and web addresses; errorInfo for an unknown user. */
    public Map<String, Object> getAppSiteListByUserNameEx(String userName) {
        Map<String, Object> r = new HashMap<>();
        Store.Account a = store.account(userName);
        if (a == null) {
            r.put("errorInfo", "userNotExist");
            return r;
        }
        AgentTrader trader = new AgentTrader();
        trader.setId(a.agent.getId());
        trader.setUserName(a.agent.getUserName());
        trader.setAgentName(a.agent.getAgentName());
        trader.setPublishPointId(a.agent.getPublishPointId());
        trader.setPublishPointName(a.company);
        trader.setAppSiteId(a.appSiteId);
        r.put("userName", userName);
        r.put("trader", trader);
        r.put("communityId", a.communityId);
        r.put("loginAppSite", store.appSite(a.appSiteId));
        r.put("communityAppSite", a.communityAppSiteId == null ? null : store.appSite(a.communityAppSiteId));
        for (String key : new String[]{"bbsAddress", "bbsPagePath", "goodFoodWebAddress", "newsWebAddress",
                "businessWebAddress", "forumWebAddress", "sehandWebAddress"}) {
            r.put(key, store.webAddress(key));
        }
        r.put("friendEnable", store.friendEnable());
        return r;
    }

    /**
     * Registration with the SMS code sent by createMobileBindCodeAndValidate: a new account whose
     * login name is the mobile, its own publish point, on the registration site and community.
     * A valid recommend code earns its owner the reward. errorInfo: success, validateFail,
     * sameMobile or recommendCodeErr.
     */
    public Map<String, Object> loginByMobileCodeEx(String mobile, String code, String pwd, String type, String recommendCode) {
        Map<String, Object> r = new HashMap<>();
        String recommender = null;
        if (recommendCode != null && !recommendCode.isEmpty()) {
            recommender = me.recommender(recommendCode);
            if (recommender == null) {
                r.put("errorInfo", "recommendCodeErr");
                return r;
            }
        }
        for (Store.Account a : store.accounts()) {
            if (mobile.equals(a.agent.getMobileNumber())) {
                r.put("errorInfo", "sameMobile");
                return r;
            }
        }
        if (!store.useSmsCode(mobile, code)) {
            r.put("errorInfo", "validateFail");
            return r;
        }
        Store.Account a = new Store.Account();
        a.agent = new Agent();
        a.agent.setId("u" + mobile);
        a.agent.setUserName(mobile);
        a.agent.setAgentName("用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        a.agent.setLoginPwd(pwd);
        a.agent.setMobileNumber(mobile);
        a.agent.setPublishPointId("pp" + a.agent.getId());
        a.agent.setIsAgent("0");
        a.company = a.agent.getAgentName();
        a.appSiteId = me.registerAppSiteId();
        a.communityId = me.registerCommunityId();
        a.communityAppSiteId = me.registerAppSiteId();
        PublishPoint point = new PublishPoint();
        point.setId(a.agent.getPublishPointId());
        point.setMainPublishPointId(point.getId());
        point.setCompany(a.company);
        me.addPublishPoint(point);
        store.addAccount(a);
        if (recommender != null) {
            me.credit(recommender, mobile);
        }
        r.put("errorInfo", "success");
        r.put("userName", mobile);
        r.put("communityId", a.communityId);
        r.put("loginAppSite", store.appSite(a.appSiteId));
        r.put("communityAppSite", store.appSite(a.communityAppSiteId));
        for (String key : new String[]{"bbsAddress", "bbsPagePath", "goodFoodWebAddress", "newsWebAddress",
                "businessWebAddress", "forumWebAddress", "sehandWebAddress"}) {
            r.put(key, store.webAddress(key));
        }
        if (me.registerRedPackage() > 0) {
            r.put("hasredpackage", "1");
            r.put("redpackage", me.registerRedPackage());
        }
        return r;
    }

    /** The user's recommend code; null for an unknown user. */
    public String getRecommendCode(String userName) {
        return store.account(userName) == null ? null : me.recommendCode(userName);
    }

    /** One page of query.userName's recommend-code earnings, from row start. */
    public Paging getRecommendCodeRecordPage(Integer start, Integer limit, Map<String, Object> query) {
        String userName = (String) query.get("userName");
        Paging page = new Paging();
        page.setPageSize(limit);
        page.setPageNo(start / limit + 1);
        page.setTotalCount(me.records(userName, 0, Integer.MAX_VALUE).size());
        page.setRecords(me.records(userName, start, limit));
        return page;
    }

    /** The agent ids that take manual recharges, comma-separated. */
    public String getArtificialAgents() {
        return String.join(",", me.artificialAgents());
    }

    /**
     * The mall's mobile entry for the agent: mobileUrl opens the mall page with a new session
     * token (empty when the agent's plan has no mall); data is a one-time code that the mall's
     * pre-auth page and its session (mallauth.do) take once.
     */
    public Map<String, Object> createMalltoken(String agentId) {
        Store.Account a = store.accountById(agentId);
        if (a == null) {
            throw new IllegalArgumentException("unknown agent " + agentId);
        }
        ServicePlan plan = me.servicePlan(a.agent.getPublishPointId());
        Map<String, Object> r = new HashMap<>();
        r.put("mobileUrl", plan != null && plan.getMallEnable() == 1
                ? store.url("/mall/mall.htm?token=" + store.issueMallToken(agentId)) : "");
        r.put("data", me.issueMallCode(agentId));
        return r;
    }

    /** "agent": the agent with that id as the servers hand it out; no entry for an unknown id. */
    public Map<String, Object> getAgent(String id) {
        Map<String, Object> r = new HashMap<>();
        Store.Account a = store.accountById(id);
        if (a != null) {
            r.put("agent", store.publicAgent(a));
        }
        return r;
    }
}
