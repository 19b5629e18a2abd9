/*
 * Wipes every entry in the push_data preferences file.
 */
package app.velrora.com.gcm;

import android.content.Context;

/**
 * Push data kept on the device for the signed-in user, dropped on logout.
 */
public class PushDataUtil {

    private static final String PREF_NAME = "push_data";

    public static void clear(Context context) {
        // commit writes synchronously, so the data is gone when clear returns.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
