package com.caltebex.network.util;

/**
 * Text checks that accept null. Because of trim, leading and trailing whitespace is ignored, so "
 * null " also passes the second check.
 */
public class StringUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String string) {
        return string == null || string.trim().length() == 0;
    }

    /**
     * Like isBlank, but also true for the text "null" in any case, which the server sends for
     * missing values.
     */
    public static boolean isBlankOrNullStringHardCoded(String string) {
        return isBlank(string) || "null".equalsIgnoreCase(string.trim());
    }
}
