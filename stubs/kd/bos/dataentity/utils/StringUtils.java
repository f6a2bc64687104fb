// Stand-in for the platform's StringUtils: hands on to commons-lang3.
package kd.bos.dataentity.utils;

public class StringUtils {

    public static boolean equals(CharSequence a, CharSequence b) {
        return org.apache.commons.lang3.StringUtils.equals(a, b);
    }

    public static boolean isNotBlank(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isNotBlank(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(text);
    }
}
