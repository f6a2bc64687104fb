/*
 * Tests how MftOrderToProorderUtil turns selected production order rows into push parameters from
 * stock records (pom_mftstock) to pick, return and apply bills. The setup saves one conversion
 * rule per target, with the apply rule disabled. It also saves three stocks keyed by order id and
 * order entry id, each holding one entry with wipqty 0 and one with wipqty 5. The push type
 * decides which entries are selected: pick and apply take both, return takes only the one with
 * wipqty above zero, and any other type takes none. The last test checks the currency and
 * exchange-rate lookup through the org parent.
 */
package kd.mmc.pom.common.mftorder.utils;

import static kd.mmc.pom.common.example.MaterialRequisitionExample.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillView;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.botp.ConvertBill;
import kd.bos.entity.botp.ConvertOpType;
import kd.bos.entity.botp.ConvertRuleCache;
import kd.bos.entity.botp.runtime.ConvertOpParameter;
import kd.bos.entity.botp.runtime.ConvertOpRule;
import kd.bos.entity.datamodel.BillModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.EntryGrid;
import kd.bos.list.ListView;
import kd.bos.servicehelper.DataStore;

class MftOrderToProorderUtilTest {

    @BeforeEach
    void saveRulesAndStock() {
        // Cleared first, so rules or stocks from another test cannot join the parameters.
        DataStore.clear();
        DataStore.save(ConvertRuleCache.ENTITY,
                rule("R1", "im_mdc_mftproorder", "Pick", true),
                rule("R2", "im_mdc_mftreturnorder", "Return", true),
                rule("R3", "im_mdc_mftomreqapplybill", "Apply", false));
        // Stocks 900 and 902 share entry 555 but differ in order, and 900 and 901 share order 100
        // but differ in entry, so every lookup is tested on both keys.
        DataStore.save("pom_mftstock", stock(900L, "100", 555L, 1L, 2L), stock(901L, "100", 556L, 3L, 4L),
                stock(902L, "101", 555L, 5L, 6L));
    }

    private static DynamicObject rule(String id, String target, String name, boolean enabled) {
        return record("id", id, "source", "pom_mftstock", "target", target, "name", name, "enabled", enabled, "visible", true);
    }

    /** A stock record whose first entry has wipqty 0 and second wipqty 5. */
    private static DynamicObject stock(long id, String orderId, long entryId, long noWip, long wip) {
        // The order id is kept as a string and the entry id as a Long, the same types the tests
        // pass to the lookups.
        DynamicObject stock = record("id", id, "orderid", orderId, "orderentryid", entryId);
        stock.getDynamicObjectCollection("stockentry").add(record("id", noWip, "wipqty", BigDecimal.ZERO));
        stock.getDynamicObjectCollection("stockentry").add(record("id", wip, "wipqty", new BigDecimal("5")));
        return stock;
    }

    private static List<Object> entryIds(ListSelectedRowCollection rows) {
        List<Object> ids = new ArrayList<>();
        for (ListSelectedRow row : rows) {
            // Every selected row must name stockentry as its entry key; only the entry ids are
            // collected, in the order they are returned.
            assertEquals("stockentry", row.getEntryEntityKey());
            ids.add(row.getEntryPrimaryKeyValue());
        }
        return ids;
    }

    @Test
    void buildParameterFromListViewKeepsTheTypesBillAndRows() {
        // A list row for order 100, entry 555 and bill type 3; it maps to stock 900, whose entries
        // are 1 and 2.
        ListSelectedRow selected = new ListSelectedRow(100L);
        selected.setEntryPrimaryKeyValue(555L);
        selected.setBillTypeID(3L);
        ListView listView = new ListView(new ListSelectedRowCollection());
        listView.getSelectedRows().add(selected);

        // No bill view is given, so the selection comes from the list view.
        ConvertOpParameter returns = MftOrderToProorderUtil.buildParameter(listView, null, "pushreturn");
        assertEquals(ConvertOpType.Push, returns.getOpType());
        assertEquals("pom", returns.getAppId());
        assertEquals("pom_mftstock", returns.getEntityNumber());
        assertEquals(1, returns.getBills().size());
        ConvertBill bill = returns.getBills().get(0);
        assertEquals("im_mdc_mftreturnorder", bill.getEntityNumber());
        ConvertOpRule opRule = bill.getRules().get(0);
        assertEquals(Arrays.asList("R2", "Return", true), Arrays.asList(opRule.getId(), opRule.getName(), opRule.isVisibled()));
        // Return keeps only entry 2, the one with wipqty 5, and drops entry 1, whose wipqty is 0.
        // The selected row carries stock 900 as its bill id, not order 100.
        assertEquals(Collections.singletonList(2L), entryIds(returns.getSelectedRows()));
        assertEquals(900L, returns.getSelectedRows().get(0).getPrimaryKeyValue());
        assertFalse(returns.isHasRight());

        ConvertOpParameter picks = MftOrderToProorderUtil.buildParameter(listView, null, "pushpick");
        assertEquals("im_mdc_mftproorder", picks.getBills().get(0).getEntityNumber());
        // Pick keeps both entries of stock 900, whatever their wipqty.
        assertEquals(Arrays.asList(1L, 2L), entryIds(picks.getSelectedRows()));
        // the apply bill's only rule is disabled, so no bill is offered
        assertTrue(MftOrderToProorderUtil.buildParameter(listView, null, "pushapply").getBills().isEmpty());
    }

    @Test
    void buildParameterFromBillViewTakesOnlySimplePartRows() {
        // The order rows are 556 of product type A, then 555 of type C.
        DynamicObject order = record("id", 100L, "billtype", record("id", 3L));
        order.getDynamicObjectCollection("treeentryentity").add(record("id", 556L, "producttype", "A"));
        order.getDynamicObjectCollection("treeentryentity").add(record("id", 555L, "producttype", "C"));
        BillView billView = new BillView(new BillModel(order, new BillEntityType("billtype")),
                new EntryGrid("treeentryentity", 0, 1));

        // Only entry 555 yields stock rows: 1 and 2 belong to stock 900. Row 556, of type A, would
        // have added stock 901's entries 3 and 4.
        ConvertOpParameter picks = MftOrderToProorderUtil.buildParameter(null, billView, "pushpick");
        assertEquals("im_mdc_mftproorder", picks.getBills().get(0).getEntityNumber());
        assertEquals(Arrays.asList(1L, 2L), entryIds(picks.getSelectedRows()));
    }

    @Test
    void stockSelectedRowsDependOnType() {
        Set<Object> orders = new HashSet<>(Arrays.asList("100", "101"));
        Set<Object> entries = Collections.singleton(555L);
        // Orders 100 and 101 with entry 555 match stocks 900 and 902. Pick and apply give 1, 2, 5,
        // 6 in that order, and return gives only the wipqty-5 entries, 2 and 6.
        assertEquals(Arrays.asList(1L, 2L, 5L, 6L), entryIds(MftOrderToProorderUtil.getStockSelectedRowsBatch(orders, entries, "pushpick")));
        assertEquals(Arrays.asList(1L, 2L, 5L, 6L), entryIds(MftOrderToProorderUtil.getStockSelectedRowsBatch(orders, entries, "pushapply")));
        assertEquals(Arrays.asList(2L, 6L), entryIds(MftOrderToProorderUtil.getStockSelectedRowsBatch(orders, entries, "pushreturn")));
        assertTrue(MftOrderToProorderUtil.getStockSelectedRowsBatch(orders, entries, "other").isEmpty());

        assertEquals(Arrays.asList(3L, 4L), entryIds(MftOrderToProorderUtil.getStockSelectedRows("100", 556L, "pushpick")));
        assertEquals(Arrays.asList(3L, 4L), entryIds(MftOrderToProorderUtil.getStockSelectedRows("100", 556L, "pushapply")));
        assertEquals(Collections.singletonList(4L), entryIds(MftOrderToProorderUtil.getStockSelectedRows("100", 556L, "pushreturn")));
        assertTrue(MftOrderToProorderUtil.getStockSelectedRows("100", 556L, "other").isEmpty());
        // Entry 557 has no stock, giving an empty collection rather than null.
        assertTrue(MftOrderToProorderUtil.getStockSelectedRows("100", 557L, "pushpick").isEmpty());
    }

    @Test
    void currencyAndExRateTableComeFromTheAccountingParent() {
        // Org 10 is not an accounting org itself, but its parent 1 is, so 10 gets 1's base
        // currency 41 and exchange-rate table 51. Org 20 has neither the flag nor a parent and
        // gets null, as does the unknown id 0.
        DataStore.save("bos_org", record("id", 1L, "fisaccounting", true, "basecurrency", record("id", 41L),
                        "exratetable", record("id", 51L)),
                record("id", 10L, "parent", record("id", 1L)), record("id", 20L));
        Map<String, Long> info = MftOrderToProorderUtil.getCurrencyAndExRateTable(10L);
        assertEquals(41L, info.get("baseCurrencyID"));
        assertEquals(51L, info.get("exchangeRateTableID"));
        assertNull(MftOrderToProorderUtil.getCurrencyAndExRateTable(20L));
        assertNull(MftOrderToProorderUtil.getCurrencyAndExRateTable(0L));
    }
}
