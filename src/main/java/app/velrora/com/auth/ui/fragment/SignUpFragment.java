/*
 * Drives the first sign-up screen: a native form whose fields are checked locally before a
 * registration request goes to SowtAuthService, plus Facebook, Twitter and Google Plus buttons.
 * Each social button fetches a profile and hands it to SocialSignUpFragment through
 * displaySocialFragment with a network id of 1, 2 or 3. Twitter takes two service round trips
 * whose results arrive as subscribed events, with a web view activity in between that returns the
 * verifier through onActivityResult. The loading dialog is shown and hidden around every
 * asynchronous step, and the host SignUpActivity supplies the Facebook client, the fallback
 * location and a sign-out-social flag.
 */
package app.velrora.com.auth.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import app.velrora.com.auth.ui.activity.SignUpActivity;
import app.velrora.com.auth.util.AccountUtil;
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

public class SignUpFragment extends GooglePlusBaseFragment {
    public static final String TAG = SignUpFragment.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to route the Twitter web view result. Results
     * with other codes only reach the active Facebook Session.
     */
    private static final int REQUEST_CODE_TWITTER_AUTH = 1;
    @InjectView(R.id.name)
    FloatLabeledEditText name;
    @InjectView(R.id.username)
    FloatLabeledEditText username;
    @InjectView(R.id.email)
    FloatLabeledEditText email;
    @InjectView(R.id.password)
    FloatLabeledEditText password;
    @InjectView(R.id.plus_sign_up_button)
    Button plus_sign_up_button;
    /**
     * Set when the Twitter verifier arrives so that onResume shows the loading dialog.
     * onActivityResult is delivered before the fragment resumes, so the dialog is deferred to
     * there.
     */
    boolean needToShowLoadingDialog = false;
    /**
     * Set when the Twitter web view is canceled, so that onResume makes sure no loading dialog
     * stays up after the user backs out.
     */
    private boolean needToHideLoadingDialogFromOnActivityResult = false;
    /**
     * First Facebook step: after login it requests the ID, EMAIL, NAME and LOCATION profile
     * fields, whose result goes to onFacebookProfileLoadedListener. Every failure path only hides
     * the dialog.
     */
    private OnLoginListener mOnFacebookLoginListener = new OnLoginListener() {
        @Override
        public void onLogin() {
            // Callbacks can arrive after the fragment is detached, when getActivity would be null;
            // in that case nothing is done.
            if (isAdded()) {
                SimpleFacebook simpleFacebook = ((SignUpActivity) getActivity()).getSimpleFacebook();
                if (simpleFacebook == null) {
                    hideLoading();
                } else {
                    Profile.Properties properties = new Profile.Properties.Builder()
                            .add(Profile.Properties.ID)
                            .add(Profile.Properties.EMAIL)
                            .add(Profile.Properties.NAME)
                            .add(Profile.Properties.LOCATION).build();
                    simpleFacebook.getProfile(properties, onFacebookProfileLoadedListener);
                }
            }
        }

        @Override
        public void onNotAcceptingPermissions(Permission.Type type) {
            hideLoading();
        }

        @Override
        public void onThinking() {
            // The dialog is shown only while the fragment is resumed, so callbacks that reach a
            // paused fragment skip it.
            if (isResumed()) {
                showLoading();
            }
        }

        @Override
        public void onException(Throwable throwable) {
            hideLoading();
        }

        @Override
        public void onFail(String s) {
            hideLoading();
        }
    };
    /**
     * Second Facebook step, which turns the loaded profile into the social sign-up form. A null
     * profile just ends with the dialog hidden and no navigation.
     */
    private OnProfileListener onFacebookProfileLoadedListener = new OnProfileListener() {
        @Override
        public void onComplete(Profile response) {
            super.onComplete(response);
            Logger.logError("onFacebookProfileLoadedListener", "onComplete");
            hideLoading();
            if (response != null) {
                String email = response.getEmail();
                String name = response.getName();
                String id = response.getId();
                // Location is optional in the profile, so its name is read only when present. A
                // null here later falls back to the activity's location.
                String location = response.getLocation() == null ? null : response.getLocation().getName();
                // Facebook gives no username, so null is passed, and 1 marks the profile as coming
                // from Facebook.
                displaySocialFragment(email, name, null, id, location, 1);
            }
        }

        @Override
        public void onException(Throwable throwable) {
            super.onException(throwable);
            Logger.logError("onFacebookProfileLoadedListener", "onException" + throwable);
            hideLoading();
        }

        @Override
        public void onFail(String reason) {
            super.onFail(reason);
            Logger.logError("onFacebookProfileLoadedListener", "onFail" + reason);
            hideLoading();
        }

        @Override
        public void onThinking() {
            super.onThinking();
            if (isResumed()) {
                showLoading();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_signup, container, false);
        ButterKnife.inject(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook session sees every result first, whatever the request code, so that its
        // login flow can complete.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
        }
        switch (requestCode) {
            case REQUEST_CODE_TWITTER_AUTH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Relies on the web view activity returning the oauth_verifier extra in
                        // data along with RESULT_OK.
                        String oauthVerifier = data.getStringExtra("oauth_verifier");
                        needToShowLoadingDialog = true;
                        // Starts the second Twitter round trip; its answer arrives in
                        // onTwitterAccessTokenSet.
                        getTwitterAccessToken(oauthVerifier);
                        break;
                    case Activity.RESULT_CANCELED:
                        needToHideLoadingDialogFromOnActivityResult = true;
                        break;
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Google Plus sign-up is hidden on devices without Play Services, while the other buttons
        // stay.
        if (!PlusUtil.supportsGooglePlayServices(getActivity())) {
            plus_sign_up_button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needToShowLoadingDialog) {
            needToShowLoadingDialog = false;
            showLoading();
        }
        if (needToHideLoadingDialogFromOnActivityResult) {
            needToHideLoadingDialogFromOnActivityResult = false;
            hideLoading();
        }
    }

    @Subscribe
    public void onTwitterAuthorizationUrl(TwitterAuthorizationUrlResult result) {
        hideLoading();
        if (result != null && !result.hasError()) {
            String authorizationUrl = result.getAuthorizationUrl();
            Intent i = TwitterAuthWebViewActivity.createIntent(getActivity(), authorizationUrl);
            startActivityForResult(i, REQUEST_CODE_TWITTER_AUTH);
        }
    }

    @Subscribe
    public void onTwitterAccessTokenSet(TwitterAccessTokenResult result) {
        hideLoading();
        if (result.hasError()) {
            Toast.makeText(getActivity(), "Error occur ", Toast.LENGTH_SHORT).show();
        } else {
            User user = result.getCurrentLoggedInUser();
            // Twitter gives no email, so null is passed. The screen name becomes the username, the
            // numeric id is turned into a string, and 2 marks the profile as coming from Twitter.
            displaySocialFragment(null, user.getName(), user.getScreenName(), Long.toString(user.getId()), user.getLocation(), 2);
        }
    }

    /**
     * First Twitter round trip: asks TwitterAuthenticationService for an authorization URL, which
     * is answered in onTwitterAuthorizationUrl.
     */
    private void startTwitterAuthProcess() {
        showLoading();
        Intent i = new Intent(TwitterAuthenticationService.ACTION_AUTHENTICATION_URL, null, getActivity(), TwitterAuthenticationService.class);
        getActivity().startService(i);
    }

    private void getTwitterAccessToken(String oauthVerifier) {
        Intent i = new Intent(TwitterAuthenticationService.ACTION_ACCESS_TOKEN, null, getActivity(), TwitterAuthenticationService.class);
        i.putExtra("oauth_verifier", oauthVerifier);
        getActivity().startService(i);
    }

    /**
     * Single handler for the four buttons, dispatched on the view id. Each social path clears old
     * field errors and hides the keyboard around starting its flow.
     */
    @OnClick({R.id.plus_sign_up_button, R.id.facebook_signup, R.id.twitter_signup, R.id.signup})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plus_sign_up_button:
                startGoogleSignClickEvent();
                clearErrorFromUIEditText();
                UIUtil.hideKeyboard(getActivity());
                break;
            case R.id.twitter_signup:
                startTwitterAuthProcess();
                clearErrorFromUIEditText();
                UIUtil.hideKeyboard(getActivity());
                break;
            case R.id.facebook_signup:
                clearErrorFromUIEditText();
                UIUtil.hideKeyboard(getActivity());
                SimpleFacebook simpleFacebook = ((SignUpActivity) getActivity()).getSimpleFacebook();
                // Without a Facebook client from the activity, the click does nothing.
                if (simpleFacebook != null) {
                    simpleFacebook.login(mOnFacebookLoginListener);
                }
                break;
            case R.id.signup:
                doNativeSignUp();
                break;
        }
    }

    /**
     * Opens the social form prefilled from a profile, replacing a blank location (for example a
     * null from Facebook) with the activity's user location. The form replaces the content
     * container and goes on the back stack so that Back returns here. executePendingTransactions
     * applies the swap at once rather than later.
     */
    private void displaySocialFragment(String email, String name, String username, String userSocialId,
                                       String location, int socialNetworkId) {
        String userLocation = StringUtils.isBlank(location) ? ((SignUpActivity) getActivity()).getUserLocation() : location;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.content, SocialSignUpFragment.newInstance(socialNetworkId, userSocialId,
                userLocation, username, name, email), SocialSignUpFragment.TAG);
        ft.addToBackStack(null);
        ft.commit();
        manager.executePendingTransactions();
    }

    /**
     * Checks every field before deciding, so all failing fields show their errors together. The
     * name must be non-blank after trimming. The username must be non-blank and at least 5
     * characters after trimming, so "  abcd " becomes "abcd", length 4, and fails. The email must
     * be non-blank and pass AccountUtil.isValidEmail. The password must be at least 8 characters
     * and is not trimmed.
     */
    private void doNativeSignUp() {
        clearErrorFromUIEditText();
        UIUtil.hideKeyboard(getActivity());
        boolean errorOccur = false;
        String name = this.name.getTextString().trim();
        if (StringUtils.isBlank(name)) {
            errorOccur = true;
            this.name.setErrorResource(R.string.error_empty_filed);
        }
        String username = this.username.getTextString().trim();
        if (StringUtils.isBlank(username)) {
            errorOccur = true;
            this.username.setErrorResource(R.string.error_empty_filed);
        } else if (username.length() < 5) {
            errorOccur = true;
            this.username.setErrorResource(R.string.error_username_length);
        }
        String email = this.email.getTextString().trim();
        if (StringUtils.isBlank(email)) {
            errorOccur = true;
            this.email.setErrorResource(R.string.error_empty_filed);
        } else if (!AccountUtil.isValidEmail(email)) {
            errorOccur = true;
            this.email.setErrorResource(R.string.error_email_invalid);
        }
        String password = this.password.getTextString();
        if (password.length() < 8) {
            errorOccur = true;
            this.password.setErrorResource(R.string.error_password_length);
        }
        if (!errorOccur) {
            String location = ((SignUpActivity) getActivity()).getUserLocation();
            UIUtil.hideKeyboard(getActivity());
            showLoading();
            // Native accounts are sent with network id 0 and no social id.
            Intent i = SowtAuthService.createRegistrationIntent(getActivity(), 0, null,
                    location, name, password, email, username);
            getActivity().startService(i);
        }
    }

    public void clearErrorFromUIEditText() {
        name.setError(null);
        username.setError(null);
        email.setError(null);
        password.setError(null);
    }

    /**
     * Both dialog helpers do nothing once the fragment is detached, because getActivity would then
     * be null.
     */
    private void hideLoading() {
        if (isAdded()) {
            UIUtil.hideLoadingDialog(getActivity().getSupportFragmentManager());
        }
    }

    private void showLoading() {
        if (isAdded()) {
            UIUtil.showLoadingDialog(getActivity(), getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        // When the activity asks for a social sign-out, every social session is dropped before the
        // base onStart runs. The flag itself is cleared only in the Google Plus callbacks below.
        if (disconnectSocial()) {
            SocialUtil.disconnectAllSocial(getActivity(), null);
        }
        super.onStart();
    }

    private boolean disconnectSocial() {
        return ((SignUpActivity) getActivity()).shouldSignOutSocialMedia();
    }

    private void clearDisconnectSocialFlag() {
        ((SignUpActivity) getActivity()).setSignOutSocialMedia(false);
    }

    /**
     * A connection made while the sign-out flag is set is used only to sign out of Google Plus and
     * clear the flag. Otherwise the current person and the account name fill the social form with
     * network id 3, and a null person ends the flow quietly.
     */
    @Override
    protected void googlePlusConnected() {
        if (disconnectSocial()) {
            clearDisconnectSocialFlag();
            PlusUtil.signOutGooglePlus(getGoogleApiClient());
        } else {
            Person loggedInPerson = Plus.PeopleApi.getCurrentPerson(getGoogleApiClient());
            if (loggedInPerson != null) {
                String socialId = loggedInPerson.getId();
                String username = loggedInPerson.getNickname();
                String location = loggedInPerson.getCurrentLocation();
                String personName = loggedInPerson.getDisplayName();
                String email = Plus.AccountApi.getAccountName(getGoogleApiClient());
                displaySocialFragment(email, personName, username, socialId, location, 3);
            }
        }
    }

    /**
     * Disconnect and cancel also clear the flag, so the next connection goes on to sign-up.
     */
    @Override
    protected void googlePlusDisConnected() {
        if (disconnectSocial()) {
            clearDisconnectSocialFlag();
        }
    }

    @Override
    protected void onGooglePlusConnectCanceled() {
        if (disconnectSocial()) {
            clearDisconnectSocialFlag();
        }
    }
}
