/*
 * Tests checkCompleteMaterialRequisition against the records MaterialRequisitionExample saves,
 * plus runFormula, the backflush form parameters and the id-to-string set conversion. Each test
 * starts from an emptied store that saveSample refills, and keeps the returned report row in
 * reportRow. Helpers then overwrite transaction type 7, or edit stock 900's entries and save them
 * back, so the next check reads the change. The result map is read by its three keys warnResult,
 * strongControlResult and errorMsgResult, and messages are matched by substrings rather than by
 * their whole text.
 */
package kd.mmc.pom.common.manufacture.utils;

import static kd.mmc.pom.common.example.MaterialRequisitionExample.record;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bd.mpdm.common.query.helper.TransactionTypeQueryHelper;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.ShowType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DataStore;
import kd.mmc.pom.common.example.MaterialRequisitionExample;

class MftOrderReportUtilsTest {
    /**
     * The report row saveSample returns, reporting 10 more for order entry 555; most checks in
     * this class read it unless a test builds its own row.
     */
    private DynamicObject reportRow;

    @BeforeEach
    void saveSample() {
        // Clearing first keeps records saved or edited by an earlier test from leaking into this
        // one.
        DataStore.clear();
        reportRow = MaterialRequisitionExample.saveSample();
    }

    /**
     * Overwrites transaction type 7, the type order 100 points at, with report pick on. The range
     * decides which stock entries count, and the control decides which result list gets the
     * messages: "A" fills warnResult and "B" fills strongControlResult, as the first test shows.
     */
    private static void setTransactionType(String range, String control) {
        DataStore.save(TransactionTypeQueryHelper.ENTITY, record("id", 7L, "isreportpick", true,
                "reportcontrolrang", range, "reportcontrol", control));
    }

    /** Changes the saved stock entries: 0 prorated, 1 fixed, 2 and 3 the replacement group. */
    private static void editStockEntries(Consumer<DynamicObjectCollection> change) {
        // Stock 900 is the one saveSample saves for order 100 entry 555. The edited record is
        // saved back because the check only gets the report row, so it must read the stock from
        // the store.
        DynamicObject stock = BusinessDataServiceHelper.loadSingleFromCache(900L, "pom_mftstock");
        change.accept(stock.getDynamicObjectCollection("stockentry"));
        DataStore.save("pom_mftstock", stock);
    }

    private List<String> warnings() {
        return MftOrderReportUtils.checkCompleteMaterialRequisition(reportRow).get("warnResult");
    }

    /**
     * Checks the message count as well as the substrings, so an extra message, such as one for the
     * fully issued Bolt, fails the test even when every expected part is present.
     */
    private static void assertMessages(List<String> messages, String... parts) {
        assertEquals(parts.length, messages.size(), messages.toString());
        String all = String.join("", messages);
        for (String part : parts) {
            assertTrue(all.contains(part), part + " in " + all);
        }
    }

    @Test
    void shortEntriesAndGroupsAreWarned() {
        Map<String, List<String>> result = MftOrderReportUtils.checkCompleteMaterialRequisition(reportRow);
        // Steel should need 67.5, the prorated 47.5 plus fixed scrap 20, against 60 issued. Group
        // P01/G1 issued 20 + 10 = 30 sets against 50. Bolt, 30 issued of 30, gives no message,
        // which the count of two checks.
        assertMessages(result.get("warnResult"), "物料编码：M-STEEL；物料名称：Steel；应领用数量：67.5；实际领用数量：60",
                "替代关系/替代号“P01(Main)/G1” 基本单位应领用套数“50”，基本单位实际领用套数“30”");
        assertTrue(result.get("strongControlResult").isEmpty());
        assertTrue(result.get("errorMsgResult").isEmpty());

        // Control B moves the same two messages out of warnResult and into strongControlResult.
        setTransactionType("C", "B");
        result = MftOrderReportUtils.checkCompleteMaterialRequisition(reportRow);
        assertTrue(result.get("warnResult").isEmpty());
        assertMessages(result.get("strongControlResult"), "M-STEEL", "P01(Main)/G1");
    }

    @Test
    void rowsWithoutMaterialOrEntryOrCheckGiveEmptyLists() {
        // A row whose mftentryid is 0 is handled like a row with no entry at all.
        DynamicObject noEntry = record("material", reportRow.get("material"), "mftentryid", 0L);
        // A null row, a row without material and a row with entry 0 must each still return all
        // three keys, every list empty.
        for (DynamicObject row : Arrays.asList(null, record("mftentryid", 555L), noEntry)) {
            Map<String, List<String>> result = MftOrderReportUtils.checkCompleteMaterialRequisition(row);
            assertEquals(3, result.size());
            result.values().forEach(messages -> assertTrue(messages.isEmpty()));
        }
        // With report pick off, nothing is warned even though control A would warn.
        DataStore.save(TransactionTypeQueryHelper.ENTITY, record("id", 7L, "isreportpick", false, "reportcontrol", "A"));
        assertTrue(warnings().isEmpty());
        // Control C raises no message in any of the three lists.
        setTransactionType("C", "C");
        assertTrue(MftOrderReportUtils.checkCompleteMaterialRequisition(reportRow).values().stream().allMatch(List::isEmpty));
        // Material type A, unlike the sample's C, is skipped under control A, which otherwise
        // warns.
        reportRow.set("matertype", "A");
        setTransactionType("C", "A");
        assertTrue(warnings().isEmpty());
    }

    /** The warnings under control range range after the sample's stock entries are changed. */
    private List<String> warningsInRange(String range, Consumer<DynamicObjectCollection> change) {
        // saveSample rewrites the order, the type and the stock, undoing the previous call's
        // edits. It also rewrites type 7 with range C, so setTransactionType has to come after it.
        MaterialRequisitionExample.saveSample();
        editStockEntries(change);
        setTransactionType(range, "A");
        return warnings();
    }

    @Test
    void controlRangesSkipEntries() {
        // range A: only backflushed entries count, and issue mode C is skipped, leaving entry 3 alone in its group
        assertMessages(warningsInRange("A", entries -> {
            // Steel and both replacements are marked backflushed so that they stay in range A;
            // only Steel's message is expected, none for the group.
            Arrays.asList(0, 2, 3).forEach(i -> entries.get(i).set("isbackflush", "A"));
            entries.get(3).set("issuemode", "C");
        }), "M-STEEL");
        // range B: only key parts count
        assertMessages(warningsInRange("B", entries -> Arrays.asList(2, 3).forEach(i -> entries.get(i).set("iskeypart", true))),
                "P01(Main)/G1");
        // range C: bulk entries are skipped
        assertMessages(warningsInRange("C", entries -> entries.get(0).set("isbulkmaterial", true)), "P01(Main)/G1");
    }

    @Test
    void requiredQuantityIsRoundedByTheUnit() {
        // 47.5 prorated at precision 0: truncated by rule 2, rounded up by rule 3, then fixed scrap 20
        for (String[] rule : new String[][]{{"2", "67"}, {"3", "68"}}) {
            // A precision-0 unit replaces the precision-2 unit 31, so the rounding of 47.5 shows:
            // rule 2 gives 47 + 20 = 67, and rule 3 gives 48 + 20 = 68.
            editStockEntries(entries -> entries.get(0).set("materialunitid",
                    record("id", 32L, "precision", 0, "precisionaccount", rule[0])));
            // The full-width semicolon after the number keeps 67 from matching inside 67.5.
            // Changing Steel's unit leaves the group message as it was.
            assertMessages(warnings(), "应领用数量：" + rule[1] + "；", "P01(Main)/G1");
        }
    }

    @Test
    void replacementGroupsAreKeyedAndLabelledByPlanAndGroup() {
        // With a blank group id the label is the plan alone, P01(Main), and the two entries still
        // form one group of 30 sets issued against 50.
        editStockEntries(entries -> entries.subList(2, 4).forEach(entry -> entry.set("newreplacegroupid", "")));
        assertMessages(warnings(), "M-STEEL", "“P01(Main)” 基本单位应领用套数“50”，基本单位实际领用套数“30”");
        // Without a plan the label is the group id G1 alone; the sets stay 50 and 30.
        editStockEntries(entries -> entries.subList(2, 4).forEach(entry -> {
            entry.set("replaceplan", null);
            entry.set("newreplacegroupid", "G1");
        }));
        assertMessages(warnings(), "M-STEEL", "“G1” 基本单位应领用套数“50”，基本单位实际领用套数“30”");
    }

    @Test
    void runFormulaEvaluatesTheActivityFormula() throws Exception {
        // Formula 61 multiplies a report quantity by the activity's stdqty; formula 62 names a
        // variable that nothing supplies.
        DataStore.save("mpdm_processformula",
                record("id", 61L, "formula", "pom_mftorderreport.sumentry[0].subentryentity[0].qty * mpdm_processactivity.stdqty"),
                record("id", 62L, "formula", "mpdm_processactivity.stdqty * nosuchvariable"));
        DynamicObject report = record("id", 8L);
        report.getDynamicObjectCollection("sumentry").add(record("id", 81L));
        // repentry sits at sumentry[0].subentryentity[0] of report 8, the path formula 61 reads,
        // so formula 61 gives 4 × 2.5 = 10.
        DynamicObject repentry = record("id", 82L, "qty", new BigDecimal("4"), "actstandardformula", record("id", 61L));
        report.getDynamicObjectCollection("sumentry").get(0).getDynamicObjectCollection("subentryentity").add(repentry);
        DynamicObject activity = record("stdqty", new BigDecimal("2.5"));

        // compareTo ignores scale, so 10, 10.0 and 10.00 all pass.
        assertEquals(0, new BigDecimal("10").compareTo(MftOrderReportUtils.runFormula(repentry, activity)));
        repentry.set("actstandardformula", record("id", 62L));
        // The unknown variable makes runFormula throw, and the exception message starts with the
        // formula text.
        Exception failure = assertThrows(Exception.class, () -> MftOrderReportUtils.runFormula(repentry, activity));
        assertTrue(failure.getMessage().startsWith("公式计算时出现异常，异常参数1：mpdm_processactivity.stdqty * nosuchvariable，参数2："));
        // With no formula linked the result must be BigDecimal.ZERO with scale 0, because
        // assertEquals compares with equals.
        repentry.set("actstandardformula", null);
        assertEquals(BigDecimal.ZERO, MftOrderReportUtils.runFormula(repentry, activity));
    }

    @Test
    void backflushFormParametersAndIdStrings() {
        List<String> billnos = Arrays.asList("BF-1", "BF-2");
        // The two bill numbers and production org 1 go into the custom params of a form opened for
        // a new bill in a main new tab.
        BillShowParameter show = MftOrderReportUtils.createAddNewBillShowParam(billnos, 1L);
        assertEquals("im_mdc_backflushform", show.getFormId());
        assertEquals(ShowType.MainNewTabPage, show.getOpenStyle().getShowType());
        assertEquals(OperationStatus.ADDNEW, show.getStatus());
        assertEquals(billnos, show.getCustomParam("bfBillnosList"));
        assertEquals(1L, show.getCustomParam("productionOrg"));
        // Each Long id becomes its decimal string.
        assertEquals(new HashSet<>(Arrays.asList("1", "2")),
                MftOrderReportUtils.convertLongToStringSet(new HashSet<>(Arrays.asList(1L, 2L))));
    }
}
