package helper;

/**
 * StringBuilder helpers for text built from a fixed start.
 */
public class PrefixUtil {

    /**
     * A builder that starts with the given text, ready for more appends.
     */
    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }

    /**
     * Joins a prefix, a number and a suffix, e.g. "Sound (", 2, ")" gives "Sound (2)".
     */
    public static String concat(String prefix, int value, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
