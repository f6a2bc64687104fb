// Stand-in for the manufacturing-data app's TransactionTypeQueryHelper: reads transaction types from the store.
package kd.bd.mpdm.common.query.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TransactionTypeQueryHelper {
    /** The entity number under which transaction type records are saved. */
    public static final String ENTITY = "mpdm_transactiontype";

    public static DynamicObject getDataCacheByID(Long id) {
        return BusinessDataServiceHelper.loadSingleFromCache(id, ENTITY);
    }
}
