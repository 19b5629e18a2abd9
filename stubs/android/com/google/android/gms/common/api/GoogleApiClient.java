/*
 * Whether connect succeeds rests only on a flag in the app's shared preferences, which outlives
 * the client and the process. onConnectionSuspended is never called, unlike with Play services,
 * which reports a lost service connection through it.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' client (Play services is a program on the device and is not
 * served). It connects once the user has picked an account through ConnectionResult's resolution;
 * until then, or after Plus.AccountApi.clearDefaultAccount, connecting fails with
 * SIGN_IN_REQUIRED. Callbacks arrive on the main looper, as with the real client.
 */
public class GoogleApiClient {

    private static final String PREFS = "gms_standin";
    private static final String KEY_ACCOUNT_CHOSEN = "account_chosen";

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Dropped when disconnect() came first.
                if (!connecting) return;
                connecting = false;
                if (isAccountChosen(context)) {
                    connected = true;
                    callbacks.onConnected(null);
                } else {
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, context));
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public static boolean isAccountChosen(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ACCOUNT_CHOSEN, false);
    }

    public static void setAccountChosen(Context context, boolean chosen) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ACCOUNT_CHOSEN, chosen).commit();
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        /**
         * The stand-in serves the Plus API alone, so the requested APIs and scopes change nothing.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks, failedListener);
        }
    }
}
