/*
 * Lets the user find friends through the address book, Facebook, Twitter or Google+, and send
 * Facebook invites. Each click is routed by view id: a network first gets the user signed in or
 * authorized, then a spiceManager request returns id strings. A non-empty list opens
 * FindFriendsResultActivity, while an empty one shows a toast. Twitter authorization runs through
 * TwitterAuthenticationService, whose replies come back on the app bus, plus a web view started
 * for result. Google+ sign-in finishes in the base class callbacks and is matched to the click by
 * waitingForPlusLogin.
 */
package app.velrora.com.ui.fragment.main;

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
import app.velrora.com.spice.friendslist.AddressBookRequest;
import app.velrora.com.spice.friendslist.FacebookFriendsListRequest;
import app.velrora.com.spice.friendslist.GooglePlusCirclesRequest;
import app.velrora.com.spice.friendslist.TwitterFollowersRequest;
import app.velrora.com.ui.activity.FindFriendsResultActivity;
import app.velrora.com.ui.activity.MainActivity;
import app.velrora.com.util.SocialUtil;
import app.velrora.com.util.UIUtil;
import app.velrora.com.util.Util;

import butterknife.ButterKnife;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.caltebex.network.logger.Logger;
import com.squareup.otto.Subscribe;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnNewPermissionsListener;

import icepick.Icicle;

import java.util.List;

public class AddFriendsFragment extends GooglePlusBaseFragment {

    public static final String TAG = AddFriendsFragment.class.getSimpleName();

    /**
     * Set when a Google+ click had to start sign-in first, so googlePlusConnected knows to fetch
     * circles once the connection arrives; it is saved with the instance state so it survives the
     * fragment being recreated meanwhile.
     */
    @Icicle
    boolean waitingForPlusLogin;

    /**
     * Request code for the Twitter authorization web view; onActivityResult acts only on results
     * carrying this code.
     */
    private static final int REQUEST_CODE_TWITTER_AUTH = 1;

    /**
     * Google+ button and its divider, hidden as a group when Google Play services are not
     * supported; null outside the view's lifetime because onDestroyView resets it.
     */
    @InjectViews({R.id.plus_divider, R.id.google_plus})
    List<View> plusViews;

    /**
     * Set when a Twitter verifier comes back in onActivityResult; onResume then shows the loading
     * dialog, since activity results are delivered before the fragment is resumed.
     */
    boolean needToShowLoadingDialog = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_add_friends, container, false);
        // Injection has to happen here, before onActivityCreated iterates plusViews.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Clears plusViews so the old views are not held after the view hierarchy is gone.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Google+ entries only appear when Google Play services are available on the device.
        if (PlusUtil.supportsGooglePlayServices(getActivity())) {
            changePlusVisibility(true);
        } else {
            changePlusVisibility(false);
        }
    }

    private void changePlusVisibility(boolean show) {
        // Needs the injected list, so it is only valid between onCreateView and onDestroyView.
        for (View v : plusViews) {
            v.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick({R.id.address_book, R.id.invite_facebook, R.id.twitter, R.id.facebook, R.id.google_plus})
    public void onClick(View v) {
        // The host activity must be a MainActivity, otherwise this cast throws on any click; the
        // same SimpleFacebook instance is captured by the listeners below.
        final SimpleFacebook mSimpleFacebook = ((MainActivity) getActivity())
                .getSimpleFacebook();
        switch (v.getId()) {
            case R.id.address_book:
                fireAddressBookList();
                break;
            case R.id.facebook:
                // Three paths: if logged in with the friends permission, the list is fetched at
                // once. If logged in without it, that permission is requested first. If not logged
                // in, login runs and the list is fetched on success.
                if (mSimpleFacebook.isLogin()) {
                    if (Util.isUserFriendPermissionGranted(mSimpleFacebook)) {
                        fireFacebookFriendList(mSimpleFacebook.getSession());
                    } else {
                        requestFacebookFriendPermission(mSimpleFacebook);
                    }
                } else {
                    // login listener
                    final OnLoginListener onLoginListener = new OnLoginListener() {
                        @Override
                        public void onLogin() {
                            // After login the friend list is fetched directly, without the
                            // permission check used on the already-logged-in path.
                            fireFacebookFriendList(mSimpleFacebook.getSession());
                        }

                        @Override
                        public void onNotAcceptingPermissions(Permission.Type type) {
                            // Any outcome other than a successful login dismisses the progress
                            // dialog shown by onThinking.
                            hideLoading();
                        }

                        @Override
                        public void onThinking() {
                            // show progress to the user while login is happening
                            showLoading(getString(R.string.login_with_facebook));
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            hideLoading();
                        }

                        @Override
                        public void onFail(String reason) {
                            hideLoading();
                        }
                    };
                    mSimpleFacebook.login(onLoginListener);
                }
                break;
            case R.id.twitter:
                // A stored access token skips authorization; otherwise the OAuth flow starts and
                // ends in fireTwitterFriendList via onTwitterAccessTokenSet.
                if (SocialUtil.isTwitterAccessTokenStored(getActivity())) {
                    fireTwitterFriendList();
                } else {
                    startTwitterAuthProcess();
                }
                break;
            case R.id.google_plus:
                GoogleApiClient googleApiClient = getGoogleApiClient();
                if (googleApiClient.isConnected()) {
                    fireGooglePlusGetCircles();
                } else {
                    // Remembered so that the later googlePlusConnected callback, rather than this
                    // click, issues the circles request.
                    waitingForPlusLogin = true;
                    startGoogleSignClickEvent();
                }
                break;
            case R.id.invite_facebook:
                // Without a SimpleFacebook instance the invite click does nothing.
                if (mSimpleFacebook != null) {
                    mSimpleFacebook.invite("I invite you to use Sowt", new OnInviteListener() {
                        // Completion and cancellation need no reaction; only failures are
                        // reported, through an error display or a stack trace.
                        @Override
                        public void onComplete(List<String> invitedFriends, String requestId) {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onFail(String reason) {
                            UIUtil.showError(getActivity(), reason);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            if (throwable != null) {
                                throwable.printStackTrace();
                            }
                        }
                    }, null);
                }
                break;
        }
    }

    private void fireAddressBookList() {
        // No dialog is shown before this request, but both callbacks still call hideLoading.
        spiceManager.execute(new AddressBookRequest(getActivity()),
                new RequestListener<List<String>>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // Callbacks can arrive after the fragment has been detached, when
                        // getActivity() would be null, so they return early.
                        if (!isAdded()) return;
                        hideLoading();
                        UIUtil.showError(getActivity(), spiceException);
                    }

                    @Override
                    public void onRequestSuccess(List<String> ids) {
                        if (!isAdded()) return;
                        hideLoading();
                        if (isListEmpty(ids)) {
                            showToast(R.string.empty_address_book);
                        } else {
                            startActivity(FindFriendsResultActivity.createFindAddressBookFriends(
                                    getActivity(), ids));
                        }
                    }
                });
    }

    private void fireTwitterFriendList() {
        // Any dialog already up, such as one from the Twitter steps, is replaced by one with the
        // followers message.
        hideLoading();
        showLoading(getString(R.string.dialog_loading_twitter_followers));
        spiceManager.execute(new TwitterFollowersRequest(getActivity()),
                new RequestListener<List<String>>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        if (!isAdded()) return;
                        hideLoading();
                        UIUtil.showError(getActivity(), spiceException);
                    }

                    @Override
                    public void onRequestSuccess(List<String> ids) {
                        if (!isAdded()) return;
                        hideLoading();
                        if (isListEmpty(ids)) {
                            showToast(R.string.empty_twitter_followers);
                        } else {
                            startActivity(FindFriendsResultActivity.createFindTwitterFriends(
                                    getActivity(), ids));
                        }
                    }
                });
    }

    private void showToast(int id) {
        Toast.makeText(getActivity(), id, Toast.LENGTH_LONG).show();
    }

    /**
     * Null and empty are treated alike, so both lead to the empty-list toast. For example, null
     * and [] give true, while ["a"] gives false.
     */
    private static boolean isListEmpty(List<String> ids) {
        return ids == null || ids.isEmpty();
    }

    /**
     * The session comes from SimpleFacebook right after login, after the friends permission is
     * granted, or when both already hold.
     */
    private void fireFacebookFriendList(Session session) {
        hideLoading();
        showLoading(getString(R.string.dialog_loading_facebook_friend_list));
        spiceManager.execute(new FacebookFriendsListRequest(session),
                new RequestListener<List<String>>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        if (!isAdded()) return;
                        hideLoading();
                        UIUtil.showError(getActivity(), spiceException);
                    }

                    @Override
                    public void onRequestSuccess(List<String> ids) {
                        if (!isAdded()) return;
                        hideLoading();
                        if (isListEmpty(ids)) {
                            showToast(R.string.empty_facebook_friends);
                        } else {
                            Logger.logDebug("ids from facebook book", ids.toString());
                            startActivity(FindFriendsResultActivity.createFindFacebookFriends(
                                    getActivity(), ids));
                        }
                    }
                });
    }

    private void fireGooglePlusGetCircles() {
        GoogleApiClient googleApiClient = getGoogleApiClient();
        // Checked again because googlePlusConnected also calls this; when the client is not
        // connected, the call does nothing.
        if (googleApiClient.isConnected()) {
            hideLoading();
            showLoading(getString(R.string.dialog_loading_plus_circles));
            spiceManager.execute(new GooglePlusCirclesRequest(getGoogleApiClient()),
                    new RequestListener<List<String>>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            if (!isAdded()) return;
                            hideLoading();
                            UIUtil.showError(getActivity(), spiceException);
                        }

                        @Override
                        public void onRequestSuccess(List<String> ids) {
                            if (!isAdded()) return;
                            hideLoading();
                            if (isListEmpty(ids)) {
                                showToast(R.string.empty_google_plus_people);
                            } else {
                                startActivity(FindFriendsResultActivity.createFindGooglePlusFriends(
                                        getActivity(), ids));
                            }
                        }
                    });
        }
    }


    /**
     * Used only by the Twitter authorization steps, which show the dialog without a message.
     */
    private void showLoading() {
        UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
    }

    private void showLoading(String msg) {
        UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager(), msg);
    }

    private void hideLoading() {
        UIUtil.hideLoadingDialog(getChildFragmentManager());
    }

    private void requestFacebookFriendPermission(final SimpleFacebook mSimpleFacebook) {
        // Only USER_FRIENDS is requested, the permission that Util.isUserFriendPermissionGranted
        // looks for.
        final Permission[] permissions = new Permission[]{
                Permission.USER_FRIENDS
        };
        mSimpleFacebook.requestNewPermissions(permissions, true, new OnNewPermissionsListener() {
            @Override
            public void onSuccess(String accessToken) {
                // Once granted, the list is fetched with the session from the same SimpleFacebook
                // instance.
                if (!isAdded()) return;
                fireFacebookFriendList(mSimpleFacebook.getSession());
            }

            @Override
            public void onNotAcceptingPermissions(Permission.Type type) {
            }

            @Override
            public void onThinking() {
                if (!isAdded()) return;
                showLoading(getString(R.string.dialog_loading_facebook_friend_list));
            }

            @Override
            public void onException(Throwable t) {
                if (!isAdded()) return;
            }

            @Override
            public void onFail(String reason) {
                if (!isAdded()) return;
            }
        });
    }

    /**
     * Returns false; this fragment registers on the app bus itself in onCreate and unregisters in
     * onDestroy.
     */
    @Override
    protected boolean enableBusRegistration() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before showing, so the dialog appears on this resume only and not on
        // every later one.
        if (needToShowLoadingDialog) {
            needToShowLoadingDialog = false;
            showLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Twitter authorization result is handled; a cancel ends the flow, with the
        // earlier dialog already hidden by onTwitterAuthorizationUrl.
        switch (requestCode) {
            case REQUEST_CODE_TWITTER_AUTH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The web view activity returns the verifier in the oauth_verifier extra,
                        // which is sent back to the service in the next step.
                        String oauth_verifier = data.getStringExtra("oauth_verifier");
                        needToShowLoadingDialog = true;
                        getTwitterAccessToken(oauth_verifier);
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering from onCreate to onDestroy keeps bus replies reaching the fragment while its
        // view is gone or another activity, such as the Twitter web view, covers it.
        BusUtil.getAppBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtil.getAppBus().unregister(this);
    }

    /**
     * First bus reply of the Twitter flow: it dismisses the dialog from startTwitterAuthProcess
     * and, if a URL came back without error, opens it in the web view; a null or failed result
     * just ends the flow.
     */
    @Subscribe
    public void onTwitterAuthorizationUrl(TwitterAuthorizationUrlResult result) {
        hideLoading();
        if (result != null && !result.hasError()) {
            String authorizationUrl = result.getAuthorizationUrl();
            Intent i = TwitterAuthWebViewActivity.createIntent(getActivity(), authorizationUrl);
            startActivityForResult(i, REQUEST_CODE_TWITTER_AUTH);
        }
    }

    /**
     * Last bus reply of the Twitter flow: on success the followers are fetched, and on error a
     * short toast is shown.
     */
    @Subscribe
    public void onTwitterAccessTokenSet(TwitterAccessTokenResult result) {
        hideLoading();
        if (result.hasError()) {
            Toast.makeText(getActivity(), "Error occur ", Toast.LENGTH_SHORT).show();
        } else {
            fireTwitterFriendList();
        }
    }

    @Override
    protected void googlePlusDisConnected() {

    }

    @Override
    protected void googlePlusConnected() {
        // Connections not started by a Google+ click are ignored; the flag is cleared before
        // fetching so a repeated connect callback does not fetch again.
        if (waitingForPlusLogin) {
            waitingForPlusLogin = false;
            fireGooglePlusGetCircles();
        }
    }

    @Override
    protected void onGooglePlusConnectCanceled() {
        // A cancelled sign-in drops the pending request, so a later connection does not fetch
        // circles unasked.
        waitingForPlusLogin = false;
    }

    private void startTwitterAuthProcess() {
        // This dialog stays up until onTwitterAuthorizationUrl hides it.
        showLoading();
        // The Twitter service with the step's action; the reply arrives on the app bus.
        Intent i = new Intent(TwitterAuthenticationService.ACTION_AUTHENTICATION_URL, null, getActivity(), TwitterAuthenticationService.class);
        getActivity().startService(i);
    }

    private void getTwitterAccessToken(String oauth_verifier) {
        // Second service step: the verifier goes out with ACTION_ACCESS_TOKEN, and the outcome
        // arrives in onTwitterAccessTokenSet.
        Intent i = new Intent(TwitterAuthenticationService.ACTION_ACCESS_TOKEN, null, getActivity(), TwitterAuthenticationService.class);
        i.putExtra("oauth_verifier", oauth_verifier);
        getActivity().startService(i);
    }
}
