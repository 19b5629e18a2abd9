package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check: the stand-in services are always
 * installed.
 */
public class GooglePlayServicesUtil {

    /**
     * Always SUCCESS here, whatever the device holds.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
