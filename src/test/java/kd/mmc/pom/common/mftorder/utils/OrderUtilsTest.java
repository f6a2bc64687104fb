/*
 * Tests OrderUtils.updatePID and AtomServiceUtils.transBeginWork. updatePID must point the pid of
 * each copied row at the copy of its source parent and take over the source rows' statuses.
 * transBeginWork must mark a saved order's rows begun. The source order and a material are saved
 * to the store first, because the copied bill refers to source rows only by srcbillentryid
 * strings.
 */
package kd.mmc.pom.common.mftorder.utils;

import static kd.mmc.pom.common.example.MaterialRequisitionExample.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DataStore;

class OrderUtilsTest {

    @BeforeEach
    void clearStore() {
        DataStore.clear();
    }

    @Test
    void updatePIDRelinksCopiedRowsAndCopiesSourceStatuses() {
        DynamicObject source = record("id", 1L);
        // Row 11 is a root with pid 0, and row 12 is its child.
        source.getDynamicObjectCollection("treeentryentity").add(record("id", 11L, "pid", 0L, "planstatus", "A", "taskstatus", "B"));
        source.getDynamicObjectCollection("treeentryentity").add(record("id", 12L, "pid", 11L, "planstatus", "C", "taskstatus", "D"));
        DataStore.save("pom_mftorder", source);
        DataStore.save("bd_material", record("id", 77L, "number", "MAT-77"));

        DynamicObject bill = record("id", 2L);
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("treeentryentity");
        // Copies 21 and 22 point back to 11 and 12 through srcbillentryid; 23 has an empty source
        // and its own pid 5.
        rows.add(record("id", 21L, "srcbillentryid", "11"));
        rows.add(record("id", 22L, "srcbillentryid", "12", "material", record("masterid", record("id", 77L))));
        rows.add(record("id", 23L, "srcbillentryid", "", "pid", 5L));
        OrderUtils.updatePID(bill);

        // The root's pid 0 comes out as null, not 0.
        assertNull(rows.get(0).get("pid"));
        // Row 22 copies 12, whose parent 11 was copied as 21, so its pid becomes 21.
        assertEquals(21L, rows.get(1).get("pid"));
        assertEquals("A", rows.get(0).get("planstatus"));
        assertEquals("D", rows.get(1).get("taskstatus"));
        // materielmasterid is filled with bd_material record 77, the record the row's material
        // master id refers to, so its number can be read.
        assertEquals("MAT-77", rows.get(1).getDynamicObject("materielmasterid").getString("number"));
        // With no source row, the pid 5 is kept and no status is copied.
        assertEquals(5L, rows.get(2).get("pid"));
        assertNull(rows.get(2).get("planstatus"));
    }

    @Test
    void transBeginWorkSavesRecordsBegun() {
        DynamicObject order = record("id", 3L);
        order.getDynamicObjectCollection("treeentryentity").add(record("id", 31L, "taskstatus", "A"));
        order.getDynamicObjectCollection("treeentryentity").add(record("id", 32L, "taskstatus", "A"));
        AtomServiceUtils.transBeginWork(new DynamicObject[]{order}, OperateOption.create(), "pom_mftorder");

        // Reading the order back from the store shows the change was saved, not only made on the
        // passed object. Both rows remain, and each is now B.
        DynamicObject saved = BusinessDataServiceHelper.loadSingleFromCache(3L, "pom_mftorder");
        for (DynamicObject entry : saved.getDynamicObjectCollection("treeentryentity")) {
            assertEquals("B", entry.get("taskstatus"));
        }
        assertEquals(2, saved.getDynamicObjectCollection("treeentryentity").size());
    }
}
