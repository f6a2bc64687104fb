// Stand-in for the platform's database: records kept in memory per entity number.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.orm.query.QFilter;

public class DataStore {
    private static final Map<String, List<DynamicObject>> ENTITIES = new HashMap<>();

    /** Saves copies of the records under the entity number, each in place of the one with its id. */
    public static synchronized void save(String entityNumber, DynamicObject... records) {
        List<DynamicObject> stored = ENTITIES.computeIfAbsent(entityNumber, k -> new ArrayList<>());
        for (DynamicObject record : records) {
            DynamicObject copy = (DynamicObject) OrmUtils.clone(record, false, false);
            stored.removeIf(old -> old.getPkValue() != null && old.getPkValue().equals(record.getPkValue()));
            stored.add(copy);
        }
    }

    /** Forgets every record. */
    public static synchronized void clear() {
        ENTITIES.clear();
    }

    static synchronized List<DynamicObject> records(String entityNumber) {
        return new ArrayList<>(ENTITIES.getOrDefault(entityNumber, new ArrayList<>()));
    }

    /**
     * The values at a path such as "treeentryentity.material.masterid". Without a row, an entry on
     * the way gives one value per entry row; with one, a path under the entry reads that row. A
     * reference at the end gives the referenced record's id.
     */
    static List<Object> values(DynamicObject record, String entry, DynamicObject row, String path) {
        List<Object> found = new ArrayList<>();
        if (row != null && path.startsWith(entry + ".")) {
            collect(row, path.substring(entry.length() + 1).split("\\."), 0, found);
        } else {
            collect(record, path.split("\\."), 0, found);
        }
        return found;
    }

    private static void collect(Object value, String[] path, int i, List<Object> found) {
        if (value instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) value) {
                collect(row, path, i, found);
            }
        } else if (i < path.length && value instanceof DynamicObject) {
            collect(((DynamicObject) value).get(path[i]), path, i + 1, found);
        } else {
            found.add(i < path.length ? null : value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
        }
    }

    /** Whether every filter holds for some value at its property. */
    static boolean matches(DynamicObject record, String entry, DynamicObject row, QFilter[] filters) {
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            if (!values(record, entry, row, filter.getProperty()).stream().anyMatch(filter::test)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Flat rows of the selected fields, keyed by alias or by the field as written: one a record, or
     * one an entry row when a field or filter names an entry of the record.
     */
    static List<DynamicObject> query(String entityNumber, String selectFields, QFilter[] filters) {
        List<String> paths = new ArrayList<>();
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            paths.add(filter.getProperty());
        }
        List<String[]> columns = new ArrayList<>();
        for (String field : selectFields.split(",")) {
            String[] column = field.trim().split("\\s+");
            columns.add(column);
            paths.add(column[0]);
        }
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject record : records(entityNumber)) {
            String entry = null;
            for (String path : paths) {
                String first = path.split("\\.")[0];
                if (path.contains(".") && record.get(first) instanceof DynamicObjectCollection) {
                    entry = first;
                }
            }
            List<DynamicObject> scopes = entry == null ? Collections.singletonList(null)
                    : record.getDynamicObjectCollection(entry);
            for (DynamicObject row : scopes) {
                if (matches(record, entry, row, filters)) {
                    DynamicObject flat = new DynamicObject();
                    for (String[] column : columns) {
                        List<Object> found = values(record, entry, row, column[0]);
                        flat.set(column[column.length - 1], found.isEmpty() ? null : found.get(0));
                    }
                    rows.add(flat);
                }
            }
        }
        return rows;
    }
}
