// Stand-in for the platform's DynamicObjectCollection: the entry rows of a record.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private final DynamicObject parent;

    public DynamicObjectCollection() {
        this(null);
    }

    DynamicObjectCollection(DynamicObject parent) {
        this.parent = parent;
    }

    /** Adds the row; when this collection belongs to a record, that record becomes the row's parent. */
    @Override
    public boolean add(DynamicObject row) {
        if (parent != null) {
            row.setParent(parent);
        }
        return super.add(row);
    }
}
