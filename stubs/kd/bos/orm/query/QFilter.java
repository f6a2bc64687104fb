// Stand-in for the platform's QFilter: one condition on a property path, tested by the stand-in store.
package kd.bos.orm.query;

import java.util.Collection;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    /** Whether a value found at the property passes; "100" and 100L count as equal. */
    public boolean test(Object found) {
        if (QCP.in.equals(cp)) {
            for (Object item : (Collection<?>) value) {
                if (same(item, found)) {
                    return true;
                }
            }
            return false;
        }
        return same(value, found);
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : b != null && a.toString().equals(b.toString());
    }
}
