// Stand-in for the platform's Row: one flat row of a DataSet.
package kd.bos.algo;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

public class Row {
    private final DynamicObject values;

    public Row(DynamicObject values) {
        this.values = values;
    }

    public Object get(String field) {
        return values.get(field);
    }

    public BigDecimal getBigDecimal(String field) {
        return values.getBigDecimal(field);
    }

    public Long getLong(String field) {
        return values.get(field) == null ? null : values.getLong(field);
    }
}
