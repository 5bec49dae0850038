package util;

/**
 * StringBuilder helpers for text built from a fixed start.
 */
public class PrefixUtil {

    /**
     * Joins two texts into a new string.
     */
    public static String concat(String first, String second) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * A builder holding both texts, ready for more appends, e.g. "zh" and "-" before the country.
     */
    public static StringBuilder newBuilder(String first, String second) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        return builder;
    }

    /**
     * Appends every part to the builder in order.
     */
    public static void appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
    }
}
