/*
 * Checks whether the components consumed by one manufacturing order report row have been fully
 * issued, and also provides helpers for formula evaluation, backflush form parameters and id
 * conversion. The public check reads the order entry through getOrderEntryInfo and fetches grouped
 * pick quantities from a remote service. If the transaction type enables the check, it passes both
 * to the private overload. That overload loads the order's stock entries, filters them with
 * shouldSkip and computes picked and required quantities for each entry. It then groups entries
 * with buildReplaceGroupKey and writes messages into the warning or strong-control list. All state
 * travels through parameters; the logger is the only static field.
 */
package kd.mmc.pom.common.manufacture.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bd.mpdm.common.manuftech.utils.SFCCustFormulaFuntions;
import kd.bd.mpdm.common.mftorder.enums.PrecisionAccountEnum;
import kd.bd.mpdm.common.query.helper.TransactionTypeQueryHelper;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.IDataEntityBase;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.ShowType;
import kd.bos.formula.platform.engine.FormulaEngine;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class MftOrderReportUtils {
    /**
     * Shared by all static methods; runFormula uses it to log formula inputs, results and
     * failures.
     */
    private static Log logger = LogFactory.getLog(MftOrderReportUtils.class);


    /**
     * 汇报单校验是否有物料未完全领料
     *
     * @param mftReptBillRow
     * @return
     */
    public static Map<String, List<String>> checkCompleteMaterialRequisition(DynamicObject mftReptBillRow) {
        //返回值
        Map<String, List<String>> resultMap = new HashMap<>(16);
        //警告提示集合
        List<String> warnResult = new ArrayList<>(10);
        //强控提示集合
        List<String> strongControlResult = new ArrayList<>(10);
        //公式计算异常错误提示
        List<String> errorMsgResult = new ArrayList<>(10);

        // Callers always get a map with the same three keys, even on early exits, so they can read
        // every list without null checks. A null row or a row without material yields three empty
        // lists.
        if (null == mftReptBillRow || null == mftReptBillRow.getDynamicObject("material")) {
            resultMap.put("warnResult", warnResult);
            resultMap.put("strongControlResult", strongControlResult);
            resultMap.put("errorMsgResult", errorMsgResult);
            return resultMap;
        }
        //物料
        DynamicObject material = mftReptBillRow.getDynamicObject("material");
        //获取汇报行工单分录ID
        Long mftEntryId = mftReptBillRow.getLong("mftentryid");

        // A missing or zero order entry id means there is no order row to check against, so the
        // result stays empty.
        if (mftEntryId == null || mftEntryId.equals(0L)){
            resultMap.put("warnResult", warnResult);
            resultMap.put("strongControlResult", strongControlResult);
            resultMap.put("errorMsgResult", errorMsgResult);
            return resultMap;
        }

        // The map holds orderId, transactiontype, qty, baseqty, reportqty, unit and baseunit. The
        // steps below read orderId and transactiontype from it, so they expect the query to have
        // found the order row.
        Map<String, Object> orderEntryMap = getOrderEntryInfo(mftEntryId);
        Long orderId = (Long) orderEntryMap.get("orderId");

        // 调用 MdcSimulatePickPairsService 查询替代关系组合领用数量
        Set<String> manuidStrSet = new HashSet<>(1);
        // The service takes string id sets, so the order id and the entry id are each wrapped as a
        // one-element string set.
        manuidStrSet.add(String.valueOf(orderId));
        Set<String> manuEntryStrSet = new HashSet<>(1);
        manuEntryStrSet.add(String.valueOf(mftEntryId));
        // The returned map is keyed by strings that the overload later builds as entryId + "_" +
        // groupKey. A missing key or a null map is treated as zero picked sets.
        @SuppressWarnings("unchecked")
        Map<String, BigDecimal> pickQtyMap = (Map<String, BigDecimal>) DispatchServiceHelper.invokeBizService(
                "scmc", "im", "MdcSimulatePickPairsService",
                "simulatePickPairsWithOprKey",
                new Object[]{manuidStrSet, manuEntryStrSet, "1", new HashMap<>()});

        // The service call happens before this flag is read, so the remote call is made even when
        // the transaction type turns the check off.
        DynamicObject transactiontype = (DynamicObject) orderEntryMap.get("transactiontype");
        boolean isreportpick = transactiontype.getBoolean("isreportpick");
        if (!isreportpick) {
            resultMap.put("warnResult", warnResult);
            resultMap.put("strongControlResult", strongControlResult);
            resultMap.put("errorMsgResult", errorMsgResult);
            return resultMap;
        }
        // The overload only appends to the three lists passed in. The lists are put into resultMap
        // afterwards, so whatever it adds is returned.
        checkCompleteMaterialRequisition(mftReptBillRow, warnResult, strongControlResult, errorMsgResult, material,
                mftEntryId,
                orderEntryMap, transactiontype, pickQtyMap);
        resultMap.put("warnResult", warnResult);
        resultMap.put("strongControlResult", strongControlResult);
        resultMap.put("errorMsgResult", errorMsgResult);
        return resultMap;

    }

    /**
     * Net issued quantity of one stock entry. For example, actissueqty 10, rejectedqty 2 and
     * feedingqty 1 give 10 - 2 + 1 = 9. All three fields are used without null checks, so the
     * stock entry must carry values for them.
     */
    private static BigDecimal calculatePickedQty(DynamicObject mftStockDyn) {
        // 计算已领用数量
        BigDecimal actissueqty = mftStockDyn.getBigDecimal("actissueqty");
        BigDecimal rejectedqty = mftStockDyn.getBigDecimal("rejectedqty");
        BigDecimal feedingqty = mftStockDyn.getBigDecimal("feedingqty");
        return actissueqty.subtract(rejectedqty).add(feedingqty);
    }

    /**
     * Cumulative reported quantity including this report. For example, an order entry reportqty of
     * 40 plus this row's completqty of 10 gives 50. The same sum is computed again inside
     * calculateRequireQty for qtytype "A".
     */
    private static BigDecimal calculateSumQty(Map<String, Object> orderEntryMap, DynamicObject mftOrderRPTEntry) {
        // 计算累计基本单位数量汇报数量
        BigDecimal reportqty = (BigDecimal) orderEntryMap.get("reportqty");// 单据体行累计汇报数量
        BigDecimal rptCompletqty = mftOrderRPTEntry.getBigDecimal("completqty");// 汇报单当前行汇报数量
        return reportqty.add(rptCompletqty);
    }

    /**
     * Required quantity of one stock entry for the cumulative reported quantity. The result is
     * zero when the order entry qty is zero or when qtytype is neither "A" nor "B". The
     * errorMsgResult argument is not read here.
     */
    private static BigDecimal calculateRequireQty(DynamicObject stockentry, Map<String, Object> orderEntryMap,
                                                  DynamicObject mftOrderRPTEntry, List<String> errorMsgResult) {
        // Stays zero unless one of the qtytype branches below assigns it.
        BigDecimal requireQty = BigDecimal.ZERO;

        //获取单据体的数量
        BigDecimal qty = (BigDecimal) orderEntryMap.get("qty");
        // 计算应领用数量
        int precision = 10;
        // Defaults are scale 10 and ROUND_HALF_UP. They apply when the stock entry has no unit.
        int precisionAccount = BigDecimal.ROUND_HALF_UP;
        DynamicObject unit = stockentry.getDynamicObject("materialunitid");
        if (null != unit) {
            precision = unit.getInt("precision");
            // The unit's precisionaccount string is parsed as an integer and mapped through
            // PrecisionAccountEnum to the int rounding mode used by divide below. A non-numeric
            // value makes parseInt throw.
            precisionAccount = PrecisionAccountEnum.getEnumByVal(Integer.parseInt(unit.getString("precisionaccount")));
        }
        // Checking for zero first prevents an ArithmeticException when the formula below divides
        // by qty.
        if (qty.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal demandqty = stockentry.getBigDecimal("demandqty");
            String qtytype = stockentry.getString("qtytype");
            // For qtytype "B", the demand quantity is taken as required in full, regardless of how
            // much has been reported.
            if (StringUtils.equals("B", qtytype)) {
                requireQty = demandqty;
            } else if (StringUtils.equals("A", qtytype)) {
                // For qtytype "A", the requirement is prorated by the reported quantity. The total
                // reported so far plus this row is collected into proratedQty first.
                BigDecimal proratedQty = BigDecimal.ZERO;
                // 获取累计汇报数量
                BigDecimal reportqty = (BigDecimal) orderEntryMap.get("reportqty");// 单据体行累计汇报数量
                BigDecimal rptCompletqty = mftOrderRPTEntry.getBigDecimal("completqty");// 汇报单当前行汇报数量
                proratedQty = proratedQty.add(reportqty).add(rptCompletqty);

                //固定损耗
                BigDecimal fixscrap = stockentry.getBigDecimal("fixscrap");
                // A missing fixed scrap is treated as zero, so the formula below reduces to a
                // plain proration.
                if (fixscrap == null) {
                    fixscrap = BigDecimal.ZERO;
                }
                // 发料超领率
                BigDecimal issinlowlimit = stockentry.getBigDecimal("issinlowlimit");
                // A percentage becomes a fraction at scale 4, rounded half up, so 5 becomes 0.0500.
                // A null value means no reduction.
                BigDecimal issinlowlimitPercent = issinlowlimit == null ? BigDecimal.ZERO : issinlowlimit.divide(BigDecimal.valueOf(100), 4, BigDecimal.ROUND_HALF_UP);

                //计算物料应领用数量
                //应领用数量 = 累计汇报数量 *（物料用量 - 固定损耗）*（1 - 超领率）/ 数量 + 固定损耗
                proratedQty = proratedQty.multiply(demandqty.subtract(fixscrap)).multiply(BigDecimal.ONE.subtract(issinlowlimitPercent)).divide(qty, precision, precisionAccount).add(fixscrap);
                // Worked example: reported 50, demandqty 120, fixscrap 20, issinlowlimit 5, qty
                // 100. This gives 50 × 100 × 0.95 / 100 + 20 = 67.5, with the division rounded to
                // the unit precision.
                requireQty = proratedQty;
            }
        }
        return requireQty;
    }


    /**
     * 报工工序 根据公式计算用量
     *
     * @param repentry
     * @param processactivity
     * @return
     */
    public static BigDecimal runFormula(DynamicObject repentry, DynamicObject processactivity) throws Exception {
        // Returns zero when the row has no activity formula, when the formula record cannot be
        // loaded or when the formula text is blank.
        BigDecimal ret = BigDecimal.ZERO;
        DynamicObject actstandardformula = repentry.getDynamicObject("actstandardformula");
        if (null == actstandardformula) {
            return ret;
        }
        // The reference on the row is replaced by the full mpdm_processformula record from cache,
        // because only that record is read for the formula text.
        actstandardformula = BusinessDataServiceHelper.loadSingleFromCache(actstandardformula.getPkValue(), "mpdm_processformula");
        if (actstandardformula == null) {
            return ret;
        }
        String formulaStr = actstandardformula.getString("formula");
        if (StringUtils.isNotBlank(formulaStr)) {
            Map<String, Object> varValues = new HashMap<>();
            DynamicObjectCollection repentrys = new DynamicObjectCollection();

            // The formula sees a cloned report whose only sum entry is a clone of this row's
            // parent. That clone in turn holds only a clone of this row. Other rows are therefore
            // excluded, and the live bill objects are never modified.
            DynamicObject sumentry = (DynamicObject) OrmUtils.clone((DynamicObject) repentry.getParent(), false, true);
            repentrys.add((DynamicObject) OrmUtils.clone(repentry, false, true));
            sumentry.set("subentryentity", repentrys);

            // The grandparent of the row is the report itself. Its cloned sumentry collection is
            // emptied and refilled with the single prepared sum entry.
            DynamicObject cloneProcessReport = (DynamicObject) OrmUtils.clone((IDataEntityBase) ((DynamicObject) repentry.getParent()).getParent(), false, true);
            DynamicObjectCollection sumentrys = cloneProcessReport.getDynamicObjectCollection("sumentry");
            sumentrys.clear();
            sumentrys.add(sumentry);
            // Formula variables are looked up by these entity keys, so the formula text must refer
            // to them by these names.
            varValues.put("pom_mftorderreport", cloneProcessReport);
            varValues.put("mpdm_processactivity", processactivity);
            try {

                // The custom functions are registered before every evaluation, so the formula can
                // call them whenever this method runs.
                FormulaEngine.registerFunctions(new SFCCustFormulaFuntions());
                logger.info(String.format("工单汇报单调用活动公式开始，参数formulaStr：%s;参数：varValues：%s;",
                        formulaStr, varValues));
                Object result = FormulaEngine.runFormula(formulaStr, varValues);
                String resultStr = (null == result) ? "null" : result.toString();
                logger.info(String.format("工单汇报单调用活动公式结束，返回结果result：%s;",
                        resultStr));
                // The result is normalized to BigDecimal. An Integer is converted, an ArrayList
                // contributes its first element cast to BigDecimal, and any other value is parsed
                // from its string form. A null result becomes the string "null", which does not
                // parse.
                if (result instanceof BigDecimal) {
                    ret = (BigDecimal) result;
                } else if (result instanceof Integer) {
                    ret = new BigDecimal(Integer.parseInt(result.toString()));
                } else if (result instanceof ArrayList) {
                    List<Object> list = (ArrayList) result;
                    ret = (BigDecimal) list.get(0);
                } else {
                    ret = new BigDecimal(String.valueOf(result));
                }
            } catch (Exception exp) {
                // Any failure during registration, evaluation or conversion is logged and
                // rethrown. The message carries the formula text and its variables, and the cause
                // is kept.
                String errInfo = String.format(
                        ResManager.loadKDString("公式计算时出现异常，异常参数1：%1$s，参数2：%2$s。",
                                "MftOrderReportUtils_5", "mmc-pom-common", new Object[0]),
                        formulaStr, varValues.toString());
                logger.info(errInfo, exp);
                throw new Exception(errInfo, exp);
            }
        }
        return ret;
    }


    /**
     * 根据工单汇报单分录id获取工单表数据
     *
     * @param mftEntryId
     * @return
     */
    private static Map<String, Object> getOrderEntryInfo(Long mftEntryId) {
        // Reads the order header and entry fields for one order entry id from pom_mftorder. The
        // transaction type and units are resolved to cached objects. If the query returns no row,
        // the map comes back empty.
        Map<String, Object> dataMap = new HashMap<>(16);
        // Filtering on the entry id normally yields one row. If several rows matched, each would
        // overwrite the same keys and the last would win.
        QFilter qfilter = new QFilter("treeentryentity.id", "=", mftEntryId);
        // Try-with-resources closes the DataSet even if reading a row throws.
        try (DataSet ds = QueryServiceHelper.queryDataSet("mmc-MftOrderReportUtils-getTransactionType", "pom_mftorder",
                "id,transactiontype,treeentryentity.reportqty reportqty,treeentryentity.qty qty ,treeentryentity.unit unit,treeentryentity.baseqty baseqty,treeentryentity.baseunit baseunit",
                new QFilter[]{qfilter}, "")) {
            while (ds.hasNext()) {
                Row dsRow = ds.next();
                dataMap.put("orderId", dsRow.getLong("id"));
                Long transactionTypeId = dsRow.getLong("transactiontype");
                // The transaction type is stored as the cached object rather than the raw id, so
                // callers can read flags such as isreportpick directly.
                dataMap.put("transactiontype", TransactionTypeQueryHelper.getDataCacheByID(transactionTypeId));
                dataMap.put("qty", dsRow.getBigDecimal("qty"));
                dataMap.put("baseqty", dsRow.getBigDecimal("baseqty"));
                dataMap.put("reportqty", dsRow.getBigDecimal("reportqty"));
                // Units are loaded from bd_measureunits so that callers get full unit objects
                // instead of ids.
                dataMap.put("unit", BusinessDataServiceHelper.loadSingleFromCache(dsRow.getLong("unit"), "bd_measureunits"));
                dataMap.put("baseunit", BusinessDataServiceHelper.loadSingleFromCache(dsRow.getLong("baseunit"), "bd_measureunits"));
            }
        }
        return dataMap;
    }

    /**
     * 获取物料的编码(对应 产品编码)
     *
     * @return
     */
    private static String getMaterialNumber(DynamicObject materialInfo) {

        //获取主数据上的值（编码）
        DynamicObject material = materialInfo.getDynamicObject("masterid");
        // The code is read from the masterid reference of the passed object, not from the object
        // itself. The reference must be present.
        return material.getString("number");
    }

    /**
     * 获取物料的名称(对应 产品名称)
     *
     * @return
     */
    private static String getMaterialName(DynamicObject materialInfo) {

        DynamicObject material = materialInfo.getDynamicObject("masterid");
        // The name is read from the same masterid reference that getMaterialNumber uses.
        return material.getString("name");
    }


    /**
     * 创建新增反冲单界面
     *
     * @param billnos
     * @param pkID
     * @return
     */
    public static BillShowParameter createAddNewBillShowParam(List<String> billnos, Object pkID) {
        // Opens im_mdc_backflushform as a new bill in a main-page tab. The bill numbers and the
        // production organization are passed as custom parameters under the keys bfBillnosList and
        // productionOrg.
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId("im_mdc_backflushform");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setStatus(OperationStatus.ADDNEW);
        showParameter.setCustomParam("bfBillnosList", billnos);
        showParameter.setCustomParam("productionOrg", pkID);
        return showParameter;
    }

    /**
     * Converts each id with String.valueOf. The set is sized to the input, and equal ids collapse
     * as in any set.
     */
    public static Set<String> convertLongToStringSet(Set<Long> idSet) {
        Set<String> idStringSet = new HashSet<>(idSet.size());
        for (Long id : idSet) {
            idStringSet.add(String.valueOf(id));
        }
        return idStringSet;
    }


    /**
     * Runs the completeness check only for report rows whose matertype is "C". Other rows add
     * nothing. Messages go to warnResult when the transaction type's reportcontrol is "A" and to
     * strongControlResult when it is "B"; any other value collects nothing.
     */
    private static void checkCompleteMaterialRequisition(DynamicObject mftReptBillRow,
                                                         List<String> warnResult, List<String> strongControlResult,
                                                         List<String> errorMsgResult,
                                                         DynamicObject material,
                                                         Long mftEntryId,
                                                         Map<String, Object> orderEntryMap,
                                                         DynamicObject transactiontype,
                                                         Map<String, BigDecimal> pickQtyMap) {
        // 判断是否消耗型物料
        String matertype = mftReptBillRow.getString("matertype");
        if (StringUtils.equals("C", matertype)) {

            // The control range decides which stock entries shouldSkip skips.
            String reportcontrolrang = transactiontype.getString("reportcontrolrang");
            QFilter qf = new QFilter("orderentryid", "=", mftEntryId);
            // 查询工单分录对应的备料数据
            DynamicObject mftStockDyn = BusinessDataServiceHelper.loadSingle("pom_mftstock",
                    "stockentry,stockentry.materialid,stockentry.materialunitid,stockentry.isbackflush,stockentry.iskeypart,stockentry.issuemode,stockentry.isbulkmaterial,stockentry.lackraitioqty,stockentry.overissuecontrl,stockentry.actissueqty,stockentry.rejectedqty,stockentry.feedingqty,stockentry.demandqty,stockentry.fixscrap,stockentry.qtytype,stockentry.issinlowlimit,stockentry.replaceplan,stockentry.replaceplan.number,stockentry.replaceplan.name,stockentry.newreplacegroupid,stockentry.priority",
                    new QFilter[]{qf});

            // An order entry without a stock record has nothing to check, so no message is added.
            if (null == mftStockDyn) {
                return;
            }
            DynamicObjectCollection mftStockEntrys = mftStockDyn.getDynamicObjectCollection("stockentry");
            // 第一阶段：分组收集所有分录数据
            Map<String, List<Map<String, Object>>> groupedEntries = new HashMap<>(16);
            // First pass: the quantities are computed for every entry that is not skipped. This
            // happens before grouping, so the second pass can decide per group whether to compare
            // each entry or the group's combined pick quantity.
            for (DynamicObject mftStockEntry : mftStockEntrys) {
                // 判断是否需要继续计算
                if (shouldSkip(reportcontrolrang, mftStockEntry)) {
                    continue;
                }
                BigDecimal pickedQty = calculatePickedQty(mftStockEntry);
                BigDecimal requireQty = calculateRequireQty(mftStockEntry, orderEntryMap, mftReptBillRow, errorMsgResult);
                String groupKey = buildReplaceGroupKey(mftStockEntry);
                Map<String, Object> entryData = new HashMap<>(8);
                entryData.put("pickedQty", pickedQty);
                entryData.put("requireQty", requireQty);
                entryData.put("mftStockEntry", mftStockEntry);
                // The priority is stored alongside each entry, but the second pass does not read
                // it.
                entryData.put("priority", mftStockEntry.getLong("priority"));
                // Entries sharing a replace group key accumulate in one list. Entries without
                // replacement data get a unique entry_ key, so each stays alone.
                groupedEntries.computeIfAbsent(groupKey, k -> new ArrayList<>(4)).add(entryData);
            }

            // 第二阶段：判断是否需要提示
            BigDecimal sumQty = calculateSumQty(orderEntryMap, mftReptBillRow);
            String productCode = getMaterialNumber(material);
            String productName = getMaterialName(material);
            String controlType = transactiontype.getString("reportcontrol");
            // HashMap iteration order is unspecified, so messages from different groups may appear
            // in any order.
            for (Map.Entry<String, List<Map<String, Object>>> groupEntry : groupedEntries.entrySet()) {
                String groupKey = groupEntry.getKey();
                List<Map<String, Object>> entries = groupEntry.getValue();
                // 只有替代组（非 entry_ 开头的 key）且有2条及以上记录，才触发替代关系检查
                // 无替代关系或只有单条记录的，回退到逐条物料检查
                if (isReplaceKey(groupKey) && entries.size() > 1) {
                    // 有替代关系：从 pickQtyMap 获取组合领用数量，与累计汇报数量比较
                    String compositeKey = mftEntryId + "_" + groupKey;
                    // Example key: order entry 555 with group key "01001-G1" gives "555_01001-G1".
                    BigDecimal pickQty = pickQtyMap != null ? pickQtyMap.getOrDefault(compositeKey, BigDecimal.ZERO) : BigDecimal.ZERO;
                    // A replacement group is short when its combined picked sets are fewer than
                    // the cumulative reported quantity. The reported quantity is also shown in the
                    // message as the required number of sets.
                    if (pickQty.compareTo(sumQty) < 0) {
                        // 收集该组的替代标识（替代号/替代组号，去重）
                        Set<String> replaceLabels = new LinkedHashSet<>(4);
                        // A LinkedHashSet drops duplicate labels shared by members of the same
                        // group while keeping the order in which they were first seen.
                        for (Map<String, Object> ed : entries) {
                            DynamicObject stock = (DynamicObject) ed.get("mftStockEntry");
                            replaceLabels.add(buildReplaceLabel(stock));
                        }
                        String replaceLabel = String.join(", ", replaceLabels);
                        String tipMessage = String.format(ResManager.loadKDString(
                                "存在未完全领料的物料替代关系/替代号：汇报产品编码“%1$s” 产品名称“%2$s” 累计汇报数量“%3$s”，替代关系/替代号“%4$s” 基本单位应领用套数“%5$s”，基本单位实际领用套数“%6$s”。",
                                "MftOrderReportUtils_7", "mmc-pom-common", new Object[0]) + "\n",
                                productCode, productName, sumQty.stripTrailingZeros().toPlainString(), replaceLabel,
                                sumQty.stripTrailingZeros().toPlainString(), pickQty.stripTrailingZeros().toPlainString());
                        if (StringUtils.equals("A", controlType)) {
                            warnResult.add(tipMessage);
                        } else if (StringUtils.equals("B", controlType)) {
                            strongControlResult.add(tipMessage);
                        }
                    }
                } else {
                    // 无替代关系或只有单条记录的替代组：逐条物料检查领取数量是否足够
                    for (Map<String, Object> ed : entries) {
                        BigDecimal pickedQty = (BigDecimal) ed.get("pickedQty");
                        BigDecimal requireQty = (BigDecimal) ed.get("requireQty");
                        // Each entry is flagged on its own when its net picked quantity is below
                        // its required quantity. This covers entries without replacement data and
                        // replacement groups with only one member.
                        if (pickedQty.compareTo(requireQty) < 0) {
                            DynamicObject mftStockEntry = (DynamicObject) ed.get("mftStockEntry");
                            // The material is read from the stock entry's materialid, so the
                            // message names the component rather than the reported product.
                            DynamicObject mftStockMaterial = mftStockEntry.getDynamicObject("materialid");
                            String materialCode = getMaterialNumber(mftStockMaterial);
                            String materialName = getMaterialName(mftStockMaterial);
                            String tipMessage = String.format(ResManager.loadKDString(
                                    "存在未完全领料的物料（工单汇报产品编码：%1$s；产品名称：%2$s；累计汇报数量：%3$s；物料编码：%4$s；物料名称：%5$s；应领用数量：%6$s；实际领用数量：%7$s）。",
                                    "MftOrderReportUtils_6", "mmc-pom-common", new Object[0]) + "\n",
                                    productCode, productName, sumQty.stripTrailingZeros().toPlainString(),
                                    materialCode, materialName,
                                    requireQty.stripTrailingZeros().toPlainString(), pickedQty.stripTrailingZeros().toPlainString());
                            if (StringUtils.equals("A", controlType)) {
                                warnResult.add(tipMessage);
                            } else if (StringUtils.equals("B", controlType)) {
                                strongControlResult.add(tipMessage);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断领取单分录是否需要跳过（根据控制范围和行项目类型判断）
     *
     * @param reportcontrolrang 控制范围
     * @param mftStockEntry     领取单分录行
     * @return true表示需要跳过，false表示需要继续计算
     */
    private static boolean shouldSkip(String reportcontrolrang, DynamicObject mftStockEntry) {
        // Returns true when an entry must be skipped. For range "A", an entry is skipped when
        // isbackflush is not "A", when it is bulk, or when issuemode is "C". For range "B", it is
        // skipped when it is not a key part, when it is bulk, or when issuemode is "C".
        String isbackflush = mftStockEntry.getString("isbackflush");
        boolean isbulkmaterial = mftStockEntry.getBoolean("isbulkmaterial");
        String issuemode = mftStockEntry.getString("issuemode");
        boolean iskeypart = mftStockEntry.getBoolean("iskeypart");
        // 计算逻辑
        //1：	如果控制范围是反冲物料，就从分录反冲开始算起
        //分录，是【反冲】（即逐条判断：如果为【否】，就跳过，不触发）
        //分录，是【散装】， 分录，是【投料方式】=【非必须投】，则跳过（不触发）
        //以上两个不成立的话，就算未完全领料物料
        //2：	如果控制范围是关键件，从分录关键件开始算起
        //分录，是【关键件】（即逐条判断：如果为【否】，就跳过，不触发）
        //分录，是【散装】， 分录，是【投料方式】=【非必须投】，则跳过（不触发）
        //以上两个不成立的话，就算未完全领料物料
        //3：	如果控制范围是消耗物料，则分录，是【散装】， 分录，是【投料方式】=【非必须投】，则跳过（不触发）
        //否则，算未完全领料物料

        boolean shouldSkip = StringUtils.equals("A", reportcontrolrang)
                && (!StringUtils.equals("A", isbackflush)
                || isbulkmaterial
                || StringUtils.equals("C", issuemode));
        // Only one range can match, so at most one of these conditions can be true. For range "C",
        // only bulk entries and issuemode "C" entries are skipped; for any other range, nothing is
        // skipped.
        if (!shouldSkip) {
            shouldSkip = StringUtils.equals("B", reportcontrolrang)
                    && (!iskeypart
                    || isbulkmaterial
                    || StringUtils.equals("C", issuemode));
            if (!shouldSkip) {
                shouldSkip = StringUtils.equals("C", reportcontrolrang)
                        && (isbulkmaterial
                        || StringUtils.equals("C", issuemode));
            }
        }
        return shouldSkip;
    }

    /**
     * 构建替代分组Key - 该Key是后端内部计算用的分组标识，不直接展示给用户
     * - 有替代号/替代组号：key = "0" + replacePlanId + "-" + newreplacegroupid
     * - 都无：key = "entry_" + entryId（每条记录独立分组，无替代逻辑）
     *
     * @param mftStockEntry 领取单分录行
     * @return 替代分组标识字符串
     */
    private static String buildReplaceGroupKey(DynamicObject mftStockEntry) {
        // Examples: plan id 1001 with group "G1" gives "01001-G1". Only the plan gives "01001",
        // only the group gives "0-G1", and neither gives "entry_" followed by the entry id.
        DynamicObject replacePlan = mftStockEntry.getDynamicObject("replaceplan");
        long replacePlanId = replacePlan != null ? replacePlan.getLong("id") : 0L;
        String replaceGroupId = mftStockEntry.getString("newreplacegroupid");
        // A plan id of zero is treated the same as no plan, so only a non-zero id contributes to
        // the key.
        boolean hasReplacePlan = replacePlanId != 0L;
        boolean hasReplaceGroupId = StringUtils.isNotEmpty(replaceGroupId);
        if (!hasReplacePlan && !hasReplaceGroupId) {
            // 无替代号无替代组号，用主键id独立分组
            return "entry_" + mftStockEntry.getLong("id");
        }
        // 有替代号 / 替代组号（或两者都有）
        // Key = "0" + replacePlanId + "-" + newreplacegroupid
        StringBuilder sb = new StringBuilder("0");
        if (hasReplacePlan) {
            sb.append(replacePlanId);
        }
        if (hasReplaceGroupId) {
            sb.append("-").append(replaceGroupId);
        }
        return sb.toString();
    }

    /**
     * 判断分组Key是否为替代组（非 entry_ 开头即为替代组，否则为无替代独立行项）
     *
     * @param key 分组Key
     * @return true表示替代组，false表示独立行项
     */
    private static boolean isReplaceKey(String key) {
        // Keys built with replacement data always start with "0", so they never carry the entry_
        // prefix that marks an entry standing alone.
        return !key.startsWith("entry_");
    }

    /**
     * 构建替代标识 - 用于提示文案中展示给用户
     * - 有替代号和替代组号：显示 "替代号(替代名称)/替代组号"
     * - 只有替代号：显示 "替代号(替代名称)"
     * - 只有替代组号：显示 "替代组号"
     *
     * @param mftStockEntry 领取单分录行
     * @return 替代标识字符串
     */
    private static String buildReplaceLabel(DynamicObject mftStockEntry) {
        // Examples: plan number P01 named Main with group G1 gives "P01(Main)/G1". Only the plan
        // gives "P01(Main)", only the group gives "G1", and neither gives an empty string.
        DynamicObject replacePlan = mftStockEntry.getDynamicObject("replaceplan");
        String replacePlanNumber = replacePlan != null ? replacePlan.getString("number") : "";
        String replacePlanName = replacePlan != null ? replacePlan.getString("name") : "";
        String replaceGroupId = mftStockEntry.getString("newreplacegroupid");
        StringBuilder label = new StringBuilder();
        // The name is shown in brackets only when the plan number is also present; a name without
        // a number is not shown.
        if (StringUtils.isNotEmpty(replacePlanNumber)) {
            label.append(replacePlanNumber);
            if (StringUtils.isNotEmpty(replacePlanName)) {
                label.append("(").append(replacePlanName).append(")");
            }
        }
        if (StringUtils.isNotEmpty(replaceGroupId)) {
            // The slash is added only when a plan part precedes the group, so a label with only a
            // group has no leading separator.
            if (label.length() > 0) {
                label.append("/");
            }
            label.append(replaceGroupId);
        }
        return label.toString();
    }

}
