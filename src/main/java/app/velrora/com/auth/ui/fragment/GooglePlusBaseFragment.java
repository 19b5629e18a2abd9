/*
 * Runs the Google+ connection flow shared by screens that offer it, leaving subclasses only the
 * three outcome callbacks. A GoogleApiClient from PlusUtil connects in onStart and disconnects in
 * onStop. A failed connection is remembered; after a click, its resolution opens the account
 * picker, whose result either reconnects or cancels. The two flags survive recreation through
 * Icepick, so a sign-in started before the fragment was recreated continues afterwards.
 */
package app.velrora.com.auth.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import app.velrora.com.auth.util.PlusUtil;
import app.velrora.com.ui.fragment.BaseFragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import icepick.Icepick;
import icepick.Icicle;

/**
 * Base of the screens with a Google+ button. Its client connects while the fragment is started;
 * a click signs in through the account picker when needed. The picker is started from the host
 * activity, which hands the result on to this fragment (found by tag).
 */
public abstract class GooglePlusBaseFragment extends BaseFragment
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * onActivityResult ignores results that come back with any other request code.
     */
    private static final int REQUEST_CODE_PLUS_SIGN_IN = 9000;

    private GoogleApiClient mGoogleApiClient;
    /**
     * The latest failure, kept so that a click can resolve it; null until the first failure.
     */
    private ConnectionResult mConnectionResult;
    /**
     * Set by a click on a Google+ button and still set when the connection it leads to reaches
     * googlePlusConnected.
     */
    @Icicle
    protected boolean mSignInClicked;
    /**
     * Set while the account picker is open, so a failure meanwhile is not resolved again.
     */
    @Icicle
    boolean mIntentInProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags are restored before the client exists, so its first callbacks already see
        // them.
        Icepick.restoreInstanceState(this, savedInstanceState);
        mGoogleApiClient = PlusUtil.createClient(getActivity().getApplicationContext(), this, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without Play services the client never connects, so no connection callback arrives.
        if (PlusUtil.supportsGooglePlayServices(getActivity())) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    protected void startGoogleSignClickEvent() {
        // A click during a connection attempt is ignored; that attempt still reports to
        // onConnected or onConnectionFailed.
        if (!mGoogleApiClient.isConnecting()) {
            mSignInClicked = true;
            resolveSignInError();
        }
    }

    private void resolveSignInError() {
        // Does nothing when there is no failure yet or it has no resolution; mSignInClicked stays
        // set, so the next failure opens the picker.
        if (mConnectionResult != null && mConnectionResult.hasResolution()) {
            try {
                // Set before the picker starts, so a failure that arrives while it is open is
                // dropped by onConnectionFailed.
                mIntentInProgress = true;
                mConnectionResult.startResolutionForResult(getActivity(), REQUEST_CODE_PLUS_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                // The picker could not start: connect again for a fresh result.
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PLUS_SIGN_IN) {
            mIntentInProgress = false;
            // RESULT_OK means an account was chosen, so the client connects again with it; any
            // other result drops the click and tells the subclass.
            if (resultCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                mSignInClicked = false;
                onGooglePlusConnectCanceled();
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The subclass runs while mSignInClicked is still set, so it can tell a clicked sign-in
        // from an automatic reconnect.
        googlePlusConnected();
        mSignInClicked = false;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects at once after a suspension.
        mGoogleApiClient.connect();
    }

    /**
     * Without a click the failure means no account is signed in; after a click the picker opens.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failure that arrives while the picker is open is dropped, so the picker never starts
        // twice.
        if (mIntentInProgress) return;
        mConnectionResult = result;
        if (mSignInClicked) {
            resolveSignInError();
        } else {
            googlePlusDisConnected();
        }
    }

    protected abstract void googlePlusConnected();

    protected abstract void googlePlusDisConnected();

    protected abstract void onGooglePlusConnectCanceled();
}
