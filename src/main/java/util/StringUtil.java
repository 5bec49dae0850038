package util;

/**
 * String joining helpers.
 */
public class StringUtil {

    /**
     * Joins two texts into a new string, e.g. "image" and "/*" give "image/*".
     */
    public static String concat(String first, String second) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        return builder.toString();
    }
}
