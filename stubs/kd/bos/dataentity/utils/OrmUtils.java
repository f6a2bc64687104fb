// Stand-in for the platform's OrmUtils: deep copies of records.
package kd.bos.dataentity.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.IDataEntityBase;

public class OrmUtils {

    /**
     * Copies the record and its entry rows, row by row; references to other records are shared.
     * With clearPk the copies carry no id. Every property is kept, whatever onlyDbProperty says.
     */
    public static Object clone(IDataEntityBase obj, boolean onlyDbProperty, boolean clearPk) {
        DynamicObject source = (DynamicObject) obj;
        DynamicObject copy = new DynamicObject();
        for (String name : source.getPropertyNames()) {
            Object value = source.get(name);
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(name);
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add((DynamicObject) clone(row, onlyDbProperty, clearPk));
                }
            } else if (!(clearPk && "id".equals(name))) {
                copy.set(name, value);
            }
        }
        return copy;
    }
}
