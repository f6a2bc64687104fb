// Stand-in for the bill model the platform makes: a model over one record.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;

public class BillModel implements IBillModel {
    private final DynamicObject dataEntity;
    private final BillEntityType entityType;

    public BillModel(DynamicObject dataEntity, BillEntityType entityType) {
        this.dataEntity = dataEntity;
        this.entityType = entityType;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int rowIndex) {
        return dataEntity.getDynamicObjectCollection(entryKey).get(rowIndex);
    }

    @Override
    public BillEntityType getDataEntityType() {
        return entityType;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }
}
