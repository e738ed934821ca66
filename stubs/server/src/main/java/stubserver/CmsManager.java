/*
 * Stand-in for the app's servers: destination "cmsManager" (content items, their discussions,
 * community ads, discussion scores); items and discussions come with the pictures uploaded for
 * them (ChatFiles.commonFiles). See StubServer.
 */
package stubserver;

import com.garrotix.biz.service.bean.CmsCatalogConst;
import com.garrotix.biz.service.bean.CmsDiscuss;
import com.garrotix.biz.service.bean.CmsItem;
import com.garrotix.db.jdbc.Paging;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CmsManager {
    private final CmsStore cms;
    private final ChatFiles files;

    public CmsManager(CmsStore cms, ChatFiles files) {
        this.cms = cms;
        this.files = files;
    }

    /**
     * One page of the catalog's items. query (each key optional): isPublish, keyword (in the title
     * or text), communtyId, createId or createrId (the creator's agent id or user name), typeId (the item's
     * type), startTime (only items created after it); sortField "createTime" with sortType
     * "desc" (default) or "asc".
     */
    public Paging getCmsItemPaging(String catalogName, Integer start, Integer limit, Map<String, Object> query) {
        return page(catalogName, start, limit, query);
    }

    /** As getCmsItemPaging over every catalog. */
    public Paging searchAllCmsItemPaging(Integer start, Integer limit, Map<String, Object> query) {
        return page(null, start, limit, query);
    }

    private Paging page(String catalogName, int start, int limit, Map<String, Object> query) {
        if (start < 0 || limit <= 0) {
            throw new IllegalArgumentException("bad page: start " + start + ", limit " + limit);
        }
        List<CmsItem> found = new ArrayList<>();
        for (CmsItem item : cms.items()) {
            if ((catalogName == null || catalogName.equalsIgnoreCase(item.getCatalogName())) && matches(item, query)) {
                found.add(item);
            }
        }
        Comparator<CmsItem> byTime = Comparator.comparing(CmsItem::getCreateTime);
        found.sort("asc".equals(query.get("sortType")) ? byTime : byTime.reversed());
        Paging paging = new Paging();
        paging.setPageSize(limit);
        paging.setPageNo(start / limit + 1);
        paging.setTotalCount(found.size());
        paging.setRecords(new ArrayList<>(found.subList(Math.min(start, found.size()), Math.min(start + limit, found.size()))));
        return paging;
    }

    private boolean matches(CmsItem item, Map<String, Object> query) {
        String isPublish = (String) query.get("isPublish");
        String keyword = (String) query.get("keyword");
        String communtyId = (String) query.get("communtyId");
        String createId = (String) (query.containsKey("createId") ? query.get("createId") : query.get("createrId"));
        String typeId = (String) query.get("typeId");
        Date startTime = (Date) query.get("startTime");
        return (isPublish == null || isPublish.equals(item.getIsPublish()))
                && (keyword == null || contains(item.getTitle(), keyword) || contains(item.getContents(), keyword))
                && (communtyId == null || communtyId.equals(item.getCommuntyId()))
                && (createId == null || cms.createdBy(item, createId))
                && (typeId == null || typeId.equals(item.getSubCatalogName()))
                && (startTime == null || item.getCreateTime().after(startTime));
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    /** The community's published ad, or null. */
    public CmsItem loadAdCmsItem(String communityId) {
        for (CmsItem item : cms.items()) {
            if (CmsCatalogConst.CMSCATALOG_COMMUNITYAD.equals(item.getCatalogName())
                    && "1".equals(item.getIsPublish()) && item.getCommuntyId().equals(communityId)) {
                return item;
            }
        }
        return null;
    }

    /** The item, counted as read once more; null when the catalog holds no such item. */
    public CmsItem getCmsItem(String catalogName, String id) {
        CmsItem item = cms.item(id);
        if (item == null || !item.getCatalogName().equalsIgnoreCase(catalogName)) {
            return null;
        }
        item.setClickCount(item.getClickCount() + 1);
        item.setImages(files.commonFiles(id));
        return item;
    }

    /** The item's discussions, oldest first. */
    public List<CmsDiscuss> getCmsDiscussList(String catalogName, String itemId) {
        List<CmsDiscuss> list = cms.discusses(itemId);
        list.sort(Comparator.comparing(CmsDiscuss::getCreateTime));
        for (CmsDiscuss d : list) {
            d.setImages(files.commonFiles(d.getId()));
        }
        return list;
    }

    /** Saves a new or edited item of the catalog; a new one is stamped now. */
    public CmsItem saveCmsItem(String catalogName, CmsItem item) {
        if (item.getId() == null || item.getTitle() == null) {
            throw new IllegalArgumentException("an item needs an id and a title");
        }
        CmsItem old = cms.item(item.getId());
        item.setCatalogName(catalogName);
        item.setCreateTime(old == null ? CmsStore.now() : old.getCreateTime());
        cms.putItem(item);
        return item;
    }

    /**
     * Saves a new or edited discussion of an item; a new one is stamped now and counted on its
     * item.
     */
    public CmsDiscuss saveDiscuss(String catalogName, CmsDiscuss discuss) {
        CmsItem item = cms.item(discuss.getItemId());
        if (discuss.getId() == null || item == null) {
            throw new IllegalArgumentException("no item " + discuss.getItemId() + " to discuss");
        }
        if (discuss.getCreateTime() == null) {
            discuss.setCreateTime(CmsStore.now());
        }
        if (cms.putDiscuss(discuss)) {
            item.setDiscussCount(item.getDiscussCount() + 1);
        }
        discuss.setImages(files.commonFiles(discuss.getId()));
        return discuss;
    }

    /** One point to the user for a discussion; the new score. */
    public Integer addDiscussScore(String userName, String communityId, String catalogName) {
        return cms.addScore(userName, 1);
    }

    /** The user's score from discussions. */
    public Integer getUserScore(String userName) {
        return cms.score(userName);
    }
}
