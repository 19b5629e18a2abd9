/*
 * Shows the signed-in user's portrait and cover image and sends taps on five controls to the
 * screens that edit profile data. On activity creation it reads the stored user's token and id,
 * picks the label text by the channel flag, and starts one loader that fetches profile info. A
 * successful result is kept in data and both images are displayed from it. The two image editors
 * open only after such a result and receive the current image URL. When either editor returns
 * RESULT_OK, the loader is forced to fetch again.
 */
package app.velrora.com.ui.fragment.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.velrora.com.R;
import app.velrora.com.ui.activity.ChangeEmailActivity;
import app.velrora.com.ui.activity.ChangePasswordActivity;
import app.velrora.com.ui.activity.EditChannelInfoActivity;
import app.velrora.com.ui.activity.EditUserInfoActivity;
import app.velrora.com.ui.activity.UserProfileCoverImageEditActivity;
import app.velrora.com.ui.activity.UserProfileImageEditActivity;
import app.velrora.com.util.ImageLoaderUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltebex.network.loader.ErrorAwareLoader;
import com.caltebex.network.ui.MultiStateFragmentWithLoader;
import com.caltebex.network.util.LoaderErrorAwareHelper;
import com.velrora.api.loader.UserProfileInfoLoader;
import com.velrora.api.model.User;
import com.velrora.api.model.UserProfileInfo;
import com.velrora.api.pref.UserPrefUtil;

public class UserEditFragment extends MultiStateFragmentWithLoader implements LoaderManager.LoaderCallbacks<UserProfileInfo> {
    public static final String TAG = UserEditFragment.class.getSimpleName();
    /**
     * This one id is used by initLoader, by getLoaderIds through LOADER_IDS, and by the reload in
     * onActivityResult.
     */
    private static final int USER_INFO_LOADER_ID = 1;
    private static final int[] LOADER_IDS = new int[]{
            USER_INFO_LOADER_ID
    };
    /**
     * Both request codes lead to the same reload; they only label which editor was opened.
     */
    private static final int REQUEST_CODE_CHANGE_PORTRAIT = 22;
    private static final int REQUEST_CODE_CHANGE_COVER = 33;

    @InjectView(R.id.edit_user_textview)
    TextView userInfoLabel;

    @InjectView(R.id.userImage)
    ImageView userImage;

    @InjectView(R.id.coverImage)
    ImageView coverImage;

    private String accessToken;
    private String userId;

    /**
     * Stays null until the first successful load, and a later failed load does not replace it.
     */
    UserProfileInfo data;

    @Override
    public int[] getLoaderIds() {
        return LOADER_IDS;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLoadingUI(true);
        // accessToken and userId must be set before initLoader, because onCreateLoader reads them
        // when it builds the loader.
        User user = UserPrefUtil.getUser(getActivity());
        accessToken = user.getAccessToken();
        userId = user.getId();
        // Only the value 1 marks a channel account; onClick repeats the same test to choose the
        // info editor.
        if (user.getIsChannel() == 1) {
            userInfoLabel.setText(R.string.edit_channel_info_text);
        } else {
            userInfoLabel.setText(R.string.edit_user_info);
        }
        // If a loader with this id already exists, initLoader reuses it and redelivers its last
        // result instead of creating a new one.
        getLoaderManager().initLoader(USER_INFO_LOADER_ID, null, this);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Injecting right after super builds the view makes userInfoLabel available to
        // onActivityCreated.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    protected int getMainViewLayoutId() {
        return R.layout.fr_edit_user;
    }

    @Override
    public Loader<UserProfileInfo> onCreateLoader(int id, Bundle args) {
        // Built from the fields set in onActivityCreated, so it fetches the profile of the stored
        // user.
        return new UserProfileInfoLoader(getActivity(), null, userId, accessToken);
    }

    @Override
    public void onLoadFinished(Loader<UserProfileInfo> loader, UserProfileInfo data) {
        // A null result or one whose status is false leaves the previous data and images
        // unchanged.
        if (data != null && data.isStatus()) {
            this.data = data;
            ImageLoader.getInstance().
                    displayImage(data.getUserInfo().getPortrait(),
                            userImage, ImageLoaderUtil.USER_IMAGE_OPTIONS);
            ImageLoader.getInstance().
                    displayImage(data.getUserInfo().getCoverImage(),
                            coverImage, ImageLoaderUtil.COVER_IMAGE_OPTIONS);
        }
        // This runs for every result, including failed ones, so the loader's outcome always
        // reaches the shared status handling.
        LoaderErrorAwareHelper.updateSingleLoaderStatus(this, (ErrorAwareLoader) loader);
    }

    @Override
    public void onLoaderReset(Loader<UserProfileInfo> loader) {
    }

    @OnClick({
            R.id.edit_profile_image,
            R.id.edit_cover_image,
            R.id.userInfoContainer,
            R.id.emailContainer,
            R.id.passwordContainer
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_cover_image:
                // Before the first successful load, taps on the image edit buttons do nothing.
                if (data != null && data.isStatus()) {
                    startActivityForResult(
                            UserProfileCoverImageEditActivity.createIntent(getActivity(),
                                    data.getUserInfo().getCoverImage()), REQUEST_CODE_CHANGE_COVER);
                }
                break;
            case R.id.edit_profile_image:
                if (data != null && data.isStatus()) {
                    startActivityForResult(
                            UserProfileImageEditActivity.createIntent(getActivity(),
                                    data.getUserInfo().getPortrait()), REQUEST_CODE_CHANGE_PORTRAIT);
                }
                break;
            case R.id.userInfoContainer:
                // Reads the stored user again on each tap instead of using the fields cached at
                // creation.
                if (UserPrefUtil.getUser(getActivity()).getIsChannel() == 1) {
                    startActivity(new Intent(getActivity(), EditChannelInfoActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), EditUserInfoActivity.class));
                }
                break;
            case R.id.emailContainer:
                startActivity(new Intent(getActivity(), ChangeEmailActivity.class));
                break;
            case R.id.passwordContainer:
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code go only to super.
        switch (requestCode) {
            case REQUEST_CODE_CHANGE_PORTRAIT:
            case REQUEST_CODE_CHANGE_COVER:
                if (resultCode == Activity.RESULT_OK) {
                    // forceLoad makes the existing loader fetch even though it already holds a
                    // result; the new data arrives through onLoadFinished and redraws both images.
                    showLoadingUI(true);
                    Loader<UserProfileInfo> loader = getLoaderManager().getLoader(USER_INFO_LOADER_ID);
                    loader.forceLoad();
                }
                break;
        }
    }

}
