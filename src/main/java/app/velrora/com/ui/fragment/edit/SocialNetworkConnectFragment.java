/*
 * A settings screen where the user links or unlinks Facebook, Twitter and Google Plus. Tapping a
 * row checks that network's current state rather than the switch: a linked account is logged out
 * or cleared, and an unlinked one starts a login. invalidateSocialMediaButtons sets the switches
 * from each provider's state on resume and after each change. A Facebook login fetches the profile
 * and sends a connect request with its id. For Twitter, a service is asked for an authorization
 * URL and the result arrives as a bus event. A web view activity then returns a verifier, and the
 * access token result comes back as a second bus event, which leads to the connect request. Google
 * Plus sign-in goes through the base class, which calls back into googlePlusConnected and
 * googlePlusDisConnected.
 */
package app.velrora.com.ui.fragment.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.velrora.com.R;
import app.velrora.com.auth.twitter.TwitterAuthWebViewActivity;
import app.velrora.com.auth.twitter.TwitterAuthenticationService;
import app.velrora.com.auth.twitter.beans.TwitterAccessTokenResult;
import app.velrora.com.auth.twitter.beans.TwitterAuthorizationUrlResult;
import app.velrora.com.auth.ui.fragment.GooglePlusBaseFragment;
import app.velrora.com.auth.util.PlusUtil;
import app.velrora.com.bus.BusUtil;
import app.velrora.com.ui.activity.SocialNetworkConnectSettingsActivity;
import app.velrora.com.util.SocialUtil;
import app.velrora.com.util.UIUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.velrora.api.model.User;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.request.SocialConnectRequest;
import com.squareup.otto.Subscribe;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.List;

import org.jraf.android.backport.switchwidget.Switch;

public class SocialNetworkConnectFragment extends GooglePlusBaseFragment {

    @InjectView(R.id.facebook_switch)
    Switch facebookSwitch;

    @InjectView(R.id.google_plus_switch)
    Switch googlePlusSwitch;

    @InjectView(R.id.twitter_switch)
    Switch twitterSwitch;

    @InjectViews({R.id.google_plus, R.id.plus_divider})
    List<View> mGooglePlusUI;


    public static final String TAG = SocialNetworkConnectFragment.class.getSimpleName();

    /**
     * onActivityResult matches this code to the result of the Twitter web view started in
     * onTwitterAuthorizationUrl.
     */
    private static final int REQUEST_CODE_TWITTER_AUTH = 1;

    @OnClick({R.id.facebook, R.id.twitter, R.id.google_plus})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.facebook: {

                // The branch follows the Facebook session's login state, not the switch's checked
                // state.
                if (getSocialActivity().getSimpleFacebook().isLogin()) {
                    getSocialActivity().getSimpleFacebook().logout(new OnLogoutListener() {
                        @Override
                        public void onLogout() {
                            try {
                                // Logging out also turns Facebook auto-share off before the
                                // switches are refreshed.
                                SocialUtil.setFacebookAutoShare(getActivity(), false);
                                invalidateSocialMediaButtons();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onThinking() {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }

                        @Override
                        public void onFail(String s) {

                        }
                    });
                } else {
                    getSocialActivity().getSimpleFacebook().login(new OnLoginListener() {
                        @Override
                        public void onLogin() {
                            // Nothing happens when the login completes after the fragment has been
                            // detached.
                            if (isAdded()) {
                                invalidateSocialMediaButtons();
                                try {
                                    // The dialog stays up while the profile is fetched. Complete,
                                    // exception and fail each hide it, and so does an exception
                                    // thrown by getProfile itself, but onThinking leaves it shown.
                                    showLoadingDialog();
                                    getSocialActivity().getSimpleFacebook().getProfile(new OnProfileListener() {
                                        @Override
                                        public void onComplete(Profile response) {
                                            super.onComplete(response);
                                            if (isAdded()) {
                                                hideLoadingDialog();
                                                // The Facebook profile id is the social id sent to
                                                // the server.
                                                connectSocial(SocialConnectRequest.CONNECT_VIA_FACEBOOK, response.getId());
                                            }
                                        }

                                        @Override
                                        public void onException(Throwable throwable) {
                                            super.onException(throwable);
                                            if (isAdded()) {
                                                hideLoadingDialog();
                                            }
                                        }

                                        @Override
                                        public void onFail(String reason) {
                                            super.onFail(reason);
                                            if (isAdded()) {
                                                hideLoadingDialog();
                                            }
                                        }

                                        @Override
                                        public void onThinking() {
                                            super.onThinking();
                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    hideLoadingDialog();
                                }
                            }
                        }

                        @Override
                        public void onNotAcceptingPermissions(Permission.Type type) {

                        }

                        @Override
                        public void onThinking() {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }

                        @Override
                        public void onFail(String reason) {

                        }
                    });
                }
                break;
            }
            case R.id.twitter: {

                // A stored token counts as linked. Unlinking only clears the token stored on the
                // device, and no request is sent from here.
                if (SocialUtil.isTwitterAccessTokenStored(getActivity())) {
                    SocialUtil.clearTwitterAccessToken(getActivity());
                    invalidateSocialMediaButtons();
                } else {
                    // The dialog stays up until onTwitterAuthorizationUrl hides it when the URL
                    // result arrives.
                    UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
                    Intent i = new Intent(getActivity(), TwitterAuthenticationService.class);
                    i.setAction(TwitterAuthenticationService.ACTION_AUTHENTICATION_URL);
                    getActivity().startService(i);
                }
                break;
            }
            case R.id.google_plus: {
                // After either branch, the base class reports the outcome through
                // googlePlusConnected or googlePlusDisConnected, which refresh the switches.
                if (PlusUtil.isUserLoggedInGooglePlus(getGoogleApiClient())) {
                    PlusUtil.signOutGooglePlus(getGoogleApiClient());
                } else {
                    startGoogleSignClickEvent();
                }
                break;
            }
        }
    }

    /**
     * This flag is set in onActivityResult when a Twitter verifier arrives. onResume, which runs
     * after onActivityResult, clears it and shows the dialog. onTwitterAccessTokenSet hides the
     * dialog again.
     */
    boolean needToShowLoadingDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        switch (requestCode) {
            case REQUEST_CODE_TWITTER_AUTH:
                // Only RESULT_OK is handled. A cancelled web view just returns, and the dialog was
                // already hidden when the URL arrived.
                switch (responseCode) {
                    case Activity.RESULT_OK: {
                        // The verifier is passed on to the service, which exchanges it for the
                        // access token reported in onTwitterAccessTokenSet.
                        String oauthVerifier = intent.getStringExtra("oauth_verifier");
                        needToShowLoadingDialog = true;
                        Intent i = new Intent(getActivity(), TwitterAuthenticationService.class).setAction(TwitterAuthenticationService.ACTION_ACCESS_TOKEN);
                        i.putExtra("oauth_verifier", oauthVerifier);
                        getActivity().startService(i);
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_social_network_connect, container, false);
        ButterKnife.inject(this, root);
        return root;
    }

    private SocialNetworkConnectSettingsActivity getSocialActivity() {
        return (SocialNetworkConnectSettingsActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidateSocialMediaButtons();
        // On devices without Google Play services support, the Google Plus row and its divider are
        // hidden together.
        if (!PlusUtil.supportsGooglePlayServices(getActivity())) {
            changeGooglePlusUIVisibility(false);
        } else {
            changeGooglePlusUIVisibility(true);
        }

        if (needToShowLoadingDialog) {
            needToShowLoadingDialog = false;
            showLoadingDialog();
        }

    }

    private void changeGooglePlusUIVisibility(boolean show) {
        for (View item : mGooglePlusUI) {
            item.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * This does nothing while the fragment is not added. Otherwise each switch is set from that
     * provider's own state, not from any earlier tap.
     */
    private void invalidateSocialMediaButtons() {
        if (isAdded()) {
            twitterSwitch.setChecked(SocialUtil.isTwitterAccessTokenStored(getActivity()));
            facebookSwitch.setChecked(getSocialActivity().getSimpleFacebook().isLogin());
            googlePlusSwitch.setChecked(PlusUtil.isUserLoggedInGooglePlus(getGoogleApiClient()));
        }
    }

    /**
     * spiceManager comes from the base class, and the request is executed with a null listener, so
     * its outcome never reaches this screen. Exceptions thrown here, such as from reading the
     * stored user, are only printed.
     */
    private void connectSocial(int connectVia, String socialId) {
        try {
            User user = UserPrefUtil.getUser(getActivity());
            spiceManager.execute(new SocialConnectRequest(user.getAccessToken(), user.getId(),
                    socialId, connectVia), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showLoadingDialog() {
        UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
    }

    private void hideLoadingDialog() {
        UIUtil.hideLoadingDialog(getChildFragmentManager());
    }

    @Override
    protected boolean enableBusRegistration() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The app bus is registered only between onStart and onStop, so the two Twitter result
        // handlers run only while the fragment is started.
        BusUtil.getAppBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusUtil.getAppBus().unregister(this);
    }

    /**
     * This hides the dialog that onResume showed for the verifier. On success, the Twitter user id
     * is sent as a decimal string, for example 12345L becomes "12345", and the switches are
     * refreshed.
     */
    @Subscribe
    public void onTwitterAccessTokenSet(TwitterAccessTokenResult result) {
        hideLoadingDialog();
        if (result.hasError()) {
            Toast.makeText(getActivity(), "Error occur ", Toast.LENGTH_SHORT).show();
        } else {
            connectSocial(SocialConnectRequest.CONNECT_VIA_TWITTER, Long.toString(result.getCurrentLoggedInUser().getId()));
            invalidateSocialMediaButtons();
        }
    }

    @Subscribe
    public void onTwitterAuthorizationUrl(TwitterAuthorizationUrlResult result) {
        hideLoadingDialog();
        // A null or failed result does nothing more, and since the dialog is already hidden the
        // user can tap Twitter again.
        if (result != null && !result.hasError()) {
            String authorizationUrl = result.getAuthorizationUrl();
            Intent i = TwitterAuthWebViewActivity.createIntent(getActivity(), authorizationUrl);
            startActivityForResult(i, REQUEST_CODE_TWITTER_AUTH);
        }
    }

    /**
     * A Google Plus disconnect turns Plus auto-share off, and googlePlusConnected turns it back
     * on.
     */
    @Override
    protected void googlePlusDisConnected() {
        invalidateSocialMediaButtons();
        SocialUtil.setPlusAutoShare(getActivity(),false);
    }

    @Override
    protected void googlePlusConnected() {
        invalidateSocialMediaButtons();
        SocialUtil.setPlusAutoShare(getActivity(), true);
    }

    @Override
    protected void onGooglePlusConnectCanceled() {

    }
}
