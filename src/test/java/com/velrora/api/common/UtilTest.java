/*
 * Pins down how Util builds signed request parameters. Values pair up name then value, and
 * incomplete or null pairs are dropped. A sig entry holds the SHA-1 hex of the kept pairs, joined
 * as a query string with SALT appended. It also checks GET URL building and a form body that keeps
 * repeated names, and the local sha1 helper recomputes each expected signature on its own.
 */
package com.velrora.api.common;

import com.squareup.okhttp.RequestBody;

import org.junit.Test;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UtilTest {

    private static final String SALT = "SIGNATURE_SALT_PLACEHOLDER";

    @Test
    public void createParameterKeepsCompletePairsInOrderAndSignsThem() throws Exception {
        // Trace: b=2 and a=1 are kept in order, skipped is dropped for its null value, and c keeps
        // the literal text null. The trailing odd has no value and is dropped. Signing
        // b=2&a=1&c=null plus SALT gives sig, which is placed last.
        Map<String, String> parameters = Util.createParameter("b", "2", "a", "1", "skipped", null, "c", "null", "odd");

        assertEquals(Arrays.asList("b", "a", "c", "sig"), Arrays.asList(parameters.keySet().toArray()));
        assertEquals("null", parameters.get("c"));
        assertEquals(sha1("b=2&a=1&c=null" + SALT), parameters.get("sig"));
    }

    @Test
    public void createParameterWithoutACompletePairHasNoSignature() {
        assertTrue(Util.createParameter("key", null, "odd").isEmpty());
        assertNull(Util.createParameter((String[]) null));
    }

    @Test
    public void sigValueLeavesOutBlankAndNullTextValues() throws Exception {
        // Unlike createParameter, which keeps the text null, this drops blank and NULL-text values
        // from the signed string. So b and c vanish and only a=1&d=4 is signed; with nothing left,
        // the result is null.
        assertEquals(sha1("a=1&d=4" + SALT), Util.getSigValueFromParameters("a", "1", "b", " ", "c", "NULL", "d", "4"));
        assertNull(Util.getSigValueFromParameters("a", "null"));
    }

    @Test
    public void buildGetUrlEncodesValuesAndDropsBlankOnes() throws Exception {
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        parameters.put("q", "a b&c");
        parameters.put("empty", "");
        parameters.put("n", "1");

        // q is form-encoded (space to +, & to %26) and the empty value is dropped. A trailing ? on
        // the base is reused rather than doubled, and an empty map leaves the URL as given.
        assertEquals("https://host/x/?q=a+b%26c&n=1", Util.buildGetURL("https://host/x/", parameters));
        assertEquals("https://host/x?q=a+b%26c&n=1", Util.buildGetURL("https://host/x?", parameters));
        assertEquals("https://host/x/", Util.buildGetURL("https://host/x/", Collections.<String, String>emptyMap()));
    }

    @Test
    public void requestBodyWithDuplicateNamesKeepsEveryPairAndSignsLast() throws Exception {
        RequestBody body = Util.createRequestBodyWithDuplicateParameterNames(new String[]{"id", "1", "id", "2", "x", null});

        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        // Both id pairs survive and x is dropped for its null value; sig comes last, computed over
        // id=1&id=2 plus SALT.
        assertEquals("id=1&id=2&sig=" + sha1("id=1&id=2" + SALT), buffer.readUtf8());
        assertNull(Util.createRequestBodyWithDuplicateParameterNames(new String[0]));
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
