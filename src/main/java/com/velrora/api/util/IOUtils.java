/*
 * Holds one static stream helper, which buffers every byte before it decodes.
 */
package com.velrora.api.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // A 10,000-byte stream is read as 4096, 4096 and 1808 bytes, and then -1 ends the
            // loop.
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Because decoding waits until the loop ends, a UTF-8 character split across two
            // chunks still comes out whole.
            return out.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }
}
