/*
 * Wraps the Play services calls for Google+: an availability check, a client builder with the Plus
 * API and login scope, a connected test and sign-out. Callers keep the client they build and pass
 * it back to the other helpers.
 */
package app.velrora.com.auth.util;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

/**
 * Google+ sign-in helpers over the Play services client.
 */
public class PlusUtil
{

    /**
     * Without Play services on the device, the Google+ buttons are hidden and no client is made.
     */
    public static boolean supportsGooglePlayServices(Context context)
    {
        // Any status other than SUCCESS, including an update being required, counts as
        // unavailable.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }


    public static GoogleApiClient createClient(Context context, GoogleApiClient.ConnectionCallbacks callbacks,
                                               GoogleApiClient.OnConnectionFailedListener failedListener)
    {
        return new GoogleApiClient.Builder(context, callbacks, failedListener)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
    }


    public static boolean isUserLoggedInGooglePlus(GoogleApiClient client)
    {
        // A null client, or one still connecting, counts as signed out.
        return client != null && client.isConnected();
    }


    /**
     * Forgets the chosen account and connects again; that connection fails until the user signs
     * in anew, which tells the client's owner that Google+ is disconnected.
     */
    public static void signOutGooglePlus(GoogleApiClient client)
    {
        // A client that is not connected is left untouched.
        if (isUserLoggedInGooglePlus(client))
        {
            Plus.AccountApi.clearDefaultAccount(client);
            // Disconnect then connect: the new connection has no default account, so it fails and
            // its owner's onConnectionFailed runs.
            client.disconnect();
            client.connect();
        }
    }
}
