/*
 * Fixes up a bill whose treeentryentity rows were copied from manufacturing-order entries in
 * pom_mftorder. For every copied row, updatePID loads the source entry's parent id and status
 * fields with the select list from buildSelect. It then uses getNewPID to relink pid to the row in
 * this same bill that was copied from that parent. It also fills materielmasterid from the
 * material's master record when it is missing.
 */
package kd.mmc.pom.common.mftorder.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * @Description: 订单工具方法
 */
public class OrderUtils {

    public static void updatePID(final DynamicObject xBill) {
        DynamicObjectCollection xBillEntry = xBill.getDynamicObjectCollection("treeentryentity");
        for (DynamicObject xBillEntryRow : xBillEntry) {
            // srcbillentryid must be a non-null string; an empty value marks a row that was not
            // copied and is skipped.
            String srcEntryID = (String)xBillEntryRow.get("srcbillentryid");
            if (srcEntryID.isEmpty()) {
                continue;
            }
            // 主物料为空时按物料的masterid补全
            DynamicObject materielmasterid = xBillEntryRow.getDynamicObject("materielmasterid");
            if (null == materielmasterid) {
                DynamicObject material = xBillEntryRow.getDynamicObject("material");
                if (null != material) {
                    DynamicObject masterid = material.getDynamicObject("masterid");
                    if (null != masterid) {
                        // The master reference is reloaded as a full bd_material record from cache
                        // before it is stored on the row.
                        masterid = BusinessDataServiceHelper.loadSingleFromCache(masterid.getPkValue(), "bd_material");
                        xBillEntryRow.set("materielmasterid", masterid);
                    }
                }
            }
            // srcEntryID must parse as a long; this issues one query per copied row, and the first
            // result is used.
            QFilter qFilter = new QFilter("treeentryentity.id", QCP.equals, Long.valueOf(srcEntryID));
            DynamicObjectCollection query = QueryServiceHelper.query("pom_mftorder", buildSelect(), new QFilter[]{qFilter});
            if (!query.isEmpty()) {
                DynamicObject srcBillEntryRow = query.get(0);
                // Example: the source entry's pid is 100, and row B of this bill has
                // srcbillentryid "100", so this row's pid becomes B's primary key. When no row was
                // copied from the parent, pid is left as it was.
                Object newPID = getNewPID(srcBillEntryRow, xBill);
                if (null != newPID) {
                    xBillEntryRow.set("pid", newPID);
                }
                // Status fields are copied from the source entry whether or not a new pid was
                // found.
                xBillEntryRow.set("planstatus", srcBillEntryRow.get("treeentryentity.planstatus"));
                xBillEntryRow.set("taskstatus", srcBillEntryRow.get("treeentryentity.taskstatus"));
                xBillEntryRow.set("kittingstatus", srcBillEntryRow.get("treeentryentity.kittingstatus"));
                xBillEntryRow.set("pickstatus", srcBillEntryRow.get("treeentryentity.pickstatus"));
                xBillEntryRow.set("bizstatus", srcBillEntryRow.get("treeentryentity.bizstatus"));
            }
        }
    }

    /**
     * Builds paths under treeentryentity, so query results are keyed like "treeentryentity.pid".
     */
    public static String buildSelect() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("treeentryentity").append(".pid,");
        sBuilder.append("treeentryentity").append('.').append("planstatus").append(',');
        sBuilder.append("treeentryentity").append('.').append("taskstatus").append(',');
        sBuilder.append("treeentryentity").append('.').append("kittingstatus").append(',');
        sBuilder.append("treeentryentity").append('.').append("pickstatus").append(',');
        sBuilder.append("treeentryentity").append('.').append("bizstatus").append(',');
        sBuilder.append("treeentryentity").append('.').append("isreqapply");
        return sBuilder.toString();
    }

    /**
     * Scans the bill's copied rows for one whose source entry id equals the source row's parent id
     * and returns that row's primary key. Returns null when none matches or when the source pid is
     * null.
     */
    public static Object getNewPID(final DynamicObject srcBillEntryRow, final DynamicObject xBill) {
        DynamicObjectCollection xBillEntry = xBill.getDynamicObjectCollection("treeentryentity");
        for (DynamicObject xBillEntryRow : xBillEntry) {
            String srcEntryID = (String)xBillEntryRow.get("srcbillentryid");
            if (srcEntryID.isEmpty()) {
                continue;
            }
            Long srcLongEntryID = Long.parseLong(srcEntryID);
            // The parent id is cast to Long, so equals compares it with the parsed entry id as a
            // Long value.
            Long srcPID = (Long)srcBillEntryRow.get("treeentryentity.pid");
            if (srcLongEntryID.equals(srcPID)) {
                return xBillEntryRow.getPkValue();
            }
        }
        return null;
    }


}
