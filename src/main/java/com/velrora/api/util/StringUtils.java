package com.velrora.api.util;

public class StringUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlink(String string) {
        return string == null || string.trim().length() == 0;
    }
}
