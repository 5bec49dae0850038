package common;

/**
 * StringBuilder helpers.
 */
public class TextBuilder {

    /**
     * A builder that starts with the given text, ready for more appends.
     */
    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
