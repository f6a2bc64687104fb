// Stand-in for the manufacturing-data app's AtomServiceUtilsOp: the begin-work transition.
package kd.bd.mpdm.opplugin.manutemplet;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

public class AtomServiceUtilsOp {

    /** Marks every treeentryentity row begun (taskstatus "B") and saves the records under entityNum. */
    public static void transBeginWork(DynamicObject[] data, OperateOption option, String entityNum) {
        for (DynamicObject record : data) {
            for (DynamicObject entry : record.getDynamicObjectCollection("treeentryentity")) {
                entry.set("taskstatus", "B");
            }
        }
        DataStore.save(entityNum, data);
    }
}
