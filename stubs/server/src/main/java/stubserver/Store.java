/*
 * Stand-in for the app's servers: the in-memory data of stubs/server. Seeded from
 * stub-data.json (accounts, colleagues, friends, chat groups, the site, the IM host and who blocks
 * ("screens") whose messages), it keeps what the calls change: issued tokens, SMS and captcha
 * codes, failed tries, IM passwords, group members.
 * Addresses in the data file are paths; the store prefixes them with the server's own base URL.
 */
package stubserver;

import com.garrotix.biz.service.bean.Agent;
import com.garrotix.biz.service.bean.AgentGroup;
import com.garrotix.biz.service.bean.AppSite;
import com.garrotix.biz.service.bean.ChatGroup;
import com.garrotix.biz.service.bean.Community;
import com.garrotix.biz.service.bean.FriendAgent;
import com.garrotix.biz.service.bean.FriendGroup;
import com.garrotix.biz.service.bean.RtmpHost;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {
    /** Wrong passwords in a row after which a login needs the captcha. */
    public static final int TRIES_BEFORE_CAPTCHA = 3;

    /** One account: the agent (with its login password) and what the servers keep beside it. */
    public static class Account {
        public Agent agent;
        public String enable = "1";
        public String company;
        public String appSiteId;
        public String communityId;
        public String communityAppSiteId;
        /** "yyyy-MM-dd"; the account has expired after this day. */
        public String expireDate;
        /** Where the agent lives: country, province and city names, or null. */
        public Map<String, String> place;
    }

    /** A chat group with its members' agent ids. */
    public static class GroupRow {
        public ChatGroup group;
        public String appSiteId;
        public List<String> members = new ArrayList<>();
    }

    static class Data {
        List<String> mainServers;
        List<AppSite> appSites;
        List<Community> communities;
        Map<String, String> web;
        int friendEnable;
        RtmpHost rtmpHost;
        List<Account> accounts;
        List<AgentGroup> agentGroups;
        List<FriendGroup> friendGroups;
        List<FriendAgent> friends;
        List<GroupRow> chatGroups;
        /** The agent that answers the mall's customers. */
        String mallServiceAgentId;
        /** agent id to the ids of the senders whose messages it blocks */
        Map<String, List<String>> screens;
    }

    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private final Data data;
    private final String base;
    private final String host;
    private final int port;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> imPasswords = new HashMap<>();
    private final Map<String, String> mallTokens = new HashMap<>();
    private String captcha;
    private int imPort;

    Store(String resource, String host, int port) {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(in, Data.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
        this.host = host;
        this.port = port;
        this.base = "http://" + host + ":" + port;
    }

    /** The server's own base URL, e.g. http://127.0.0.1:8090. */
    public String base() {
        return base;
    }

    public String host() {
        return host;
    }

    public String url(String path) {
        return path == null ? null : base + path;
    }

    public List<String> mainServers() {
        List<String> urls = new ArrayList<>();
        for (String path : data.mainServers) {
            urls.add(url(path));
        }
        return urls;
    }

    public String webAddress(String key) {
        return url(data.web.get(key));
    }

    public int friendEnable() {
        return data.friendEnable;
    }

    /** A copy of the app site with its addresses on this server, or null. */
    public AppSite appSite(String id) {
        for (AppSite site : data.appSites) {
            if (site.getId().equals(id)) {
                AppSite copy = copy(site, AppSite.class);
                copy.setSiteAddress(url(site.getSiteAddress()));
                copy.setDomainAddress(url(site.getDomainAddress()));
                return copy;
            }
        }
        return null;
    }

    public Community community(String id) {
        for (Community community : data.communities) {
            if (community.getId().equals(id)) {
                return community;
            }
        }
        return null;
    }

    public synchronized Account account(String userName) {
        for (Account a : data.accounts) {
            if (a.agent.getUserName().equals(userName)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account accountById(String agentId) {
        for (Account a : data.accounts) {
            if (a.agent.getId().equals(agentId)) {
                return a;
            }
        }
        return null;
    }

    /** A new account, e.g. from a registration. */
    public synchronized void addAccount(Account account) {
        data.accounts.add(account);
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(data.accounts);
    }

    /** The agent as the servers hand it out: hostId and httpAdd set, no password. */
    public Agent publicAgent(Account account) {
        Agent agent = copy(account.agent, Agent.class);
        agent.setLoginPwd(null);
        agent.setHostId(account.appSiteId);
        AppSite site = appSite(account.appSiteId);
        agent.setHttpAdd(site == null ? null : site.getSiteAddress());
        return agent;
    }

    public synchronized List<AgentGroup> agentGroups(String publishPointId) {
        List<AgentGroup> list = new ArrayList<>();
        for (AgentGroup g : data.agentGroups) {
            if (g.getPublishPointId().equals(publishPointId)) {
                list.add(g);
            }
        }
        return list;
    }

    public synchronized List<FriendGroup> friendGroups(String agentId) {
        List<FriendGroup> list = new ArrayList<>();
        for (FriendGroup g : data.friendGroups) {
            if (g.getAgentId().equals(agentId)) {
                list.add(g);
            }
        }
        return list;
    }

    /** The agent's friend rows, filled in from the friends' accounts. */
    public synchronized List<FriendAgent> friends(String agentId) {
        List<FriendAgent> list = new ArrayList<>();
        for (FriendAgent row : data.friends) {
            Account friend = accountById(row.getFriendAgentId());
            if (!row.getAgentId().equals(agentId) || friend == null) {
                continue;
            }
            FriendAgent f = copy(row, FriendAgent.class);
            Agent a = friend.agent;
            f.setFriendAgentName(a.getAgentName());
            f.setFriendUserName(a.getUserName());
            f.setHeadImg(a.getHeadImg());
            f.setHeadIcon(a.getHeadIcon());
            f.setSignature(a.getSignature());
            f.setIsAgent(a.getIsAgent());
            f.setPublishPointId(a.getPublishPointId());
            f.setHostId(friend.appSiteId);
            AppSite site = appSite(friend.appSiteId);
            f.setServerAddress(site == null ? null : site.getSiteAddress());
            list.add(f);
        }
        return list;
    }

    public synchronized List<GroupRow> chatGroupsOf(String agentId) {
        List<GroupRow> list = new ArrayList<>();
        for (GroupRow row : data.chatGroups) {
            if (row.members.contains(agentId)) {
                list.add(row);
            }
        }
        return list;
    }

    /** The chat group with that id (its members list is live: lock the row to change it), or null. */
    public synchronized GroupRow chatGroup(String id) {
        for (GroupRow row : data.chatGroups) {
            if (row.group.getId().equals(id)) {
                return row;
            }
        }
        return null;
    }

    public synchronized boolean removeChatGroup(GroupRow row) {
        return data.chatGroups.remove(row);
    }

    /** Adds the friendship row agentId to friendAgentId (a copy of row) unless there is one; false if there was. */
    public synchronized boolean addFriend(FriendAgent row) {
        if (friendRow(row.getAgentId(), row.getFriendAgentId()) != null) {
            return false;
        }
        FriendAgent f = copy(row, FriendAgent.class);
        f.setId(UUID.randomUUID().toString());
        data.friends.add(f);
        return true;
    }

    /** The friendship row agentId to friendAgentId itself (change it under the store's lock), or null. */
    public synchronized FriendAgent friendRow(String agentId, String friendAgentId) {
        for (FriendAgent row : data.friends) {
            if (row.getAgentId().equals(agentId) && row.getFriendAgentId().equals(friendAgentId)) {
                return row;
            }
        }
        return null;
    }

    public synchronized boolean removeFriend(String agentId, String friendAgentId) {
        return data.friends.remove(friendRow(agentId, friendAgentId));
    }

    /** The chat group with that group number, or null. */
    public synchronized GroupRow chatGroupByNumber(String groupNumber) {
        for (GroupRow row : data.chatGroups) {
            if (row.group.getGroupNumber().equals(groupNumber)) {
                return row;
            }
        }
        return null;
    }

    /** Whom the agent's presence concerns: the colleagues of its publish point and its friends. */
    public synchronized Set<String> contactIds(String agentId) {
        Set<String> ids = new HashSet<>();
        Account me = accountById(agentId);
        for (Account a : data.accounts) {
            if (me != null && a != me && a.agent.getPublishPointId().equals(me.agent.getPublishPointId())) {
                ids.add(a.agent.getId());
            }
        }
        for (FriendAgent row : data.friends) {
            if (row.getAgentId().equals(agentId)) {
                ids.add(row.getFriendAgentId());
            } else if (row.getFriendAgentId().equals(agentId)) {
                ids.add(row.getAgentId());
            }
        }
        return ids;
    }

    /** The ids of the senders whose messages the agent blocks. */
    public synchronized List<String> screens(String agentId) {
        List<String> blocked = data.screens == null ? null : data.screens.get(agentId);
        return blocked == null ? new ArrayList<>() : new ArrayList<>(blocked);
    }

    /** The agent blocks the sender's messages. */
    public synchronized void screen(String agentId, String senderId) {
        if (data.screens == null) {
            data.screens = new HashMap<>();
        }
        List<String> blocked = data.screens.computeIfAbsent(agentId, k -> new ArrayList<>());
        if (!blocked.contains(senderId)) {
            blocked.add(senderId);
        }
    }

    /** The agent no longer blocks the sender's messages. */
    public synchronized boolean unscreen(String agentId, String senderId) {
        List<String> blocked = data.screens == null ? null : data.screens.get(agentId);
        return blocked != null && blocked.remove(senderId);
    }

    /** True when the receiver blocks the sender's messages. */
    public synchronized boolean isScreened(String receiverId, String senderId) {
        List<String> blocked = data.screens == null ? null : data.screens.get(receiverId);
        return blocked != null && blocked.contains(senderId);
    }

    /** The IM host's real port (ImHost), which onLineRtmp hands out. */
    public synchronized void setImPort(int imPort) {
        this.imPort = imPort;
    }

    /** The IM host that onLineRtmp hands out, on this server's host. */
    public synchronized RtmpHost rtmpHost() {
        RtmpHost h = copy(data.rtmpHost, RtmpHost.class);
        h.setIpAddress(host);
        h.setHttpPort(port);
        if (imPort > 0) {
            h.setPort(imPort);
        }
        return h;
    }

    /** A new SMS code for the mobile; "sent" by printing it. */
    public synchronized String issueSmsCode(String mobile) {
        String code = digits(6);
        smsCodes.put(mobile, code);
        System.out.println("[stub-server] SMS to " + mobile + ": " + code);
        return code;
    }

    /** The last SMS code sent to the mobile (tests read it here). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** True when the code is the last one sent to the mobile; a matching code is used up. */
    public synchronized boolean useSmsCode(String mobile, String code) {
        if (code != null && code.equals(smsCodes.get(mobile))) {
            smsCodes.remove(mobile);
            return true;
        }
        return false;
    }

    public synchronized String newCaptcha() {
        captcha = digits(4);
        return captcha;
    }

    /** The code of the last captcha image served (tests read it here). */
    public synchronized String captcha() {
        return captcha;
    }

    public synchronized boolean checkCaptcha(String code) {
        return captcha != null && captcha.equalsIgnoreCase(code);
    }

    public synchronized int failures(String name) {
        return failures.getOrDefault(name, 0);
    }

    public synchronized int addFailure(String name) {
        int n = failures(name) + 1;
        failures.put(name, n);
        return n;
    }

    public synchronized void clearFailures(String name) {
        failures.remove(name);
    }

    /** A new session token for the account. */
    public synchronized String issueToken(String userName) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userName);
        return token;
    }

    /** The user name a token was issued to, or null. */
    public synchronized String userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** A new password for the agent's IM login; the IM host checks it with checkImPassword. */
    public synchronized String issueImPassword(String agentId) {
        String pwd = UUID.randomUUID().toString().replace("-", "");
        imPasswords.put(agentId, pwd);
        return pwd;
    }

    public synchronized boolean checkImPassword(String agentId, String pwd) {
        return pwd != null && pwd.equals(imPasswords.get(agentId));
    }

    public String mallServiceAgentId() {
        return data.mallServiceAgentId;
    }

    /** A new mall session token for the agent; the mall page checks it with mallAgentOf. */
    public synchronized String issueMallToken(String agentId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mallTokens.put(token, agentId);
        return token;
    }

    /** The agent a mall token was issued to, or null. */
    public synchronized String mallAgentOf(String token) {
        return token == null ? null : mallTokens.get(token);
    }

    /** Ends a mall session. */
    public synchronized void dropMallToken(String token) {
        mallTokens.remove(token);
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    static <T> T copy(T bean, Class<T> type) {
        return GSON.fromJson(GSON.toJson(bean), type);
    }
}
