/*
 * Form for editing the signed-in user's channel profile: username, channel name, location,
 * website, description and hashtags. After the activity is created it reads the stored user's id
 * and token, then starts one loader that fetches the current profile and fills the six fields. The
 * save item stays hidden until that data arrives. Save checks the name, username and website. If
 * they pass it sends all six values in an EditChannelInfoRequest through spiceManager, broadcasts
 * a user-info update, and finishes the activity when the reply reports success.
 */
package app.velrora.com.ui.fragment.edit;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.velrora.com.R;
import app.velrora.com.util.UIUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.caltebex.network.beans.SowtJsonBaseBean;
import com.caltebex.network.loader.ErrorAwareLoader;
import com.caltebex.network.ui.MultiStateFragmentWithLoader;
import com.caltebex.network.util.LoaderErrorAwareHelper;
import com.velrora.api.loader.UserProfileInfoLoader;
import com.velrora.api.model.User;
import com.velrora.api.model.UserProfileInfo;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.SowtSpiceService;
import com.velrora.api.robospice.request.EditChannelInfoRequest;
import com.velrora.api.util.StringUtils;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

public class EditChannelInfoFragment extends MultiStateFragmentWithLoader implements LoaderManager.LoaderCallbacks<UserProfileInfo> {


    public static final String TAG = EditChannelInfoFragment.class.getSimpleName();
    @InjectView(R.id.username)
    FloatLabeledEditText username;

    @InjectView(R.id.channelName)
    FloatLabeledEditText channelName;

    @InjectView(R.id.location)
    FloatLabeledEditText location;

    @InjectView(R.id.website)
    FloatLabeledEditText website;

    @InjectView(R.id.channelDescription)
    FloatLabeledEditText channelDescription;

    @InjectView(R.id.channelHashtags)
    FloatLabeledEditText channelHashtags;

    private static final int USER_INFO_LOADER_ID = 1;
    /**
     * Returned from getLoaderIds so the base class knows the ids of this fragment's loaders; there
     * is just the profile loader.
     */
    private static final int[] LOADER_IDS = new int[]{USER_INFO_LOADER_ID};

    private SpiceManager spiceManager = new SpiceManager(SowtSpiceService.class);

    /**
     * Set in onActivityCreated before initLoader, because onCreateLoader reads both; starting the
     * loader first would give it nulls.
     */
    private String accessToken;
    private String userId;


    /**
     * Null until a successful load; onPrepareOptionsMenu uses it to decide whether save is shown.
     */
    UserProfileInfo data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the root view, with this fragment's layout given by
        // getMainViewLayoutId, so binding must follow that call.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the loading state until onLoadFinished reports the loader's outcome.
        showLoadingUI(true);
        User loggedInUser = UserPrefUtil.getUser(getActivity());
        accessToken = loggedInUser.getAccessToken();
        userId = loggedInUser.getId();
        // With an existing loader under this id, LoaderManager reuses it and delivers its last
        // result instead of fetching again.
        getLoaderManager().initLoader(USER_INFO_LOADER_ID, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the bound fields already exist; the two long-text fields get
        // at least four lines.
        channelDescription.getEditText().setMinLines(4);
        channelHashtags.getEditText().setMinLines(4);
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public int[] getLoaderIds() {
        return LOADER_IDS;
    }

    @Override
    protected int getMainViewLayoutId() {
        return R.layout.fr_edit_channel_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save, menu);
    }

    /**
     * Runs again after onLoadFinished invalidates the menu, which is how save becomes visible once
     * data is set.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.save);
        item.setVisible(data != null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                // Only these three fields can receive errors below, so only they are cleared.
                clearErrorFromUIEditText();
                boolean errorOccur = false;
                // Trimmed before the check and before sending, so "   " counts as blank.
                String name = channelName.getTextString().trim();
                if (StringUtils.isBlank(name)) {
                    errorOccur = true;
                    channelName.setErrorResource(R.string.error_empty_filed);
                }


                String username = this.username.getTextString().trim();
                if (StringUtils.isBlank(username)) {
                    errorOccur = true;
                    this.username.setErrorResource(R.string.error_empty_filed);
                } else if (username.length() < 5) {
                    errorOccur = true;
                    this.username.setErrorResource(R.string.error_username_length);
                }

                String channelUrl = website.getTextString();
                // The website is optional: a blank value skips the check, and any other value must
                // match Patterns.WEB_URL. It is sent untrimmed.
                if (!com.caltebex.network.util.StringUtils.isBlank(channelUrl) && !Patterns.WEB_URL.matcher(channelUrl).matches()) {
                    errorOccur = true;
                    website.setErrorResource(R.string.error_invalid_website);
                }

                // Stops before any request, yet the method still returns true.
                if (errorOccur) {
                    break;
                }

                // These three fields are sent as typed, with no trimming or checks.
                String location = this.location.getText().toString();
                String desc = channelDescription.getTextString();
                String hashtag = channelHashtags.getTextString();
                UIUtil.hideKeyboard(getActivity());
                UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
                // Constructor order is token, name, username, description, hashtags, location,
                // website; the token comes from onActivityCreated.
                spiceManager.execute(new EditChannelInfoRequest(accessToken, name, username, desc, hashtag, location, channelUrl), new RequestListener<SowtJsonBaseBean>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        if (isAdded()) {
                            UIUtil.hideLoadingDialog(getChildFragmentManager());
                            UIUtil.showError(getActivity(), spiceException);
                        }
                    }

                    @Override
                    public void onRequestSuccess(SowtJsonBaseBean sowtJsonBaseBean) {
                        if (isAdded()) {
                            // The update event goes out for every delivered reply, before the
                            // status check, including replies with status false.
                            UIUtil.sendUpdateUserInfoEvent();
                            UIUtil.hideLoadingDialog(getChildFragmentManager());
                            // Only a non-null reply with status true closes the screen; any other
                            // reply stays open with an error shown.
                            if (sowtJsonBaseBean != null && sowtJsonBaseBean.isStatus()) {
                                getActivity().finish();
                            } else {
                                UIUtil.showError(getActivity(), sowtJsonBaseBean);
                            }
                        }
                    }
                });

                break;
            default:
                return super.onOptionsItemSelected(item);


        }
        return true;
    }

    @Override
    public Loader<UserProfileInfo> onCreateLoader(int id, Bundle args) {
        // The one loader id needs no branching; userId and accessToken must already be set here.
        return new UserProfileInfoLoader(getActivity(), null, userId, accessToken);
    }

    @Override
    public void onLoadFinished(Loader<UserProfileInfo> loader, UserProfileInfo data) {
        // Fills the form only for a successful, non-null result while attached; each value goes
        // through UIUtil.getRealText before display.
        if (data != null && data.isStatus() && isAdded()) {
            this.data = data;
            this.username.setText(UIUtil.getRealText(data.getUserInfo().getUsername()));
            this.channelName.setText(UIUtil.getRealText(data.getUserInfo().getChannelName()));
            this.location.setText(UIUtil.getRealText(data.getUserInfo().getLocation()));
            this.website.setText(UIUtil.getRealText(data.getUserInfo().getWebsite()));
            this.channelDescription.setText(UIUtil.getRealText(data.getUserInfo().getChannelDesc()));
            this.channelHashtags.setText(UIUtil.getRealText(data.getUserInfo().getChannelHashTags()));
            // Triggers onPrepareOptionsMenu so save appears now that data is set.
            getActivity().supportInvalidateOptionsMenu();
        }
        // Runs for every result, good or bad, so the base class always learns the loader's
        // outcome, not only on success.
        LoaderErrorAwareHelper.updateSingleLoaderStatus(this, (ErrorAwareLoader) loader);


    }

    /**
     * Nothing is released; data and the form keep their last loaded values.
     */
    @Override
    public void onLoaderReset(Loader<UserProfileInfo> loader) {

    }


    /**
     * Public, but it only clears the errors that the save check can set.
     */
    public void clearErrorFromUIEditText() {
        this.channelName.setError(null);
        this.username.setError(null);
        this.website.setError(null);
    }


}
