/*
 * Inflates fr_auth and forwards taps on its two buttons to the hosting
 * SowtAccountAuthenticatorActivity, which handles the navigation.
 */
package app.velrora.com.auth.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.velrora.com.R;
import app.velrora.com.auth.ui.activity.SowtAccountAuthenticatorActivity;

/**
 * First screen of SowtAccountAuthenticatorActivity: leads to sign-in or sign-up.
 */
public class AuthFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_auth, container, false);
        root.findViewById(R.id.signin).setOnClickListener(this);
        root.findViewById(R.id.signup).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the host to be a SowtAccountAuthenticatorActivity; any other host
        // throws ClassCastException.
        SowtAccountAuthenticatorActivity activity = (SowtAccountAuthenticatorActivity) getActivity();
        // Only signin and signup carry this listener, so any tap that is not signin means signup.
        if (v.getId() == R.id.signin) {
            activity.startLoginActivity();
        } else {
            activity.startRegistrationActivity();
        }
    }
}
