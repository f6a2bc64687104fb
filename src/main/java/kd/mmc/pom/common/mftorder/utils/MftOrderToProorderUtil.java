/*
 * Turns manufacturing-order selections into push parameters from the stock entity pom_mftstock to
 * a return, pick or apply target bill. buildParameter first loads the push target bills and
 * attaches their enabled conversion rules, then keeps only the target bill that matches type. Next
 * it turns the user's selection into stock entry rows. From a list view, all selected order and
 * entry ids go to one batch query; from an edit view, each selected simple-part entry gets its own
 * stock lookup. For type "pushpick" or "pushapply" every stock entry is selected, for "pushreturn"
 * only entries with wipqty above zero, and any other type selects none. getCurrencyAndExRateTable
 * is a separate lookup of an organisation's accounting base data.
 */
package kd.mmc.pom.common.mftorder.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bill.IBillView;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.botp.ConvertBill;
import kd.bos.entity.botp.ConvertOpType;
import kd.bos.entity.botp.ConvertRuleCache;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.runtime.ConvertOpParameter;
import kd.bos.entity.botp.runtime.ConvertOpRule;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.botp.ConvertMetaServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang3.StringUtils;

public class MftOrderToProorderUtil {
    // 日志获取
    private static final Log logger = LogFactory.getLog(MftOrderToProorderUtil.class);

    /**
     * 获取需求组织的核算主体信息
     *
     * @param orgId 组织id
     */
    public static Map<String, Long> getCurrencyAndExRateTable(Long orgId) {
        // orgId must be non-null, since the comparison unboxes it. The method returns null when
        // orgId is 0, when no company is found, or when the accounting map is empty.
        if (orgId != 0) {
            // 获取组织的核算主体信息 返回 核算主体id和名字
            Map<String, Object> mapOrg = OrgUnitServiceHelper.getCompanyByOrg(orgId, false, true);
            if (mapOrg != null && mapOrg.get("id") != null) {
                logger.info("通过接口获取需求组织的核算主体：" + mapOrg);
                // The company id from the org lookup is cast to Long and used to fetch the base
                // accounting map.
                Map<String, Long> map = BaseDataServiceHelper.getBaseAccountingInfo((Long) mapOrg.get("id"));
                if (map != null && map.size() != 0) {
                    logger.info("通过接口获取核算主体的本位币和汇率表：" + map);
                    return map;
                }
            }
        }
        return null;
    }

    public static ListSelectedRowCollection getStockSelectedRowsBatch(Set<Object> pkids,Set<Object> entryids,String type) {
        // The two IN filters apply independently: a stock row matches when its order id is in
        // pkids and its entry id is in entryids, even if that order and entry were not selected
        // together.
        QFilter orderFilter=new QFilter("orderid", QCP.in, pkids);
        QFilter entryFilter=new QFilter("orderentryid", QCP.in, entryids);
        ListSelectedRowCollection selectedRows=new ListSelectedRowCollection();
        // Selecting stockentry fields gives one row per stock entry. Try-with-resources closes the
        // DataSet even if building rows fails.
        try (final DataSet dataSet = QueryServiceHelper.queryDataSet(MftOrderToProorderUtil.class.getName(),
                "pom_mftstock", "id,stockentry.wipqty,stockentry.id",
                new QFilter[] {orderFilter,entryFilter}, null)) {
            for(Row row : dataSet) {
                //获取缺料处理中间态字段
                BigDecimal wipQty=row.getBigDecimal("stockentry.wipqty");
                //防止出现null值情况
                wipQty = wipQty == null ? BigDecimal.ZERO : wipQty;
                //若生产领料单
                if(StringUtils.equals("pushpick", type)||StringUtils.equals("pushapply", type)) {
                    ListSelectedRow selectedRow =new ListSelectedRow(row.get("id"));
                    selectedRow.setEntryEntityKey("stockentry");
                    selectedRow.setEntryPrimaryKeyValue(row.get("stockentry.id"));
                    selectedRows.add(selectedRow);
                }else if(StringUtils.equals("pushreturn", type)) {
                    //生产退料单,只取缺料处理中间字段大于0的行
                    if (wipQty.compareTo(BigDecimal.ZERO)>0) {
                        ListSelectedRow selectedRow =new ListSelectedRow(row.get("id"));
                        selectedRow.setEntryEntityKey("stockentry");
                        selectedRow.setEntryPrimaryKeyValue(row.get("stockentry.id"));
                        selectedRows.add(selectedRow);
                    }
                }
            }
        }
        return selectedRows;
    }

    /**
     * 获取物料单据行
     * */
    public static ListSelectedRowCollection getStockSelectedRows(String pkid, Object entryid, String type) {
        // One stock record per order and entry pair; when none exists, an empty collection is
        // returned.
        DynamicObject stock = MftGenStocksUtils.getOrderStock(pkid, entryid, "pom_mftstock");
        ListSelectedRowCollection selectedRows=new ListSelectedRowCollection();
        if (null != stock) {
            DynamicObjectCollection stockentrys = stock.getDynamicObjectCollection("stockentry");
            for (int j = 0; j < stockentrys.size(); j++) {
                DynamicObject stockEntry = stockentrys.get(j);
                //获取缺料处理中间态字段
                BigDecimal wipQty=stockEntry.getBigDecimal("wipqty");
                //若生产领料单
                if(StringUtils.equals("pushpick", type)||StringUtils.equals("pushapply", type)) {
                    ListSelectedRow row =new ListSelectedRow(stock.getPkValue());
                    row.setEntryEntityKey("stockentry");
	                row.setEntryPrimaryKeyValue(stockEntry.getPkValue());
                    selectedRows.add(row);
                }else if(StringUtils.equals("pushreturn", type)) {
                    //生产退料单,只取缺料处理中间字段大于0的行
                    if (wipQty.compareTo(BigDecimal.ZERO)>0) {
                        ListSelectedRow row =new ListSelectedRow(stock.getPkValue());
                        row.setEntryEntityKey("stockentry");
		                row.setEntryPrimaryKeyValue(stockEntry.getPkValue());
                        selectedRows.add(row);
                    }
                }
            }
        }
        return selectedRows;
    }

    @SdkDeprecated
    public static ConvertOpParameter buildParameter(final IFormView iListView, final IBillView iBillView, final String type) {
        // Builds a push from pom_mftstock under app "pom"; the source rows set below are stock
        // entries, not order entries.
        ConvertOpParameter opParameter = new ConvertOpParameter();
        opParameter.setOpType(ConvertOpType.Push);
        opParameter.setAppId("pom");
        opParameter.setEntityNumber("pom_mftstock");
        List<ConvertBill> bills = loadTargetBills(iListView, iBillView);
        //按钮过滤单据生成设置,只显示目标单据
        if(StringUtils.equals("pushreturn", type)) {
            bills = bills.stream().filter(bill -> "im_mdc_mftreturnorder".equals(bill.getEntityNumber())).collect(Collectors.toList());
        }else if(StringUtils.equals("pushpick", type)) {
            bills = bills.stream().filter(bill -> "im_mdc_mftproorder".equals(bill.getEntityNumber())).collect(Collectors.toList());
        }else if(StringUtils.equals("pushapply", type)) {
            bills = bills.stream().filter(bill -> "im_mdc_mftomreqapplybill".equals(bill.getEntityNumber())).collect(Collectors.toList());
        }

        if (bills != null) {
            opParameter.getBills().addAll(bills);
        }

        //从单据中获取选择行
        if(null != iListView) {
            IListView listView = (IListView)iListView;
            ListSelectedRowCollection selectedRows = listView.getSelectedRows();
            opParameter.setSelectedRows(getListSelectRow(selectedRows,type));
        }else {
            IBillModel billModel = (IBillModel)iBillView.getModel();
            opParameter.setSelectedRows(getEditSelectRow(iBillView, billModel,type));
        }
        // Empty defaults leave no preselected target bill or rule.
        opParameter.setDefTargetBill("");
        opParameter.setDefRuleId("");
        opParameter.setHasRight(false);
        return opParameter;
    }

    /**
     * Collects the selected order ids, as strings, and entry ids into sets so duplicates collapse.
     * All of them then go to a single batch query instead of one query per row.
     */
    private static ListSelectedRowCollection getListSelectRow(ListSelectedRowCollection selects,String type){
        // 获取生产订单选择的行
        ListSelectedRowCollection resultSelect=new ListSelectedRowCollection();
        Set<Object> pkids=new HashSet<>(4);
        Set<Object> entryids=new HashSet<>(4);
        for (int i=0; i<selects.size();i++) {
            ListSelectedRow row=selects.get(i);
            String pkid=row.getPrimaryKeyValue().toString();
            Object entryPk = row.getEntryPrimaryKeyValue();
            pkids.add(pkid);
            entryids.add(entryPk);
        }
        ListSelectedRowCollection resultsimple=getStockSelectedRowsBatch(pkids,entryids,type);
        resultSelect.addAll(resultsimple);
        return resultSelect;
    }


    private static ListSelectedRowCollection getEditSelectRow(final IBillView iBillView, final IBillModel billModel,final String type) {
        // 获取生产订单选择的行
        ListSelectedRowCollection resultSelect=new ListSelectedRowCollection();
        // The grid's selected row indexes are used to read each entry from the model, so selection
        // and model rows must stay aligned.
        EntryGrid entryGrid = (EntryGrid)iBillView.getControl("treeentryentity");
        DynamicObject dataEntity = billModel.getDataEntity();
        String pkid = dataEntity.getPkValue().toString();
        for (int i=0; i < entryGrid.getSelectRows().length;i++){
            DynamicObject entry = (DynamicObject)billModel.getEntryRowEntity("treeentryentity", entryGrid.getSelectRows()[i]);
            Object pkValue = entry.getPkValue();
            // 只有简单件可提用料申请和领料退料
            String producttype=entry.getString("producttype");
            // Only entries whose producttype is "C" are looked up; each one triggers a separate
            // stock load through getStockSelectedRows.
            if("C".equals(producttype)) {
                ListSelectedRowCollection resultsimple=getStockSelectedRows(pkid,pkValue,type);
                resultSelect.addAll(resultsimple);
            }
        }
        return resultSelect;
    }

    /*
     * 加载目标单据
     */
    private static List<ConvertBill> loadTargetBills(final IFormView iListView, final IBillView iBillView) {
        List<ConvertBill> list = new ArrayList<>(10);
        //获取源单实体
        String sourceEntityNumber = "pom_mftstock";
        List<ConvertBill> bills = ConvertMetaServiceHelper.loadConvertBills(sourceEntityNumber,ConvertOpType.Push);
        Set<Long> srcBillTypeIds = getSrcBillTypeIds(iListView, iBillView);
        for (ConvertBill bill : bills) {
            // 过滤规则
            List<ConvertOpRule> opRules  = filterRules(bill, srcBillTypeIds);
            if (!opRules.isEmpty()) {
                bill.getRules().addAll(opRules) ;
                list.add(bill);
            }
        }
        return list;

    }

    /**
     * List path collects bill type ids from the selected rows; edit path reads the bill type field
     * named by the entity type and uses its primary key.
     */
    private static Set<Long> getSrcBillTypeIds(IFormView iListView,IBillView iBillView) {
        Set<Long> billTypeIds = new HashSet<>();
        if (null != iListView) {
            IListView listView = (IListView)iListView;
            for(ListSelectedRow row : listView.getSelectedRows()) {
                // Rows with no bill type, or a bill type id of 0, are skipped.
                if (row.getBillTypeID() == null || Long.compare(0L, (Long)row.getBillTypeID()) == 0) {
                    continue;
                }
                billTypeIds.add((Long)row.getBillTypeID());
            }
        } else {
            String billTypeKey = ((BillEntityType)iBillView.getModel().getDataEntityType()).getBillType();
            if (StringUtils.isNotBlank(billTypeKey)) {
                DynamicObject billTypeObj = (DynamicObject)iBillView.getModel().getValue(billTypeKey);
                if (billTypeObj != null) {
                    billTypeIds.add((Long)billTypeObj.getPkValue());
                }
            }
        }
        return billTypeIds;
    }

    private static List<ConvertOpRule> filterRules(ConvertBill bill, Set<Long> srcBillTypeIds) {
        List<ConvertOpRule> opRules = new ArrayList<>(10);
        List<ConvertRuleElement> rules = loadRules("pom_mftstock",bill.getEntityNumber());
        if (rules.isEmpty()) {
            return opRules;
        }
        for (ConvertRuleElement rule : rules) {
            if (rule.isEnabled()) {
                // Each enabled rule becomes an operation rule carrying its id, name text and
                // visibility.
                ConvertOpRule opRule  = new ConvertOpRule(rule.getId(), rule.getName().toString());
                opRule.setVisibled(rule.isVisibled());
                opRules.add(opRule);
            }

        }
        return opRules;
    }

    /**
     * Reads rules for the source and target pair from ConvertRuleCache and keeps only the enabled
     * ones.
     */
    private static List<ConvertRuleElement> loadRules(final String sourceEntityNumber, final String targetEntityNumber) {
        List<ConvertRuleElement> rules = ConvertRuleCache.loadRules(sourceEntityNumber,targetEntityNumber);
        List<ConvertRuleElement> enableRules = new ArrayList<>();
        for(ConvertRuleElement rule : rules) {
            if(rule.isEnabled()) {
                enableRules.add(rule);
            }
        }
        return enableRules;
    }

}
