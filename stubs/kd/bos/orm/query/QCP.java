// Stand-in for the platform's QCP: the compare operators a QFilter takes.
package kd.bos.orm.query;

public class QCP {
    public static final String equals = "=";
    /** The value is a collection; the filter holds when the property equals one of its items. */
    public static final String in = "in";
}
