package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' connection result. SIGN_IN_REQUIRED is resolved by the
 * account picker: starting it picks the account of the stand-in profile, and the picker's activity
 * result comes back to the activity under the given request code.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

    private final int errorCode;
    private final Context context;

    public ConnectionResult(int errorCode, Context context) {
        this.errorCode = errorCode;
        this.context = context;
    }

    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED;
    }

    /**
     * The account is marked chosen before the picker even starts, and a plain action intent is
     * sent, where Play services sends the resolution's own pending intent.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!hasResolution()) throw new IntentSender.SendIntentException("No resolution for " + errorCode);
        GoogleApiClient.setAccountChosen(context, true);
        activity.startActivityForResult(new Intent(ACTION_CHOOSE_ACCOUNT), requestCode);
    }
}
