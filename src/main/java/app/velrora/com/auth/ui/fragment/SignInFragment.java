/*
 * Sign-in screen that offers username and password plus Facebook, Twitter and Google+, and each
 * route ends in a SowtAuthService sign-in intent. Facebook uses the SimpleFacebook login and then
 * a profile request for the id. Twitter asks TwitterAuthenticationService for an authorization
 * URL, gets a verifier from a web view, and asks the service again for the user. Google+ arrives
 * through the base class's connect callback. Answers come back as bus events; the loading dialog
 * is shown when a flow starts and hidden on the failure paths.
 */
package app.velrora.com.auth.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import app.velrora.com.R;
import app.velrora.com.auth.service.SowtAuthService;
import app.velrora.com.auth.twitter.TwitterAuthWebViewActivity;
import app.velrora.com.auth.twitter.TwitterAuthenticationService;
import app.velrora.com.auth.twitter.beans.TwitterAccessTokenResult;
import app.velrora.com.auth.twitter.beans.TwitterAuthorizationUrlResult;
import app.velrora.com.auth.ui.activity.SignInActivity;
import app.velrora.com.auth.util.PlusUtil;
import app.velrora.com.util.SocialUtil;
import app.velrora.com.util.UIUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.Session;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.caltebex.network.logger.Logger;
import com.velrora.api.util.StringUtils;
import com.squareup.otto.Subscribe;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import twitter4j.User;

public class SignInFragment extends GooglePlusBaseFragment {

    public static final String TAG = SignInFragment.class.getSimpleName();
    /**
     * Package-private so the injector in this package can set it; it is valid only between
     * onCreateView and onDestroyView.
     */
    @InjectView(R.id.username)
    FloatLabeledEditText username;
    @InjectView(R.id.password)
    FloatLabeledEditText password;
    /**
     * Request code for the Twitter web view; onActivityResult reads the verifier only under this
     * code.
     */
    private static final int REQUEST_CODE_TWITTER_AUTH = 1;


    /**
     * Second Facebook step: the profile request returns the user id, which becomes a network-1
     * social sign-in. The isAdded checks drop callbacks that arrive after the fragment has left
     * its activity.
     */
    OnProfileListener onFacebookProfileLoadedListener = new OnProfileListener() {


        @Override
        public void onComplete(final Profile response) {

            super.onComplete(response);
            if (!isAdded()) return;
            Logger.logError("onFacebookProfileLoadedListener", "onComplete");
            if (response != null)
                doSocialSignIn(response.getId(), 1);
            else hideLoading();

        }


        @Override
        public void onException(final Throwable throwable) {
            super.onException(throwable);
            if (!isAdded()) return;
            hideLoading();
        }


        @Override
        public void onFail(final String reason) {
            super.onFail(reason);
            if (!isAdded()) return;
            hideLoading();
        }


        @Override
        public void onThinking() {
            super.onThinking();
            // Unlike the other callbacks, this one requires the fragment to be resumed before the
            // dialog is shown.
            if (!isResumed()) return;
            showLoading();
        }

    };


    /**
     * First Facebook step: after login it requests a profile limited to the "id" property.
     */
    OnLoginListener mOnLoginListener = new OnLoginListener() {

        @Override
        public void onLogin() {
            if (!isAdded()) return;
            Logger.logError("onLogin", "onLogin");
            SimpleFacebook simpleFacebook = (((SignInActivity) getActivity()).getSimpleFacebook());
            // Without a SimpleFacebook instance the flow stops and the dialog closes.
            if (simpleFacebook == null)
                hideLoading();
            else {
                Profile.Properties properties = new Profile.Properties.Builder().add("id").build();
                simpleFacebook.getProfile(properties, onFacebookProfileLoadedListener);
            }
        }


        @Override
        public void onNotAcceptingPermissions(final Permission.Type type) {
            if (!isAdded()) return;
            hideLoading();
        }


        @Override
        public void onThinking() {
            if (!isAdded()) return;
            showLoading();
        }


        @Override
        public void onException(final Throwable throwable) {
            if (!isAdded()) return;
            hideLoading();
        }


        @Override
        public void onFail(final String s) {
            if (!isAdded()) return;
            hideLoading();
        }

    };
    @InjectView(R.id.plus_sign_in_button)
    Button plus_sign_in_button;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fr_signin, container, false);
        ButterKnife.inject(this, root);
        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without Play services the Google+ button is removed from the layout.
        if (!PlusUtil.supportsGooglePlayServices(getActivity())) {
            plus_sign_in_button.setVisibility(View.GONE);

        }

    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The active Facebook Session also receives every result, whatever its request code.
        if (Session.getActiveSession() != null)
            Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
        switch (requestCode) {

            case REQUEST_CODE_TWITTER_AUTH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The web view returns the verifier under "oauth_verifier"; the
                        // access-token request starts at once, and the dialog is deferred through
                        // the flag.
                        final String oauthVerifier = data.getStringExtra("oauth_verifier");
                        // onActivityResult runs before onResume, so the dialog is shown from
                        // onResume rather than here.
                        this.needToShowLoading = true;
                        getTwitterAccessToken(oauthVerifier);

                        break;
                    case Activity.RESULT_CANCELED:
                        // A cancel likewise defers closing the dialog to onResume; any other
                        // result code leaves both flags unchanged.
                        needToHideLoadingDialogFromOnActivityResult = true;
                        break;
                }
                break;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Each flag is cleared before it is acted on, so one result shows or hides the dialog only
        // once.
        if (needToShowLoading) {
            needToShowLoading = false;
            showLoading();
        }
        if (needToHideLoadingDialogFromOnActivityResult) {
            needToHideLoadingDialogFromOnActivityResult = false;
            hideLoading();
        }
    }

    /**
     * Set by onActivityResult and consumed by the next onResume.
     */
    private boolean needToHideLoadingDialogFromOnActivityResult = false;
    boolean needToShowLoading = false;

    @Subscribe
    public void onTwitterAuthorizationUrl(final TwitterAuthorizationUrlResult result) {
        // Closes the dialog opened by getTwitterAuthorizationUrl; a null or failed result ends the
        // Twitter flow here.
        hideLoading();
        if (result == null || result.hasError())
            return;
        final String authorizationUrl = result.getAuthorizationUrl();
        // Started from the fragment, so the answer returns to this fragment's onActivityResult
        // with REQUEST_CODE_TWITTER_AUTH.
        Intent i = TwitterAuthWebViewActivity.createIntent(getActivity(), authorizationUrl);
        startActivityForResult(i, REQUEST_CODE_TWITTER_AUTH);
    }


    @Subscribe
    public void onTwitterUserLoaded(final TwitterAccessTokenResult result) {
        // On success the numeric Twitter id becomes the social id text, for example 12345 becomes
        // "12345", sent as network 2; the dialog stays up until the sign-in outcome closes it.
        if (result.hasError()) {
            Toast.makeText(getActivity(), "Error occur ", Toast.LENGTH_SHORT).show();
            hideLoading();
        } else {
            User user = result.getCurrentLoggedInUser();
            String socialId = Long.toString(user.getId());
            doSocialSignIn(socialId, 2);
        }
    }


    private void getTwitterAuthorizationUrl() {
        showLoading();
        // The Twitter service is started with the step's action; its answer arrives as
        // TwitterAuthorizationUrlResult.
        Intent i = new Intent(TwitterAuthenticationService.ACTION_AUTHENTICATION_URL, null, getActivity(), TwitterAuthenticationService.class);
        getActivity().startService(i);
    }


    /**
     * Second Twitter service call, which carries the web view's verifier under "oauth_verifier";
     * the answer arrives as TwitterAccessTokenResult.
     */
    private void getTwitterAccessToken(final String oauthVerifier) {

        Intent i = new Intent(TwitterAuthenticationService.ACTION_ACCESS_TOKEN, null, getActivity(), TwitterAuthenticationService.class);
        i.putExtra("oauth_verifier", oauthVerifier);
        getActivity().startService(i);
    }


    @OnClick({R.id.facebook_signin, R.id.plus_sign_in_button, R.id.twitter_signin, R.id.signin, R.id.forgetPassword})
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.facebook_signin:
                // Facebook does nothing when the activity holds no SimpleFacebook instance.
                final SimpleFacebook simpleFacebook = ((SignInActivity) getActivity()).getSimpleFacebook();
                if (simpleFacebook != null) {
                    clearErrorFromUIEditText();
                    UIUtil.hideKeyboard(getActivity());
                    simpleFacebook.login(mOnLoginListener);
                }
                break;
            // The social branches clear field errors and hide the keyboard themselves; native
            // sign-in does this inside doNativeSignIn.
            case R.id.plus_sign_in_button:
                startGoogleSignClickEvent();
                clearErrorFromUIEditText();
                UIUtil.hideKeyboard(getActivity());

                break;

            case R.id.twitter_signin:
                getTwitterAuthorizationUrl();
                clearErrorFromUIEditText();
                UIUtil.hideKeyboard(getActivity());

                break;
            case R.id.signin:
                doNativeSignIn();

                break;
            case R.id.forgetPassword:
                // Opens the password-reset page in a browser; any failure here, such as no app
                // able to view it, is ignored.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/forgot_password"));
                    startActivity(browserIntent);
                } catch (Exception ex) {

                }
                break;
        }

    }


    /**
     * socialNetworkId picks the provider (1 Facebook, 2 Twitter, 3 Google+). socialId is that
     * provider's user id.
     */
    private void doSocialSignIn(final String socialId, final int socialNetworkId) {
        UIUtil.hideKeyboard(getActivity());
        clearErrorFromUIEditText();
        Logger.logError("doSocialSignIn", "doSocialSignIn");

        // Username and password stay null for social sign-ins; the provider is identified only by
        // network id and social id.
        final Intent intent = SowtAuthService.createSignInIntent(getActivity(), socialNetworkId, socialId, null, null);

        getActivity().startService(intent);

    }


    private void doNativeSignIn() {
        clearErrorFromUIEditText();

        // Every rule is checked before deciding, so several fields can show errors at once.
        // Example: "abc" and "1234567" mark both fields, while "alice" and "12345678" pass, since
        // 5 and 8 characters are the minimums.
        boolean errorOccur = false;
        // get username and password
        final String username = this.username.getTextString().trim();
        // check for empty filed

        if (StringUtils.isBlank(username)) {
            errorOccur = true;
            this.username.setErrorResource(R.string.error_empty_filed);
        } else if (username.length() < 5) {
            errorOccur = true;
            this.username.setErrorResource(R.string.error_username_length);
        }
        final String password = this.password.getTextString();
        if (password.length() < 8) {
            errorOccur = true;
            this.password.setErrorResource(R.string.error_password_length);
        }
        if (!errorOccur) {
            // make sign in request
            UIUtil.hideKeyboard(getActivity());
            showLoading();
            // Network id -1 with a null social id marks a native sign-in.
            final Intent i = SowtAuthService.createSignInIntent(getActivity(), -1, null, username, password);
            getActivity().startService(i);
        }
    }


    /**
     * Removes validation errors from both fields before each new attempt.
     */
    public void clearErrorFromUIEditText() {
        username.setError(null);
        password.setError(null);
    }


    /**
     * Both helpers go through the activity's fragment manager, so the fragment must be attached
     * when they run.
     */
    private void showLoading() {
        UIUtil.showLoadingDialog(getActivity(), getActivity().getSupportFragmentManager());
    }


    private void hideLoading() {
        UIUtil.hideLoadingDialog(getActivity().getSupportFragmentManager());
    }


    @Override
    protected void googlePlusDisConnected() {

    }


    @Override
    protected void googlePlusConnected() {
        // After a Google+ connection, the current person's id is sent as network 3; if there is no
        // person, nothing is sent and no dialog was opened.
        final Person loggedInPerson = Plus.PeopleApi.getCurrentPerson(getGoogleApiClient());
        if (loggedInPerson != null) {
            doSocialSignIn(loggedInPerson.getId(), 3);

        }

    }


    @Override
    protected void onGooglePlusConnectCanceled() {
    }


    /**
     * Handles the event SignInActivity posts after a failed sign-in by disconnecting the social
     * providers through the activity and this fragment's Google client.
     */
    @Subscribe
    public void disconnectAllSocial(DisconnectSocialListener newEvent) {
        SocialUtil.disconnectAllSocial(getActivity(), getGoogleApiClient());
        Logger.logError("disconnectAllSocial", "");
    }

}
