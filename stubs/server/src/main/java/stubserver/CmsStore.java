/*
 * Stand-in for the app's servers: the content data of stubs/server (news, forum posts, tip-offs,
 * repair requests, community ads; their type trees and discussions; discussion scores). Seeded
 * from the "cms" part of stub-data.json, it keeps what the calls add. See CmsManager and
 * CmsTypeManager.
 */
package stubserver;

import com.garrotix.biz.service.bean.CmsDiscuss;
import com.garrotix.biz.service.bean.CmsItem;
import com.garrotix.biz.service.bean.CmsType;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmsStore {
    static class Data {
        Cms cms;
    }

    static class Cms {
        List<CmsItem> items;
        List<CmsType> types;
        List<CmsDiscuss> discusses;
    }

    private final Store store;
    private final Cms cms;
    private final Map<String, Integer> scores = new HashMap<>();

    CmsStore(String resource, Store store) {
        this.store = store;
        try (Reader in = new InputStreamReader(CmsStore.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            cms = Store.GSON.fromJson(in, Data.class).cms;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    /** Now, to the second, as the dates of the data file (so a date sent back matches exactly). */
    static Date now() {
        return new Date(System.currentTimeMillis() / 1000 * 1000);
    }

    public synchronized List<CmsItem> items() {
        return new ArrayList<>(cms.items);
    }

    public synchronized CmsItem item(String id) {
        for (CmsItem item : cms.items) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** Adds the item, or replaces the stored one with the same id. */
    public synchronized void putItem(CmsItem item) {
        cms.items.remove(item(item.getId()));
        cms.items.add(item);
    }

    /** True when createId names the item's creator, by agent id or by user name. */
    public boolean createdBy(CmsItem item, String createId) {
        if (createId.equals(item.getCreateId())) {
            return true;
        }
        Store.Account creator = item.getCreateId() == null ? null : store.accountById(item.getCreateId());
        return creator != null && createId.equals(creator.agent.getUserName());
    }

    public synchronized List<CmsType> types() {
        return new ArrayList<>(cms.types);
    }

    public synchronized List<CmsDiscuss> discusses(String itemId) {
        List<CmsDiscuss> list = new ArrayList<>();
        for (CmsDiscuss d : cms.discusses) {
            if (d.getItemId().equals(itemId)) {
                list.add(d);
            }
        }
        return list;
    }

    /** Adds the discussion, or replaces the stored one with the same id; true when it is new. */
    public synchronized boolean putDiscuss(CmsDiscuss discuss) {
        boolean replaced = cms.discusses.removeIf(d -> d.getId().equals(discuss.getId()));
        cms.discusses.add(discuss);
        return !replaced;
    }

    public synchronized int addScore(String userName, int points) {
        int score = scores.getOrDefault(userName, 0) + points;
        scores.put(userName, score);
        return score;
    }

    public synchronized int score(String userName) {
        return scores.getOrDefault(userName, 0);
    }
}
