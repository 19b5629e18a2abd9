package com.velrora.api.util;

/**
 * The same text checks as the network library's StringUtils (isBlank).
 */
public class StringUtils extends com.caltebex.network.util.StringUtils {
}
