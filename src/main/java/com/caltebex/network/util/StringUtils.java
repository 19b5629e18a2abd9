package com.caltebex.network.util;

public class StringUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlink(String string) {
        return string == null || string.trim().length() == 0;
    }

    /**
     * Like isBlink, but also true for the text "null" in any case, which the server sends for
     * missing values.
     */
    public static boolean isBlinkOrNullStringHardCoded(String string) {
        return isBlink(string) || "null".equalsIgnoreCase(string.trim());
    }
}
