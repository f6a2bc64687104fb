// Stand-in for the platform's QueryServiceHelper: flat rows from the stand-in store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(DataStore.query(entityName, selectFields, filters));
        return rows;
    }

    /** The rows in store order; orderBy is not applied. */
    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy) {
        List<Row> rows = new ArrayList<>();
        for (DynamicObject flat : DataStore.query(entityName, selectFields, filters)) {
            rows.add(new Row(flat));
        }
        return new DataSet(rows);
    }
}
