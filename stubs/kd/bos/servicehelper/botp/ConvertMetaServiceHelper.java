// Stand-in for the platform's ConvertMetaServiceHelper: target bills from the rule records in the store.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.ConvertBill;
import kd.bos.entity.botp.ConvertOpType;
import kd.bos.entity.botp.ConvertRuleCache;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ConvertMetaServiceHelper {

    /** A new bill, with no rules yet, for each target that a rule from source names. */
    public static List<ConvertBill> loadConvertBills(String source, ConvertOpType opType) {
        Set<String> targets = new LinkedHashSet<>();
        for (DynamicObject rule : QueryServiceHelper.query(ConvertRuleCache.ENTITY, "target",
                new QFilter[]{new QFilter("source", QCP.equals, source)})) {
            targets.add(rule.getString("target"));
        }
        List<ConvertBill> bills = new ArrayList<>();
        for (String target : targets) {
            bills.add(new ConvertBill(target));
        }
        return bills;
    }
}
