/*
 * Example: saves a production order, its transaction type, its stock record and a report row into
 * the stand-in store, then prints what checkCompleteMaterialRequisition says of the report row.
 */
package kd.mmc.pom.common.example;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.bd.mpdm.common.query.helper.TransactionTypeQueryHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;
import kd.mmc.pom.common.manufacture.utils.MftOrderReportUtils;

public class MaterialRequisitionExample {

    public static void main(String[] args) {
        Map<String, List<String>> result = MftOrderReportUtils.checkCompleteMaterialRequisition(saveSample());
        for (Map.Entry<String, List<String>> messages : result.entrySet()) {
            System.out.println(messages.getKey() + ": " + messages.getValue().size());
            messages.getValue().forEach(message -> System.out.print("  " + message));
        }
    }

    /**
     * Saves order 100 (entry 555: qty 100, reported 40) of transaction type 7 (check on, range
     * "C", warnings), and its stock: one prorated component issued 60 of 67.5, one fixed component
     * issued in full, and two replacements of plan P01 group G1 issued 20 and 10 sets of 50.
     * Returns a report row of 10 more for entry 555.
     */
    public static DynamicObject saveSample() {
        DataStore.save(TransactionTypeQueryHelper.ENTITY, record("id", 7L, "isreportpick", true,
                "reportcontrolrang", "C", "reportcontrol", "A"));
        DynamicObject order = record("id", 100L, "transactiontype", record("id", 7L));
        order.getDynamicObjectCollection("treeentryentity").add(record("id", 555L,
                "qty", new BigDecimal("100"), "reportqty", new BigDecimal("40")));
        DataStore.save("pom_mftorder", order);

        DynamicObject stock = record("id", 900L, "orderid", "100", "orderentryid", 555L);
        DynamicObject unit = record("id", 31L, "precision", 2, "precisionaccount", "1");
        stock.getDynamicObjectCollection("stockentry").add(issued(record("id", 1L, "materialid", material("M-STEEL", "Steel"),
                "qtytype", "A", "demandqty", new BigDecimal("120"), "fixscrap", new BigDecimal("20"),
                "issinlowlimit", new BigDecimal("5"), "materialunitid", unit), "60"));
        stock.getDynamicObjectCollection("stockentry").add(issued(record("id", 2L, "materialid", material("M-BOLT", "Bolt"),
                "qtytype", "B", "demandqty", new BigDecimal("30")), "30"));
        DynamicObject plan = record("id", 1001L, "number", "P01", "name", "Main");
        for (long id = 3; id <= 4; id++) {
            stock.getDynamicObjectCollection("stockentry").add(issued(record("id", id, "materialid", material("M-ALT" + id, "Alt"),
                    "replaceplan", plan, "newreplacegroupid", "G1", "qtynumerator", BigDecimal.ONE,
                    "qtydenominator", BigDecimal.ONE), id == 3 ? "20" : "10"));
        }
        DataStore.save("pom_mftstock", stock);

        return record("material", material("P-FRAME", "Frame"), "mftentryid", 555L, "matertype", "C",
                "completqty", new BigDecimal("10"));
    }

    private static DynamicObject issued(DynamicObject stockEntry, String actissueqty) {
        stockEntry.set("actissueqty", new BigDecimal(actissueqty));
        stockEntry.set("rejectedqty", BigDecimal.ZERO);
        stockEntry.set("feedingqty", BigDecimal.ZERO);
        return stockEntry;
    }

    private static DynamicObject material(String number, String name) {
        return record("masterid", record("number", number, "name", name));
    }

    /** A record of the given name and value pairs. */
    public static DynamicObject record(Object... namesAndValues) {
        DynamicObject record = new DynamicObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            record.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return record;
    }
}
