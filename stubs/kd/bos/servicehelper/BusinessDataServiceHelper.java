// Stand-in for the platform's BusinessDataServiceHelper: loads records from the stand-in store.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /** A copy of the first record that passes every filter, with all its properties; null when none does. */
    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        for (DynamicObject record : DataStore.records(entityName)) {
            if (DataStore.matches(record, null, null, filters)) {
                return (DynamicObject) OrmUtils.clone(record, false, false);
            }
        }
        return null;
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        return loadSingle(entityName, "id", new QFilter[]{new QFilter("id", QCP.equals, pk)});
    }
}
