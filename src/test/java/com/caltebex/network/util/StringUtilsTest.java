package com.caltebex.network.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StringUtilsTest {

    @Test
    public void blankMeansNullOrWhitespaceOnly() {
        assertTrue(StringUtils.isBlink(null));
        assertTrue(StringUtils.isBlink(" \t"));
        assertFalse(StringUtils.isBlink(" a "));
        assertTrue(com.velrora.api.util.StringUtils.isBlink(" "));
        assertFalse(com.velrora.api.util.StringUtils.isBlink("null"));
    }

    @Test
    public void nullTextFromTheServerCountsAsBlank() {
        assertTrue(StringUtils.isBlinkOrNullStringHardCoded("null"));
        assertTrue(StringUtils.isBlinkOrNullStringHardCoded(" NULL "));
        assertTrue(StringUtils.isBlinkOrNullStringHardCoded(""));
        assertFalse(StringUtils.isBlinkOrNullStringHardCoded("nullable"));
        assertFalse(StringUtils.isBlink("null"));
    }
}
