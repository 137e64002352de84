/*
 * Fixed limits for message elements and small bracket and space strings, grouped in nested classes
 * and referenced by name.
 */
package zoho.duk.apikit.cliq.util;

public class CliqConstants {
    public static class Message {
        public final static int BUTTON_LABEL_MAX_LENGTH = 20;
        public final static int TABLE_COLUMN_MAX_LIMIT = 50;
        public final static int TABLE_ROW_MAX_LIMIT = 50;
        public final static int LIST_ELEMENT_MAX_LIMIT = 50;
        public final static int IMAGE_ELEMENT_MAX_LIMIT = 25;
        public final static int LABEL_ELEMENT_MAX_LIMIT = 50;
    }

    /**
     * Single-character strings for building bracketed text separated by spaces.
     */
    public static class Strings {
        public final static String LEFT_SQ_BRACKET = "[";
        public final static String RIGHT_SQ_BRACKET = "]";
        public final static String BLANK_SPACE = " ";
    }
}
