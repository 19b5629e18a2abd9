/*
 * An outer activity supplies the upload request and the display options through two overridable
 * methods, and its nested fragment does the work. The fragment shows the intent's image URL, opens
 * a pick dialog on first creation and hands activity results to an ImageFetcher. For a picked path
 * it shows a bitmap scaled to the screen width, then runs the upload on the base fragment's spice
 * manager. Both listener callbacks check isAdded before touching the fragment, because the reply
 * can arrive after it has left its activity.
 */
package app.velrora.com.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.velrora.com.R;
import app.velrora.com.ui.BaseAuthenticatedActivity;
import app.velrora.com.ui.fragment.BaseFragment;
import app.velrora.com.util.ImageFetcher;
import app.velrora.com.util.ImageLoaderUtil;
import app.velrora.com.util.UIUtil;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.SowtRequest;
import com.velrora.api.robospice.request.ChangeUserPortraitRequest;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.ListDialogFragment;

/**
 * Replaces the signed-in user's portrait. It shows the current image and offers the gallery or the
 * camera (again on a tap on the image); the picked image shows at once and is uploaded. On success
 * the drawer header is told, the result is RESULT_OK and the screen closes.
 */
public class UserProfileImageEditActivity extends BaseAuthenticatedActivity {

    /**
     * Key for the current image's URL; onCreateView reads it from the activity's intent.
     */
    private static final String EXTRA_IMAGE_URL = "image_url";

    public static Intent createIntent(Context context, String imageUrl) {
        return new Intent(context, UserProfileImageEditActivity.class).putExtra(EXTRA_IMAGE_URL, imageUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        if (savedInstanceState == null) {
            // Added only on first creation; on restore the fragment manager recreates it, and
            // onActivityCreated then sees saved state and does not reopen the picker.
            getSupportFragmentManager().beginTransaction().replace(R.id.content, new ImageEditFragment()).commit();
        }
    }

    /**
     * Subclasses override this to upload to a different target; the fragment calls it with the
     * local file path and the user's token.
     */
    protected SowtRequest<SowtJsonBaseBean> createRequest(String fileName, String accessToken) {
        return new ChangeUserPortraitRequest(fileName, accessToken);
    }

    /**
     * Options for showing the current image before a new one is picked; subclasses swap in their
     * own.
     */
    protected DisplayImageOptions getImageOptions() {
        return ImageLoaderUtil.USER_IMAGE_OPTIONS;
    }

    /**
     * Static, so the platform can recreate it on restore with its no-argument constructor; it
     * reaches the activity's hooks through getEditActivity.
     */
    public static class ImageEditFragment extends BaseFragment implements ImageFetcher.OnImagePicked, IListDialogListener {

        private ImageView image;
        private ImageFetcher imageFetcher;

        /**
         * The cast holds only while the fragment is attached to this activity or a subclass;
         * getActivity returns null once it is detached.
         */
        private UserProfileImageEditActivity getEditActivity() {
            return (UserProfileImageEditActivity) getActivity();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The whole view is the image, and tapping it reopens the picker, so the user can
            // choose again after cancelling the dialog.
            image = new ImageView(getActivity());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPickOptions();
                }
            });
            ImageLoader.getInstance().displayImage(getActivity().getIntent().getStringExtra(EXTRA_IMAGE_URL), image,
                    getEditActivity().getImageOptions());
            return image;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Created after the activity exists, with this fragment as both the host and the pick
            // callback.
            imageFetcher = new ImageFetcher(this, this, null);
            // Only on first creation; after rotation the dialog fragment is restored by the
            // fragment manager, so showing it again would add a second copy.
            if (savedInstanceState == null) {
                showPickOptions();
            }
        }

        private void showPickOptions() {
            // setTargetFragment sends the chosen list item back to onListItemSelected in this
            // fragment.
            ListDialogFragment.createBuilder(getActivity(), getFragmentManager())
                    .setTitle(R.string.pick_image).setItems(R.array.pick_image_options)
                    .setCancelButtonText(R.string.cancel).setTargetFragment(this, 0).show();
        }

        @Override
        public void onListItemSelected(String value, int number) {
            // Item 0 of pick_image_options opens the gallery; every other index opens the camera.
            if (number == 0) {
                imageFetcher.openGallery();
            } else {
                imageFetcher.openCamera();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Forwarded so ImageFetcher can match its own request codes and then call
            // onCameraImagePicked or onGalleryImagePicked.
            imageFetcher.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onCameraImagePicked(String imagePath) {
            upload(imagePath);
        }

        @Override
        public void onGalleryImagePicked(Uri uri) {
            // The content URI is first turned into a file path; if that gives null, upload ignores
            // it.
            upload(ImageFetcher.getPath(getActivity(), uri));
        }

        private void upload(String imagePath) {
            // No path means nothing was resolved, so nothing is shown, no dialog opens and no
            // request is sent.
            if (imagePath == null) {
                return;
            }
            // Both bounds are the screen width; on a screen 1080 pixels wide, the preview is
            // decoded to fit within 1080 by 1080.
            int size = getResources().getDisplayMetrics().widthPixels;
            // The preview is set before the upload starts and is not reverted if the upload fails.
            image.setImageBitmap(ImageFetcher.loadBitmap(getActivity(), imagePath, null, size, size));
            // The dialog belongs to the child fragment manager, and both hide calls use that same
            // manager.
            UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
            // The token is read from the stored user when the upload starts, not when the screen
            // opened.
            spiceManager.execute(getEditActivity().createRequest(imagePath, UserPrefUtil.getUser(getActivity()).getAccessToken()),
                    new RequestListener<SowtJsonBaseBean>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            // A reply can arrive after the fragment has left its activity;
                            // getActivity would then be null, so the callback does nothing.
                            if (isAdded()) {
                                UIUtil.hideLoadingDialog(getChildFragmentManager());
                                UIUtil.showError(getActivity(), spiceException);
                            }
                        }

                        @Override
                        public void onRequestSuccess(SowtJsonBaseBean sowtJsonBaseBean) {
                            if (isAdded()) {
                                UIUtil.hideLoadingDialog(getChildFragmentManager());
                                // Success needs a non-null reply with a true status; anything else
                                // is shown as an error, and the screen stays open so another image
                                // can be picked.
                                if (sowtJsonBaseBean != null && sowtJsonBaseBean.isStatus()) {
                                    // The update event is posted before finishing, so listeners
                                    // such as the drawer header can reload the new image.
                                    UIUtil.sendUpdateUserInfoEvent();
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                } else {
                                    UIUtil.showError(getActivity(), sowtJsonBaseBean);
                                }
                            }
                        }
                    });
        }
    }
}
