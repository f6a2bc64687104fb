// Stand-in for the stock app's MdcSimulatePickPairsService: picked sets per replacement group, from the store.
package kd.scmc.im.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class MdcSimulatePickPairsService {

    /**
     * For the pom_mftstock records of those order entries, the sets picked of each replacement
     * group, keyed orderentryid + "_" + group key ("0" + plan id + "-" + group id). An entry's
     * picked quantity (actissueqty - rejectedqty + feedingqty) over its usage
     * (qtynumerator / qtydenominator) gives its sets; an entry without usage adds none.
     */
    public Map<String, BigDecimal> simulatePickPairsWithOprKey(Set<String> orderIds, Set<String> entryIds,
                                                               String flag, Map<String, Object> options) {
        Map<String, BigDecimal> sets = new HashMap<>();
        QFilter[] filters = {new QFilter("orderid", QCP.in, orderIds), new QFilter("orderentryid", QCP.in, entryIds)};
        for (DynamicObject row : QueryServiceHelper.query("pom_mftstock", "orderentryid,stockentry.replaceplan plan,"
                + "stockentry.newreplacegroupid groupid,stockentry.actissueqty,stockentry.rejectedqty,"
                + "stockentry.feedingqty,stockentry.qtynumerator,stockentry.qtydenominator", filters)) {
            long planId = row.getLong("plan");
            String groupId = row.getString("groupid");
            BigDecimal numerator = row.getBigDecimal("stockentry.qtynumerator");
            BigDecimal denominator = row.getBigDecimal("stockentry.qtydenominator");
            boolean hasGroup = groupId != null && !groupId.isEmpty();
            if ((planId == 0L && !hasGroup) || numerator == null || numerator.signum() == 0 || denominator == null) {
                continue;
            }
            String key = row.getString("orderentryid") + "_0" + (planId != 0L ? planId : "") + (hasGroup ? "-" + groupId : "");
            BigDecimal picked = qty(row, "actissueqty").subtract(qty(row, "rejectedqty")).add(qty(row, "feedingqty"));
            sets.merge(key, picked.multiply(denominator).divide(numerator, 10, RoundingMode.HALF_UP), BigDecimal::add);
        }
        return sets;
    }

    private static BigDecimal qty(DynamicObject row, String field) {
        BigDecimal qty = row.getBigDecimal("stockentry." + field);
        return qty == null ? BigDecimal.ZERO : qty;
    }
}
