/*
 * Lets the logged-in user edit their profile: username, full name, location, website and bio. On
 * activity creation it reads the stored user's token and id, shows the loading state and starts a
 * loader for the current profile. When that load succeeds it fills the fields and rebuilds the
 * options menu so the save item appears. Saving checks name, username and website locally. Only if
 * all three pass does it send an edit request through a spice manager that runs between onStart
 * and onStop. A success status finishes the activity, and anything else shows an error.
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
import com.velrora.api.robospice.request.EditUserInfoRequest;
import com.velrora.api.util.StringUtils;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

public class EditUserInfoFragment extends MultiStateFragmentWithLoader implements LoaderManager.LoaderCallbacks<UserProfileInfo> {

    public static final String TAG = EditUserInfoFragment.class.getSimpleName();

    private static final int USER_INFO_LOADER_ID = 1;

    /**
     * This is the only loader the fragment registers, and getLoaderIds hands it to the base class.
     */
    private static final int[] LOADER_IDS = new int[]{USER_INFO_LOADER_ID};

    /**
     * accessToken and userId are filled in onActivityCreated before initLoader, so onCreateLoader
     * and the save request can read them.
     */
    private String accessToken;

    private String userId;

    /**
     * Each fragment instance has its own manager. It is started in onStart and stopped in onStop,
     * so a save request can only be executed while the fragment is started.
     */
    private SpiceManager spiceManager = new SpiceManager(SowtSpiceService.class);

    //<editor-fold desc="Views">
    @InjectView(R.id.username)
    FloatLabeledEditText username;

    @InjectView(R.id.name)
    FloatLabeledEditText name;

    @InjectView(R.id.location)
    FloatLabeledEditText location;

    @InjectView(R.id.website)
    FloatLabeledEditText website;

    @InjectView(R.id.bio)
    FloatLabeledEditText bio;
    //</editor-fold>

    UserProfileInfo data;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root comes from the base class. Injecting against it binds the fields before
        // onViewCreated touches bio.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading state stays up until onLoadFinished reports the loader's status to the
        // helper.
        showLoadingUI(true);
        // This requires a stored logged-in user, since its token and id are read straight away.
        User loggedInUser = UserPrefUtil.getUser(getActivity());
        accessToken = loggedInUser.getAccessToken();
        userId = loggedInUser.getId();
        // initLoader reuses an existing loader with this id, for example after a configuration
        // change, and delivers its data again instead of creating a new one.
        getLoaderManager().initLoader(USER_INFO_LOADER_ID, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bio.getEditText().setMinLines(4);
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
        return R.layout.fr_edit_user_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called, and the save item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.save);
        // onLoadFinished calls supportInvalidateOptionsMenu after a successful load, which reruns
        // this method and makes Save visible.
        item.setVisible(data != null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.save: {
                // Errors from the previous attempt are cleared first, so a field the user has
                // since fixed no longer shows one.
                clearErrorFromUIEditText();
                boolean errorOccur = false;
                // Validation does not stop at the first failure. Every check runs, so all field
                // errors show at once.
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


                // Unlike name and username, the website is not trimmed. A blank website is
                // allowed, and any other value must fully match Patterns.WEB_URL.
                String website = this.website.getTextString();
                if (!com.caltebex.network.util.StringUtils.isBlank(website) && !Patterns.WEB_URL.matcher(website).matches()) {
                    errorOccur = true;
                    this.website.setErrorResource(R.string.error_invalid_website);
                }

                // The item is still reported as handled, but no request is sent.
                if (errorOccur) {
                    handled = true;
                    break;
                }
                // Location and bio are sent as typed, untrimmed and never validated.
                String location = this.location.getText().toString();
                String bio = this.bio.getTextString();
                UIUtil.hideKeyboard(getActivity());
                UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
                // The request carries the trimmed username and name, together with the raw bio,
                // location and website.
                spiceManager.execute(new EditUserInfoRequest(accessToken,
                                username, name, bio, location, website),
                        new RequestListener<SowtJsonBaseBean>() {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                // Both callbacks do nothing once the fragment is no longer added,
                                // because they rely on getActivity and the child fragment manager.
                                if (isAdded()) {
                                    UIUtil.hideLoadingDialog(getChildFragmentManager());
                                    UIUtil.showError(getActivity(), spiceException);
                                }
                            }

                            @Override
                            public void onRequestSuccess(SowtJsonBaseBean sowtJsonBaseBean) {
                                if (isAdded()) {
                                    // The update event is sent for every response that reaches
                                    // this point, even one whose status is false or null.
                                    UIUtil.sendUpdateUserInfoEvent();
                                    UIUtil.hideLoadingDialog(getChildFragmentManager());
                                    // A null response or a false status keeps the screen open and
                                    // shows the error. Only a true status finishes the activity.
                                    if (sowtJsonBaseBean != null && sowtJsonBaseBean.isStatus()) {
                                        getActivity().finish();
                                    } else {
                                        UIUtil.showError(getActivity(), sowtJsonBaseBean);
                                    }
                                }
                            }
                        }
                );
                handled = true;
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public Loader<UserProfileInfo> onCreateLoader(int id, Bundle args) {
        // The loader uses the userId and accessToken captured in onActivityCreated.
        return new UserProfileInfoLoader(getActivity(), null, userId, accessToken);
    }

    @Override
    public void onLoadFinished(Loader<UserProfileInfo> loader, UserProfileInfo data) {
        // The fields are filled only for a non-null result with a true status while the fragment
        // is added. Otherwise data keeps its previous value.
        if (data != null && data.isStatus() && isAdded()) {
            this.data = data;
            username.setText(UIUtil.getRealText(data.getUserInfo().getUsername()));
            name.setText(UIUtil.getRealText(data.getUserInfo().getFullName()));
            location.setText(UIUtil.getRealText(data.getUserInfo().getLocation()));
            website.setText(UIUtil.getRealText(data.getUserInfo().getWebsite()));
            bio.setText(UIUtil.getRealText(data.getUserInfo().getBio()));
            getActivity().supportInvalidateOptionsMenu();
        }
        // This runs whatever the outcome, so the helper receives this loader's result on both
        // success and error.
        LoaderErrorAwareHelper.updateSingleLoaderStatus(this, (ErrorAwareLoader) loader);
    }

    @Override
    public void onLoaderReset(Loader<UserProfileInfo> loader) {

    }

    /**
     * Location and bio are not cleared here because no error is ever set on them.
     */
    public void clearErrorFromUIEditText() {
        name.setError(null);
        username.setError(null);
        website.setError(null);
    }
}
