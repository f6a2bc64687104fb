/*
 * Reads stock records for manufacturing orders and supplies small helpers around them.
 * getOrderStock loads one stock record of a given entity type for an order and order entry, using
 * the fixed property list from selectStockProperties. The other helpers work on data already in
 * hand: choosing the issued quantity to use for a stock entry, finding an order entry by its id,
 * and building the property list for a manufacturing order. Property lists are comma-separated
 * paths, where stockentry.* fields are read from the stock entry collection.
 */
package kd.mmc.pom.common.mftorder.utils;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

public class MftGenStocksUtils {
	//替代计划实体主键
	public static final String KEY_ENTRY_REPLACEPLAN = "replaceplan";
	//替代优先级实体主键
	public static final String KEY_ENTRY_PRIORITY = "priority";
	// 是否首选替代
	public static final String KEY_ENTRY_ISMAINREPLAC = "ismainreplace";

	@SdkDeprecated
	public static DynamicObject getOrderStock(Object orderid, Object orderEntryid, String entityType){
		// A null order id is matched as "0" and a null entry id as 0. A non-null entry id must
		// parse as a long, or Long.parseLong throws NumberFormatException.
		QFilter orderFilter = new QFilter("orderid", QCP.equals, orderid != null ? orderid.toString() : "0");
		QFilter entryFilter = new QFilter("orderentryid", QCP.equals, orderEntryid != null ? Long.parseLong(orderEntryid.toString()) : 0);
		// Both filters must hold; getStockSelectedRows checks the result for null before reading
		// entries.
		return BusinessDataServiceHelper.loadSingle(entityType,
				selectStockProperties(),
				new QFilter[]{orderFilter, entryFilter});
	}

	private static String selectStockProperties(){
		StringBuilder selector = new StringBuilder();
		// Every segment but the last ends with a comma, so the appended pieces join into one valid
		// list; keep that pattern when adding fields.
		selector.append("id,billno,productid,billstatus,orderno,orderid,qty,baseqty,billauxqty,orderentryid,baseunitid,unitid,billauxunit,org,bomid,replaceno,modifytime,"
				+ "modifier,auxproperty,transactiontypeid,processroute,stockentry,stockentry.materialid,stockentry.qtytype,");
		selector.append("stockentry.productqty,stockentry.useratio,stockentry.qtynumerator,stockentry.oprno,stockentry.processseq,stockentry.wipqty,");
		selector.append("stockentry.qtydenominator,stockentry.fixscrap,stockentry.scraprate,stockentry.standqty,stockentry.demandqty,stockentry.actissueqty,stockentry.feedingqty,");
		selector.append("stockentry.rejectedqty,stockentry.scrapqty,stockentry.cansendqty,stockentry.unissueqty,stockentry.outsqty,stockentry.iscannegative,");
		selector.append("stockentry.wastagerateformula,stockentry.isbackflush,stockentry.useqty,stockentry.iskeypart,stockentry.issuemode,stockentry.isbomextend,"
				+ "stockentry.childauxpropertyid,");
		selector.append("stockentry.materialid,stockentry.materialid.scraprateexpr,stockentry.overissuecontrl,stockentry.issinhighlimit,stockentry.extraratioqty,stockentry.batchno,");
		selector.append("stockentry.issinlowlimit,stockentry.lackraitioqty,stockentry.oprworkcenter,stockentry.warehouseid,stockentry.location,"
				+ "stockentry.bomentryid,");
		selector.append("stockentry.leadtimeunit,stockentry.leadtime,stockentry.demanddate,stockentry.materialunitid,stockentry.materialunitid.precision,");
		selector.append("transactiontypeid,transactiontypeid.isconsiderloss");
		return selector.toString();
	}

	/**
	 * Returns actissueqty, or demandqty when iscannegative is true; for example, actissueqty 5 and
	 * demandqty 8 with iscannegative true gives 8. A null entry gives null.
	 */
	public static Object aculActissueQty(DynamicObject stockEntry){
		if (stockEntry != null){
			BigDecimal actissueQty = stockEntry.getBigDecimal("actissueqty");
			// 允许为负数时
			if (stockEntry.getBoolean("iscannegative")){
				// 不看实发数
				actissueQty = stockEntry.getBigDecimal("demandqty");
			}
			return actissueQty;
		}
		return null;
	}

	/**
	 * Linear search of treeentryentity comparing each row's primary key, as a string, with
	 * entryid; returns null when nothing matches, and manuorder must be non-null.
	 */
	public static DynamicObject getManuEntryByEntryID(DynamicObject manuorder, String entryid){
		DynamicObjectCollection orderentrys = manuorder.getDynamicObjectCollection("treeentryentity");
		for(DynamicObject orderentry : orderentrys) {
			if(StringUtils.equals(orderentry.getPkValue().toString(), entryid)) {
				return orderentry;
			}
		}
		return null;
	}

	/**
	 * Returned as a StringBuilder so callers can extend it; it has no trailing comma, so a caller
	 * must append one before adding fields.
	 */
	public static StringBuilder manufactureSelectProperties(){
		StringBuilder selectPro = new StringBuilder();
		selectPro.append("id,billno,org,org.fisinventory,transactiontype,biztype,billdate,billstatus,treeentryentity,treeentryentity.seq,treeentryentity.material,");
		selectPro.append("treeentryentity.baseunit,treeentryentity.producedept,treeentryentity.unit,treeentryentity.qty,treeentryentity.planbegintime,");
		selectPro.append("treeentryentity.planendtime,treeentryentity.bomid,treeentryentity.bomid.version,treeentryentity.replaceno,treeentryentity.processroute,");
		selectPro.append("treeentryentity.producttype,treeentryentity.planstatus,treeentryentity.taskstatus,treeentryentity.pickstatus,treeentryentity.auxproperty,treeentryentity.expendbomtime,");
		selectPro.append("treeentryentity.planbegintime,treeentryentity.planendtime,treeentryentity.routeversion");
		return selectPro;
	}

}
