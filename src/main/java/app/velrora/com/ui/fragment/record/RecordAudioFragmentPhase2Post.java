/*
 * Second step of posting a recorded audio file: the user adds an optional image, a description of
 * up to 100 characters, hashtags, a place name and social auto-share choices, and executeRequest
 * uploads the post. The image, from camera or gallery, flows through ImageFetcher into imagePath
 * or galleryImageUri, which Icepick keeps across recreation. The location comes from a last known
 * fix or a single update and is turned into a name by a background SpiceManager request. Twitter
 * sign-in runs as a chain of service intents, bus events and an activity result, while Facebook
 * and Google+ use their SDK callbacks; each path ends by calling invalidateSocialMediaButtons.
 */
package app.velrora.com.ui.fragment.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.velrora.com.R;
import app.velrora.com.auth.twitter.TwitterAuthWebViewActivity;
import app.velrora.com.auth.twitter.TwitterAuthenticationService;
import app.velrora.com.auth.twitter.beans.TwitterAccessTokenResult;
import app.velrora.com.auth.twitter.beans.TwitterAuthorizationUrlResult;
import app.velrora.com.auth.ui.fragment.GooglePlusBaseFragment;
import app.velrora.com.auth.util.PlusUtil;
import app.velrora.com.bus.BusUtil;
import app.velrora.com.ui.activity.RecordingActivity;
import app.velrora.com.ui.activity.UserHashTagListActivity;
import app.velrora.com.util.DeleteAllAudioFilesInAppDirectory;
import app.velrora.com.util.ImageFetcher;
import app.velrora.com.util.LocationUtils;
import app.velrora.com.util.SharePostOnTwitterTask;
import app.velrora.com.util.SocialUtil;
import app.velrora.com.util.UIUtil;
import app.velrora.com.util.Util;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.caltebex.network.util.StringUtils;
import com.velrora.api.model.AddNewPost;
import com.velrora.api.model.User;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.SowtRequest;
import com.velrora.api.robospice.SowtSpiceService;
import com.velrora.api.robospice.request.AddNewPostRequest;
import com.velrora.api.robospice.request.SocialConnectRequest;
import com.squareup.otto.Subscribe;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.ListDialogFragment;

import icepick.Icepick;
import icepick.Icicle;

/**
 * Add title to the audio record
 */
public class RecordAudioFragmentPhase2Post extends GooglePlusBaseFragment
        implements RecordingPhase2, ImageFetcher.OnImagePicked, IListDialogListener, ISimpleDialogListener, LocationListener {
    public static final String TAG = RecordAudioFragmentPhase2Post.class.getSimpleName();

    /**
     * Argument key for the audio file path, written by newInstance and read back in
     * executeRequest.
     */
    private static final String ARG_AUDIO_FILE = "audio_file";

    /**
     * Request code for the hashtag picker started from onClick; onActivityResult appends its
     * result to the description.
     */
    private static final int REQUEST_CODE_PICK_TAG = 245;

    /**
     * Request code for the Twitter web authorization activity; a RESULT_OK answer carries the
     * oauth_verifier extra.
     */
    private static final int REQUEST_CODE_TWITTER_AUTH = 1;
    /**
     * Request code passed to the open-location-settings dialog and matched again in
     * onPositiveButtonClicked.
     */
    private static final int REQUEST_CODE_LOCATION = 24;

    /**
     * Upper bound enforced by the LengthFilter in onCreateView and shown as the denominator of the
     * counter text.
     */
    private static final int MAX_DESCRIPTION_CHARS = 100;

    @InjectView(R.id.image)
    ImageView image;
    @InjectView(R.id.text)
    EditText description;
    @InjectView(R.id.remaining_chars)
    TextView remaining_chars;
    @InjectView(R.id.location)
    TextView locationText;
    @InjectView(R.id.auto_share_twitter)
    ImageView mTwitterAutoShareImage;
    @InjectView(R.id.auto_share_plus)
    ImageView mPlusAutoShareImage;
    /**
     * The Google+ button is bound a second time as a plain View so onResume can hide it when
     * Google Play services are unsupported.
     */
    @InjectView(R.id.auto_share_plus)
    View plus_auto_share;
    @InjectView(R.id.auto_share_facebook)
    ImageView mFacebookAutoShareImage;

    /**
     * After any pick, at most one of galleryImageUri and imagePath is non-null, because each pick
     * callback clears the other. This lets onActivityCreated and executeRequest use the newest
     * choice.
     */
    @Icicle
    Uri galleryImageUri;
    @Icicle
    String imagePath;

    /**
     * Created in onActivityCreated with the restored imagePath. It starts camera and gallery
     * picks, so it must receive every activity result.
     */
    ImageFetcher imageFetcher;

    /**
     * Set when the location settings screen is opened and cleared on the next onResume; it is
     * saved with the instance state.
     */
    @Icicle
    boolean waitingForLocationSettingsToBeOpened;

    /**
     * Set when the Twitter verifier arrives in onActivityResult. The loading dialog is then shown
     * in onResume instead, and hidden again when the access-token event arrives.
     */
    boolean needToShowLoadingDialog;

    /**
     * Assigned only when a single location update is requested, so onStop removes updates only in
     * that case.
     */
    LocationManager mLocationManager;

    /**
     * Started in onStart and asked to stop in onStop. The upload, connectSocial and the
     * location-name lookup all run their requests through it.
     */
    private SpiceManager spiceManager = new SpiceManager(SowtSpiceService.class);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // State is restored before the ImageFetcher is built, so the fetcher receives the camera
        // path from before recreation.
        Icepick.restoreInstanceState(this, savedInstanceState);
        imageFetcher = new ImageFetcher(this, this, imagePath);

        // A camera path wins over a gallery uri. Normally only one of them is set, because each
        // pick clears the other.
        if (imagePath != null) {
            loadImagePath();
        } else if (galleryImageUri != null) {
            loadImageUri();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
        // This registration delivers the Twitter authorization-URL and access-token events to the
        // @Subscribe methods, so they are received only between onStart and onStop.
        BusUtil.getAppBus().register(this);
    }

    @Override
    public void onStop() {
        // Teardown mirrors onStart. Any pending single location update is dropped so it cannot
        // call back into a stopped fragment.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        BusUtil.getAppBus().unregister(this);
        super.onStop();
    }

    /**
     * Save the image (if available)
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists imagePath, galleryImageUri and waitingForLocationSettingsToBeOpened, so the
        // picked image and the settings flag survive recreation.
        Icepick.saveInstanceState(this, outState);
    }

    /**
     * Create new instance of {@link RecordAudioFragmentPhase2Post}
     * 
     * @param filePath
     * @return new instance of {@link RecordAudioFragmentPhase2Post}
     */
    public static RecordAudioFragmentPhase2Post newInstance(String filePath) {
        // The audio path travels in the arguments bundle, so it survives fragment recreation until
        // executeRequest reads it.
        RecordAudioFragmentPhase2Post fr = new RecordAudioFragmentPhase2Post();
        Bundle args = new Bundle(1);
        args.putString(ARG_AUDIO_FILE, filePath);
        fr.setArguments(args);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_new_post_phase_2, container, false);
        ButterKnife.inject(this, root);
        // Caps the description at MAX_DESCRIPTION_CHARS; the filter drops input beyond 100
        // characters.
        description.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_DESCRIPTION_CHARS)});
        // Only a fresh view starts with an empty counter. On recreation the counter is left to the
        // restored view state and to afterTextChanged.
        if (savedInstanceState == null) {
            remaining_chars.setText(null);
        }
        return root;
    }

    /**
     * Set text for the remaining characters
     * 
     * @param editable
     */
    @OnTextChanged(value = R.id.text, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        // Shows the number of characters typed over the maximum: 37 characters give "37/100", and
        // a null editable gives "0/100". Exceptions are printed and ignored, so a failed update
        // leaves the old text in place.
        try {
            remaining_chars.setText(new StringBuilder().append(editable == null ? 0 : editable.length()).append("/")
                    .append(MAX_DESCRIPTION_CHARS));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is only cleared here; nothing else in this class reads it.
        if (waitingForLocationSettingsToBeOpened) {
            waitingForLocationSettingsToBeOpened = false;
        }
        // Shows the dialog deferred from onActivityResult once the fragment is resumed, and clears
        // the flag so the dialog appears only once.
        if (needToShowLoadingDialog) {
            needToShowLoadingDialog = false;
            showLoadingDialog();
        }
        // Checked on every resume, so a change in Google Play services support since the last
        // pause is picked up.
        if (!PlusUtil.supportsGooglePlayServices(getActivity())) {
            plus_auto_share.setVisibility(View.GONE);
        } else {
            plus_auto_share.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Twitter access token is available. In other words, user has granted twitter application the permission for this
     * application to access twitter data
     * 
     * @param result
     */
    @Subscribe
    public void onTwitterAccessTokenSet(TwitterAccessTokenResult result) {
        // Last step of the Twitter sign-in chain, and it hides the dialog shown in onResume. On
        // success the Twitter user id is linked to the account, auto-share is switched on and the
        // icons are redrawn. On error only a toast is shown.
        hideLoadingDialog();
        if (result.hasError()) {
            Toast.makeText(getActivity(), "Error occur ", Toast.LENGTH_SHORT).show();
        } else {
            // Link the twitter account with the sowt user
            connectSocial(SocialConnectRequest.CONNECT_VIA_TWITTER, Long.toString(result.getCurrentLoggedInUser().getId()));
            SocialUtil.setTwitterAutoShare(getActivity(), true);
            invalidateSocialMediaButtons();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the injected view fields, so the fragment holds no views between onDestroyView
        // and a new onCreateView.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @OnClick({R.id.image, R.id.auto_share_twitter, R.id.auto_share_plus, R.id.auto_share_facebook, R.id.pick_tag,
            R.id.pick_image, R.id.pick_location})
    public void onClick(View view) {
        // The host is cast to RecordingActivity, which supplies the SimpleFacebook instance for
        // the Facebook case. Any other host activity fails this cast.
        final RecordingActivity activity = (RecordingActivity) getActivity();
        switch (view.getId()) {
            case R.id.image:
            case R.id.pick_image:
                // Tapping the preview or the pick button opens the same list dialog. The choice
                // returns through onListItemSelected, whose position order must match
                // R.array.pick_image_options.
                ListDialogFragment.createBuilder(getActivity(), getFragmentManager())
                        .setTitle(R.string.pick_image).setItems(R.array.pick_image_options)
                        .setCancelButtonText(R.string.cancel).setTargetFragment(this, 22).show();
                break;
            case R.id.pick_location:
                // If no provider is enabled, the settings dialog is shown and its positive button
                // reaches onPositiveButtonClicked; otherwise the lookup starts at once.
                if (!LocationUtils.isAnyLocationProviderEnabled(getActivity())) {
                    LocationUtils.showOpenLocationSettingsDialog(getActivity(), getFragmentManager(), this,
                            REQUEST_CODE_LOCATION);
                } else {
                    fillLocationText();
                }
                break;
            case R.id.pick_tag:
                Intent i = new Intent(getActivity(), UserHashTagListActivity.class);
                startActivityForResult(i, REQUEST_CODE_PICK_TAG);
                break;
            case R.id.auto_share_plus:
                // When the client is connected, a tap flips the stored auto-share setting.
                // Otherwise sign-in starts, and googlePlusConnected turns auto-share on once
                // sign-in succeeds.
                if (getGoogleApiClient().isConnected()) {
                    // You are already connected.
                    // You want to toggle the state of auto share
                    SocialUtil.setPlusAutoShare(getActivity(), !SocialUtil.isPlusAutoShareOn(getActivity()));
                    invalidateSocialMediaButtons();
                } else {
                    // You are not connected, tapping connects you to google plus
                    // You click at plus auto share means you want to auto share post to google plus
                    // So, turn on the plus auto share permission
                    startGoogleSignClickEvent();
                }
                break;
            case R.id.auto_share_facebook:
                // The first tap logs in to Facebook. After a successful login, auto-share is
                // turned on and the profile is fetched so its id can be linked through
                // connectSocial. When already logged in, a tap only flips the stored setting.
                if (!activity.getSimpleFacebook().isLogin()) {
                    // Tap to opt in in auto share facebook.
                    // So, turn on the facebook auto share permission
                    activity.getSimpleFacebook().login(new OnLoginListener() {

                        @Override
                        public void onNotAcceptingPermissions(Permission.Type type) {
                        }

                        @Override
                        public void onLogin() {
                            // Callbacks can arrive after the fragment is detached, so each one
                            // checks isAdded before touching getActivity or the dialog.
                            if (isAdded()) {
                                SocialUtil.setFacebookAutoShare(getActivity(), true);
                                invalidateSocialMediaButtons();
                                try {
                                    showLoadingDialog();
                                    activity.getSimpleFacebook().getProfile(new OnProfileListener() {
                                        @Override
                                        public void onComplete(Profile response) {
                                            super.onComplete(response);
                                            if (isAdded()) {
                                                hideLoadingDialog();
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
                        public void onException(Throwable throwable) {
                        }

                        @Override
                        public void onFail(String reason) {
                        }

                        @Override
                        public void onThinking() {
                        }
                    });
                } else {
                    // You are already logged in to facebook
                    // You click means, you want to toggle the state of auto facebook share
                    SocialUtil.setFacebookAutoShare(getActivity(), !SocialUtil.isFacebookAutoShareOn(getActivity()));
                    invalidateSocialMediaButtons();
                }
                break;
            case R.id.auto_share_twitter:
                // Without a stored token, a tap starts the sign-in chain: the service is asked for
                // an authorization URL, which arrives on the bus in onTwitterAuthorizationUrl,
                // where the loading dialog shown here is hidden.
                if (!SocialUtil.isTwitterAccessTokenStored(getActivity())) {
                    // Here you tap to TWITTER
                    // which means you have not granted this app permission to access your twitter account
                    // So, you need to grant the permission
                    showLoadingDialog();
                    Intent authUrlIntent = new Intent(getActivity(), TwitterAuthenticationService.class);
                    authUrlIntent.setAction(TwitterAuthenticationService.ACTION_AUTHENTICATION_URL);
                    getActivity().startService(authUrlIntent);
                } else {
                    // Grant permission already taken
                    // Here you tap to Twitter means you clicked to toggle the auto share twitter connection
                    // Set the twitter auto share settings to opposite value
                    SocialUtil.setTwitterAutoShare(getActivity(), !SocialUtil.isTwitterAutoShareOn(getActivity()));
                    invalidateSocialMediaButtons();
                }
                break;
        }
    }

    /**
     * Authorizatio url of twitter
     * 
     * @param result
     */
    @Subscribe
    public void onTwitterAuthorizationUrl(TwitterAuthorizationUrlResult result) {
        // Opens the web view for the authorization URL; its result comes back in onActivityResult
        // under REQUEST_CODE_TWITTER_AUTH. A null or failed result only hides the dialog.
        hideLoadingDialog();
        if (result != null) {
            if (!result.hasError()) {
                String authorizationUrl = result.getAuthorizationUrl();
                Intent i = TwitterAuthWebViewActivity.createIntent(getActivity(), authorizationUrl);
                startActivityForResult(i, REQUEST_CODE_TWITTER_AUTH);
            }
        }
    }

    /**
     * Uses the last known location when there is one. Otherwise it asks for a single fix,
     * preferring GPS over the network provider, and the answer arrives in onLocationChanged. If no
     * provider is enabled, nothing happens.
     */
    private void fillLocationText() {
        if (LocationUtils.isAnyLocationProviderEnabled(getActivity())) {
            Location location = LocationUtils.getLastKnownLocation(getActivity());
            if (location == null) {
                mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                String providerType = null;
                if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    providerType = LocationManager.GPS_PROVIDER;
                } else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    providerType = LocationManager.NETWORK_PROVIDER;
                }
                if (providerType != null) {
                    // The fragment itself is the listener, and onStop removes it through
                    // mLocationManager.
                    mLocationManager.requestSingleUpdate(providerType, this, null);
                }
            } else {
                // This branch passes null as the location, while onLocationChanged passes the
                // fresh fix.
                executeNewLocationUpdate(null);
            }
        }
    }

    private void executeNewLocationUpdate(final Location location) {
        // The name lookup runs inside the spice service rather than on the caller's thread. A
        // failure is ignored and leaves the location text unchanged.
        spiceManager.execute(new SowtRequest<String>(String.class) {
            @Override
            public String loadDataFromNetwork() throws Exception {
                return LocationUtils.getCityNameAppendWithCountryNameFromLastKnownLocation(getActivity(),
                        getResources().getConfiguration().locale.getCountry(), location);
            }
        }, new RequestListener<String>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
            }

            @Override
            public void onRequestSuccess(String locationName) {
                // A result replaces the text only if it is non-blank and the fragment is still
                // attached.
                if (isAdded()) {
                    if (!StringUtils.isBlank(locationName)) {
                        locationText.setText(locationName);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the ImageFetcher first, so camera and gallery picks reach
        // onCameraImagePicked or onGalleryImagePicked. The request codes below are then handled
        // here.
        imageFetcher.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_TWITTER_AUTH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The service exchanges the verifier for an access token, and its answer
                        // arrives on the bus in onTwitterAccessTokenSet. The dialog is only
                        // flagged here and shown in onResume.
                        String oauthVerifier = data.getStringExtra("oauth_verifier");
                        needToShowLoadingDialog = true;
                        Intent i = new Intent(TwitterAuthenticationService.ACTION_ACCESS_TOKEN, null, getActivity(), TwitterAuthenticationService.class);
                        i.putExtra("oauth_verifier", oauthVerifier);
                        getActivity().startService(i);
                        break;
                }
                break;
            case REQUEST_CODE_PICK_TAG:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String tag = data.getStringExtra("tag");
                    if (!StringUtils.isBlank(tag)) {
                        String text = description.getText().toString();
                        // The tag is joined with a single space: "hello" and tag "#x" give "hello
                        // #x", while "hello " or an empty text get the tag appended directly. The
                        // length filter still applies to setText, so the result is cut at 100
                        // characters.
                        if (text.length() != 0 && !text.endsWith(" ")) {
                            description.setText(new StringBuilder(text).append(" ").append(tag));
                        } else {
                            description.setText(new StringBuilder(text).append(tag));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCameraImagePicked(String imagePath) {
        // Each pick clears the other source, so only the newest image is shown and uploaded.
        this.imagePath = imagePath;
        galleryImageUri = null;
        loadImagePath();
    }

    @Override
    public void onGalleryImagePicked(Uri uri) {
        galleryImageUri = uri;
        imagePath = null;
        loadImageUri();
    }

    private void loadImagePath() {
        // The preview is decoded at 120 by 90 dp converted to pixels, so at a density of 2.0 the
        // bitmap is requested at 240 by 180 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(ImageFetcher.loadBitmap(getActivity(), imagePath, null, width, height));
    }

    private void loadImageUri() {
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Uses the same size as loadImagePath, but decodes the bitmap from the gallery uri and
        // wraps it in a BitmapDrawable.
        image.setImageDrawable(new BitmapDrawable(getResources(), ImageFetcher.loadBitmap(getActivity(), null,
                galleryImageUri, width, height)));
    }

    @Override
    public void onListItemSelected(String item, int position) {
        // Position 0 opens the gallery and position 1 the camera; any other position does nothing.
        switch (position) {
            case 0:
                imageFetcher.openGallery();
                break;
            case 1:
                imageFetcher.openCamera();
                break;
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_LOCATION:
                // Opens the system location settings. Nothing here restarts the lookup afterwards,
                // so the user taps pick location again after returning.
                startActivity(LocationUtils.getLocationSettingsIntent());
                waitingForLocationSettingsToBeOpened = true;
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    /**
     * Invalidate social media button states. It will invalidate the drawable icon of social media button.
     * 
     * For twitter, it will check the twitter access token availability in shared preference and the auto share
     * setting
     * 
     * For google plus, client connection and the auto share setting are checked
     * 
     * For facebook, facebook login and the auto share setting are checked
     */
    private void invalidateSocialMediaButtons() {
        // The isAdded guard lets SDK and bus callbacks call this after detach. Each icon is tinted
        // only when its service is both available and set to auto-share; otherwise the plain
        // drawable is restored.
        if (isAdded()) {
            final RecordingActivity activity = (RecordingActivity) getActivity();
            if (SocialUtil.isTwitterAccessTokenStored(getActivity())
                    && SocialUtil.isTwitterAutoShareOn(getActivity())) {
                mTwitterAutoShareImage.setImageDrawable(UIUtil.getColoredDrawable(getResources().getDrawable(
                        R.drawable.ic_twitter_auto_share), Color.parseColor("#4C9AD5")));
            } else {
                mTwitterAutoShareImage.setImageResource(R.drawable.ic_twitter_auto_share);
            }

            if (SocialUtil.isFacebookAutoShareOn(getActivity()) && activity.getSimpleFacebook().isLogin()) {
                mFacebookAutoShareImage.setImageDrawable(UIUtil.getColoredDrawable(getResources().getDrawable(
                        R.drawable.ic_facebook_auto_share), Color.parseColor("#46629E")));
            } else {
                mFacebookAutoShareImage.setImageResource(R.drawable.ic_facebook_auto_share);
            }
            if (getGoogleApiClient() != null && getGoogleApiClient().isConnected()
                    && SocialUtil.isPlusAutoShareOn(getActivity())) {
                mPlusAutoShareImage.setImageDrawable(UIUtil.getColoredDrawable(getResources().getDrawable(
                        R.drawable.ic_google_auto_share), Color.parseColor("#C33025")));    
            } else {
                mPlusAutoShareImage.setImageResource(R.drawable.ic_google_auto_share);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Icons are drawn as soon as the views are injected, so the stored settings show before
        // any tap.
        invalidateSocialMediaButtons();
    }

    @Override
    public void executeRequest() {
        final String audioFile = getArguments().getString(ARG_AUDIO_FILE);
        /*
         * Grab the path to the image
         */
        final String image = imagePath != null ? imagePath : ImageFetcher.getPath(getActivity(), galleryImageUri);
        final String post = description.getText().toString().trim();
        final String locationText = this.locationText.getText().toString();
        String geopoint = null;

        // Coordinates are sent only when a location name is shown and a last known fix exists,
        // formatted as latitude,longitude, for example "12.5,-3.25". Otherwise geopoint stays
        // null.
        if (!StringUtils.isBlank(locationText)) {
            Location location = LocationUtils.getLastKnownLocation(getActivity());
            if (location != null) {
                geopoint = new StringBuilder().append(location.getLatitude()).append(",")
                        .append(location.getLongitude()).toString();
            }
        }

        String accessToken = UserPrefUtil.getUser(getActivity()).getAccessToken();
        SpiceRequest<AddNewPost> addNewPostRequest = new AddNewPostRequest(accessToken, audioFile, image, post,
                geopoint, locationText);
        // Both listener branches hide the dialog, but only while the fragment is still attached.
        UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
        spiceManager.execute(addNewPostRequest, new RequestListener<AddNewPost>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (isAdded()) {
                    UIUtil.hideLoadingDialog(getChildFragmentManager());
                    UIUtil.showError(getActivity(), spiceException);
                }
            }

            @Override
            public void onRequestSuccess(AddNewPost newPost) {
                if (isAdded()) {
                    try {
                        UIUtil.hideLoadingDialog(getChildFragmentManager());
                        // A null response or a false status is reported as an error, and the
                        // activity is not finished.
                        if (newPost == null || !newPost.isStatus()) {
                            UIUtil.showError(getActivity(), newPost);
                        } else {
                            // Posted
                            // Now delete all files from sowt directory. Because, we successfully uploaded the record
                            // to sowt server
                            new Thread(new DeleteAllAudioFilesInAppDirectory(getActivity())).start();
                            Toast.makeText(getActivity(), R.string.successfully_post, Toast.LENGTH_LONG).show();
                            String shareText = Util.getShareText(newPost.getPost());
                            // Twitter sharing runs on a background thread. Google+ sharing
                            // launches the PlusShare intent, and if building the intent fails the
                            // error is printed and skipped.
                            if (SocialUtil.isTwitterAutoShareOn(getActivity())) {
                                new Thread(new SharePostOnTwitterTask(getActivity(), shareText)).start();
                            }
                            if (SocialUtil.isPlusAutoShareOn(getActivity())) {
                                try {
                                    // Share on google plus
                                    Intent shareIntent = new PlusShare.Builder(getActivity()).setType("text/plain")
                                            .setText(shareText).setContentUrl(Uri.parse(newPost.getPost().getShortUrl()))
                                            .getIntent();
                                    startActivityForResult(shareIntent, 0);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // Tracks whether finishing is left to the Facebook publish callbacks.
                            // When it is set, onComplete, onException and onFail each finish the
                            // activity; when it is still false at the end, the activity is
                            // finished here. An exception while starting the publish resets it, so
                            // the activity still closes.
                            boolean isFacebookShareFired = false;
                            if (SocialUtil.isFacebookAutoShareOn(getActivity())) {
                                try {
                                    isFacebookShareFired = true;
                                    // Share on facebook; the activity finishes once publishing is done
                                    final SimpleFacebook simpleFacebook = ((RecordingActivity) getActivity())
                                            .getSimpleFacebook();
                                    if (simpleFacebook != null) {

                                        // Descriptions that
                                        // StringUtils.isBlankOrNullStringHardCoded flags are sent
                                        // as an empty string.
                                        String descriptionHardCoded = StringUtils.isBlankOrNullStringHardCoded(newPost
                                                .getPost().getDescription()) ? "" : newPost.getPost().getDescription();
                                        Feed feed = new Feed.Builder().setMessage(shareText)
                                                .setLink(newPost.getPost().getShortUrl())
                                                .setDescription(descriptionHardCoded).build();
                                        simpleFacebook.publish(feed, false, new OnPublishListener() {

                                            @Override
                                            public void onComplete(String response) {
                                                super.onComplete(response);
                                                getActivity().finish();
                                            }

                                            @Override
                                            public void onException(Throwable throwable) {
                                                super.onException(throwable);
                                                getActivity().finish();
                                            }

                                            @Override
                                            public void onFail(String reason) {
                                                super.onFail(reason);
                                                getActivity().finish();
                                            }

                                            @Override
                                            public void onThinking() {
                                                super.onThinking();
                                                // Shows the loading dialog while publishing is in
                                                // progress, until one of the finishing callbacks
                                                // runs.
                                                showLoadingDialog();
                                            }

                                        });
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    isFacebookShareFired = false;
                                }

                            }
                            if (!isFacebookShareFired) {
                                getActivity().finish();
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception in the success path is printed and swallowed, and the
                        // activity is then left open.
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    private void showLoadingDialog() {
        UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
    }

    private void hideLoadingDialog() {
        UIUtil.hideLoadingDialog(getChildFragmentManager());
    }

    /**
     * Link a social account with the current sowt user
     * 
     * @param connectVia
     * @param socialId
     */
    private void connectSocial(int connectVia, String socialId) {
        // Links the social id to the current user in the background with no listener, so the
        // server's answer is not examined. A failure to start the request hides the loading
        // dialog.
        try {
            User user = UserPrefUtil.getUser(getActivity());
            spiceManager.execute(new SocialConnectRequest(user.getAccessToken(), user.getId(), socialId,
            connectVia), null);
        } catch (Exception ex) {
            ex.printStackTrace();
            hideLoadingDialog();
        }
    }

    /**
     * No need to register/unregister from bus
     */
    @Override
    protected boolean enableBusRegistration() {
        // Bus registration is done directly in onStart and onStop instead.
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Receives the answer to the single update requested in fillLocationText and passes the
        // fix on to the name lookup.
        executeNewLocationUpdate(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    protected void googlePlusDisConnected() {
        invalidateSocialMediaButtons();
    }

    @Override
    protected void googlePlusConnected() {
        // Only when mSignInClicked is set is auto-share turned on and the Google+ person id
        // linked; in either case the icons are redrawn.
        if (mSignInClicked) {
            // User clicked to turn auto share of google plus on
            SocialUtil.setPlusAutoShare(getActivity(), true);
            connectSocial(SocialConnectRequest.CONNECT_VIA_PLUS, Plus.PeopleApi.getCurrentPerson(getGoogleApiClient()).getId());
        }
        invalidateSocialMediaButtons();
    }

    @Override
    protected void onGooglePlusConnectCanceled() {
        // A cancelled sign-in leaves the stored setting unchanged and only redraws the icons.
        invalidateSocialMediaButtons();
    }

}
