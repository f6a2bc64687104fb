// Stand-in for the platform's OrgUnitServiceHelper: finds an org's accounting company among the orgs in the store.
package kd.bos.servicehelper.org;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OrgUnitServiceHelper {
    /** The entity number of org records: id, parent (the parent org), fisaccounting. */
    public static final String ENTITY = "bos_org";

    /**
     * A map with the id of the org itself when it is an accounting company, else of its nearest
     * parent org that is one; null when none is. The two flags are not read here.
     */
    public static Map<String, Object> getCompanyByOrg(Long orgId, boolean includeSelf, boolean checkAccounting) {
        DynamicObject org = BusinessDataServiceHelper.loadSingleFromCache(orgId, ENTITY);
        while (org != null && !org.getBoolean("fisaccounting")) {
            DynamicObject parent = org.getDynamicObject("parent");
            org = parent == null ? null : BusinessDataServiceHelper.loadSingleFromCache(parent.getPkValue(), ENTITY);
        }
        if (org == null) {
            return null;
        }
        Map<String, Object> company = new HashMap<>();
        company.put("id", org.getLong("id"));
        return company;
    }
}
