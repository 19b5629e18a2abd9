/*
 * Builds signed request parameters, GET query strings and form bodies for the HTTP calls.
 * Parameters arrive as a flat varargs list of alternating names and values. The signing methods
 * join the accepted pairs as name=value with "&", append a fixed salt string and take the SHA-1
 * hex of the result as sig. createRequestBody(String...) chains createParameter into the map-based
 * form builder, so that body carries the sig field too.
 */
package com.velrora.api.common;

import com.caltebex.network.util.StringUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.Map;

public class Util {
    /**
     * The LinkedHashMap keeps insertion order. A pair with a null name or null value is left out
     * of both the map and the signed string, and so is a trailing name that has no value. Example:
     * ("a","1","b",null,"c") gives {a=1} plus a sig computed over "a=1" and the salt.
     */
    public static Map<String, String> createParameter(String... parameters) {
        final Map<String, String> result;
        final int length;
        if (parameters == null) {
            return null;
        } else {
            length = parameters.length;
            result = new LinkedHashMap<String, String>(length / 2 < 0 ? 0 : length / 2);
        }
        StringBuilder s = new StringBuilder();
        String delimiter = "";
        // Walks two entries per step, so index i is always a name and i + 1 its value.
        for (int i = 0; i < length; i += 2) {
            if (i + 1 < length && parameters[i] != null && parameters[i + 1] != null) {
                result.put(parameters[i], parameters[i + 1]);
                s.append(delimiter).append(parameters[i]).append("=").append(parameters[i + 1]);
                delimiter = "&";
            }
        }
        // Signing happens only when at least one pair was kept. A null array returns null, while
        // an empty or all-skipped array returns an empty map with no sig.
        if (s.length() > 0) {
            s.append("SIGNATURE_SALT_PLACEHOLDER");
            // A repeated name keeps only its last value in the map, but every occurrence is in the
            // signed string. An input pair named "sig" is replaced by the computed value.
            result.put("sig", stringToSHA1(s.toString()));
        }

        return result;
    }

    /**
     * Signs like createParameter, but leaves out pairs that isBlankOrNullStringHardCoded rejects;
     * returns null if nothing is signed.
     */
    public static String getSigValueFromParameters(String... parameters) {
        final String result;
        if (parameters == null) {
            return null;
        } else {
            final int length = parameters.length;
            Map<String, String> resultMap = new LinkedHashMap<String, String>(length / 2 < 0 ? 0 : length / 2);
            StringBuilder s = new StringBuilder();
            String delimiter = "";
            for (int i = 0; i < length; i += 2) {
                // Unlike createParameter, this drops any pair that the check rejects, not only
                // nulls, so the two methods can sign different strings for the same input.
                if (i + 1 < length && !StringUtils.isBlankOrNullStringHardCoded(parameters[i]) && !StringUtils.isBlankOrNullStringHardCoded(parameters[i + 1])) {
                    resultMap.put(parameters[i], parameters[i + 1]);
                    s.append(delimiter).append(parameters[i]).append("=").append(parameters[i + 1]);
                    delimiter = "&";
                }
            }
            if (s.length() > 0) {
                s.append("SIGNATURE_SALT_PLACEHOLDER");
                // For pairs that both filters keep, this equals the sig that createParameter
                // stores.
                result = stringToSHA1(s.toString());
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * This method is used to add parameters to a get request.
     */
    public static String buildGetURL(String baseUrl, Map<String, String> parameters)
            throws Exception {
        // The url comes back unchanged if parameters are null or empty or isBlank holds for
        // baseUrl.
        if (parameters != null && !parameters.isEmpty() && !com.velrora.api.util.StringUtils.isBlank(baseUrl)) {
            StringBuilder getRequest = new StringBuilder(baseUrl);

            // A url already ending in "?" gets no second one. A url that already has a query but
            // no trailing "?" still gets "?" appended.
            if (!baseUrl.endsWith("?")) {
                getRequest.append("?");
            }

            String delimiter = "";
            for (String key : parameters.keySet()) {
                // Blank values are dropped, and names and values are URL-encoded as UTF-8.
                // Example: {q="a b", x=""} on ".../s" gives ".../s?q=a+b".
                if (!com.velrora.api.util.StringUtils.isBlank(parameters.get(key))) {
                    getRequest.append(delimiter).append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(parameters.get(key), "UTF-8"));
                    delimiter = "&";
                }
            }

            // If every value was blank, the result is baseUrl followed by a bare "?".
            baseUrl = getRequest.toString();
        }
        return baseUrl;
    }

    /**
     * This method is used for creating a request body for regular requests.
     */
    public static RequestBody createRequestBody(Map<String, String> parameters) {
        final RequestBody requestBody;
        // A null map gives a null body. Null values are skipped and no sig is computed here, so
        // the body carries only whatever sig the map already holds.
        if (parameters == null) {
            return null;
        } else {
            FormEncodingBuilder builder = new FormEncodingBuilder();
            for (String key : parameters.keySet()) {
                if (parameters.get(key) != null) {
                    builder.add(key, parameters.get(key));
                }
            }
            requestBody = builder.build();
        }
        return requestBody;
    }

    /**
     * This method is used for creating a request body for regular requests.
     * Notice that this preserves duplicate parameter names.
     */
    public static RequestBody createRequestBodyWithDuplicateParameterNames(String[] parameters) {
        final RequestBody requestBody;
        // Returns null for an empty array too, whereas createParameter returns an empty map in
        // that case.
        if (parameters == null || parameters.length == 0) {
            return null;
        } else {
            final int length = parameters.length;
            StringBuilder s = new StringBuilder();
            String delimiter = "";
            // Pairs go straight into the form builder instead of a map, so every repeated name
            // reaches the body and counts toward the sig. If no pair is kept, an empty body
            // without sig is built.
            FormEncodingBuilder builder = new FormEncodingBuilder();
            for (int i = 0; i < length; i += 2) {
                if (i + 1 < length && parameters[i] != null && parameters[i + 1] != null) {
                    builder.add(parameters[i], parameters[i + 1]);
                    s.append(delimiter).append(parameters[i]).append("=").append(parameters[i + 1]);
                    delimiter = "&";
                }
            }
            if (s.length() > 0) {
                s.append("SIGNATURE_SALT_PLACEHOLDER");
                builder.add("sig", stringToSHA1(s.toString()));
            }
            requestBody = builder.build();
        }
        return requestBody;
    }

    public static RequestBody createRequestBody(String... parameters) {
        // Null varargs yield a null body, because createParameter returns null and the map
        // overload passes it on.
        return createRequestBody(createParameter(parameters));
    }

    /**
     * Hashes the string's UTF-8 bytes. On any exception it prints the stack trace and returns
     * null, and the map-based body then skips that null sig.
     */
    private static String stringToSHA1(String string) {
        String sha1 = null;
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            crypt.reset();
            crypt.update(string.getBytes("UTF-8"));
            sha1 = byteToHex(crypt.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sha1;
    }

    /**
     * Each byte becomes two lowercase hex digits; a negative byte such as -1 prints as "ff". A
     * 20-byte SHA-1 digest therefore yields 40 characters.
     */
    private static String byteToHex(final byte[] hash) {
        Formatter formatter = new Formatter();
        for (byte b : hash) {
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }
}
