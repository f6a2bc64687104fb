// Stand-in for the platform's IDataModel: the data behind a view.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;

public interface IDataModel {

    DynamicObject getDataEntity();

    DynamicObject getEntryRowEntity(String entryKey, int rowIndex);

    BillEntityType getDataEntityType();

    Object getValue(String key);
}
