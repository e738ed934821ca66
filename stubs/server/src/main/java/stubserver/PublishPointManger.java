/*
 * Stand-in for the app's servers: destination "publishPointManger" of the main server (sign-in
 * checks, the user's site and web addresses, the mall token, agent lookup). See StubServer.
 */
package stubserver;

import com.garrotix.biz.service.bean.AgentTrader;
import com.garrotix.biz.service.bean.ServicePlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishPointManger {
    private final Store store;

    public PublishPointManger(Store store) {
        this.store = store;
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
     * The mall's entry for the agent: mobileUrl opens the mall page with a new session token,
     * data is a one-time code the page can trade for another. A plan without the mall gives an
     * empty mobileUrl.
     */
    public Map<String, Object> createMalltoken(String agentId) {
        Store.Account a = store.accountById(agentId);
        if (a == null) {
            throw new IllegalArgumentException("unknown agent " + agentId);
        }
        ServicePlan plan = store.servicePlan(a.agent.getPublishPointId());
        Map<String, Object> r = new HashMap<>();
        if (plan == null || plan.getMallEnable() != 1) {
            r.put("mobileUrl", "");
            return r;
        }
        r.put("mobileUrl", store.url("/mall/mall.htm?token=" + store.issueMallToken(agentId)));
        r.put("data", store.issueMallCode(agentId));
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
