/*
 * Stand-in for the app's servers: destination "cmsTypeManager" (content type trees). See
 * StubServer.
 */
package stubserver;

import com.garrotix.biz.service.bean.CmsType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CmsTypeManager {
    private final CmsStore cms;

    public CmsTypeManager(CmsStore cms) {
        this.cms = cms;
    }

    /**
     * key is a catalog name (the catalog's top types) or a type id (that type's child types).
     * Each type comes with its children; none gives an empty list.
     */
    public List<CmsType> getCmsTypeTree(String key) {
        List<CmsType> all = cms.types();
        boolean catalog = false;
        for (CmsType t : all) {
            catalog |= t.getCatalogName().equals(key);
        }
        List<CmsType> list = new ArrayList<>();
        for (CmsType t : all) {
            boolean top = t.getParentTypeId() == null || t.getParentTypeId().isEmpty();
            if (catalog ? top && t.getCatalogName().equals(key) : key != null && key.equals(t.getParentTypeId())) {
                list.add(withChildren(t, all));
            }
        }
        list.sort(Comparator.comparingInt(CmsType::getSortNo));
        return list;
    }

    private static CmsType withChildren(CmsType type, List<CmsType> all) {
        CmsType copy = Store.copy(type, CmsType.class);
        List<CmsType> children = new ArrayList<>();
        for (CmsType t : all) {
            if (type.getId().equals(t.getParentTypeId())) {
                children.add(withChildren(t, all));
            }
        }
        children.sort(Comparator.comparingInt(CmsType::getSortNo));
        copy.setChildren(children);
        return copy;
    }
}
