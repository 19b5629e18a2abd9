/*
 * True when the device runs API level 11 (HONEYCOMB) or newer.
 */
package app.velrora.com.util;

import android.os.Build;

public class BuildUtil {

    public static boolean hasHoneyComb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
