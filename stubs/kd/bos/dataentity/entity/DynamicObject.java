// Stand-in for the platform's DynamicObject: a record of named properties, held in memory.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DynamicObject implements IDataEntityBase {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private Object parent;

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    /** The names of the properties this record holds, in the order they were first set. */
    public Set<String> getPropertyNames() {
        return values.keySet();
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    /** The entry rows this record holds under name; the first call makes them an empty collection. */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        DynamicObjectCollection rows = (DynamicObjectCollection) get(name);
        if (rows == null) {
            rows = new DynamicObjectCollection(this);
            set(name, rows);
        }
        return rows;
    }

    public Object getPkValue() {
        return get("id");
    }

    public Object getParent() {
        return parent;
    }

    void setParent(Object parent) {
        this.parent = parent;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
