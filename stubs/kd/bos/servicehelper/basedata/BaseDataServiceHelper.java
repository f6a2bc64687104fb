// Stand-in for the platform's BaseDataServiceHelper: a company's accounting base data from its org record.
package kd.bos.servicehelper.basedata;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

public class BaseDataServiceHelper {

    /**
     * The ids of the company's base currency (key baseCurrencyID) and exchange-rate table (key
     * exchangeRateTableID), read from its org record's basecurrency and exratetable; empty when it has none.
     */
    public static Map<String, Long> getBaseAccountingInfo(Long companyId) {
        Map<String, Long> info = new HashMap<>();
        DynamicObject company = BusinessDataServiceHelper.loadSingleFromCache(companyId, OrgUnitServiceHelper.ENTITY);
        DynamicObject currency = company == null ? null : company.getDynamicObject("basecurrency");
        DynamicObject rateTable = company == null ? null : company.getDynamicObject("exratetable");
        if (currency != null && rateTable != null) {
            info.put("baseCurrencyID", currency.getLong("id"));
            info.put("exchangeRateTableID", rateTable.getLong("id"));
        }
        return info;
    }
}
