/*
 * Shares one static Jackson ObjectMapper that reads a lone JSON value where an array is expected,
 * and reads an empty string as a null object.
 */
package com.velrora.api.common;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ParsingUtil {
    private static final ObjectMapper mapper = new ObjectMapper();
    static {
        mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
    }

    public static ObjectMapper getMapper() {
        return mapper;
    }

}
