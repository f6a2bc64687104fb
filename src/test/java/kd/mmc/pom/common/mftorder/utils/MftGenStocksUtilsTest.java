/*
 * Tests the lookups that stock generation uses: a stock found by order and entry, the
 * issued-quantity rule, an order row found by its id, and the list of select fields. Each test
 * clears the store first, so records from other tests cannot match.
 */
package kd.mmc.pom.common.mftorder.utils;

import static kd.mmc.pom.common.example.MaterialRequisitionExample.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

class MftGenStocksUtilsTest {

    @BeforeEach
    void clearStore() {
        DataStore.clear();
    }

    @Test
    void getOrderStockMatchesOrderAndEntry() {
        // Both stocks belong to order 100 and differ only in entry id, so the match must use both
        // keys. The order id is a string and the entry id a Long.
        DataStore.save("pom_mftstock", record("id", 1L, "orderid", "100", "orderentryid", 556L),
                record("id", 2L, "orderid", "100", "orderentryid", 555L));
        assertEquals(2L, MftGenStocksUtils.getOrderStock("100", 555L, "pom_mftstock").getPkValue());
        // Order 101 has no stock, and the lookup gives null rather than throwing.
        assertNull(MftGenStocksUtils.getOrderStock("101", 555L, "pom_mftstock"));
    }

    @Test
    void aculActissueQtyTakesDemandWhenNegativeIsAllowed() {
        DynamicObject entry = record("actissueqty", new BigDecimal("5"), "demandqty", new BigDecimal("8"), "iscannegative", true);
        // With negatives allowed the demand of 8 is taken over the 5 issued; otherwise the issued
        // 5 is taken.
        assertEquals(new BigDecimal("8"), MftGenStocksUtils.aculActissueQty(entry));
        entry.set("iscannegative", false);
        assertEquals(new BigDecimal("5"), MftGenStocksUtils.aculActissueQty(entry));
        assertNull(MftGenStocksUtils.aculActissueQty(null));
    }

    @Test
    void getManuEntryByEntryIdFindsTheRow() {
        DynamicObject order = record("id", 100L);
        order.getDynamicObjectCollection("treeentryentity").add(record("id", 555L));
        DynamicObject row = record("id", 556L);
        order.getDynamicObjectCollection("treeentryentity").add(row);
        // The id is passed as the string "556" and matched against Long row ids. The same row
        // object comes back.
        assertSame(row, MftGenStocksUtils.getManuEntryByEntryID(order, "556"));
        assertNull(MftGenStocksUtils.getManuEntryByEntryID(order, "557"));
    }

    @Test
    void manufactureSelectPropertiesListsOrderFields() {
        String fields = MftGenStocksUtils.manufactureSelectProperties().toString();
        // The fields come as one comma-joined string, with order fields first and entry fields
        // written as treeentryentity.name, and no trailing comma.
        assertTrue(fields.startsWith("id,billno,org,"));
        assertTrue(fields.contains(",treeentryentity.taskstatus,"));
        assertFalse(fields.endsWith(","));
    }
}
