/*
 * Forwards a begin-work transition for the given records, option and entity number to
 * AtomServiceUtilsOp.transBeginWork, passing each argument unchanged.
 */
package kd.mmc.pom.common.mftorder.utils;

import kd.bd.mpdm.opplugin.manutemplet.AtomServiceUtilsOp;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * @Description: 生产订单bos原子功能复杂使用的场景，打平调用
 */
public class AtomServiceUtils {

	public static void transBeginWork(DynamicObject[] data, OperateOption option, String entityNum){
		AtomServiceUtilsOp.transBeginWork(data, option, entityNum);
	}


}
