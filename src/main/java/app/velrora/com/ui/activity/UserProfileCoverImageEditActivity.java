/*
 * Reuses the portrait screen and overrides only the upload request and the display options for the
 * current image.
 */
package app.velrora.com.ui.activity;

import android.content.Context;
import android.content.Intent;

import app.velrora.com.util.ImageLoaderUtil;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velrora.api.robospice.SowtRequest;
import com.velrora.api.robospice.request.ChangeUserCoverRequest;

/**
 * Replaces the signed-in user's cover image, as UserProfileImageEditActivity does the portrait.
 */
public class UserProfileCoverImageEditActivity extends UserProfileImageEditActivity {

    public static Intent createIntent(Context context, String imageUrl) {
        // Builds the parent's intent so the image URL extra is set the same way, then points it at
        // this class; without setClass the portrait screen would open instead.
        return UserProfileImageEditActivity.createIntent(context, imageUrl).setClass(context, UserProfileCoverImageEditActivity.class);
    }

    @Override
    protected SowtRequest<SowtJsonBaseBean> createRequest(String fileName, String accessToken) {
        return new ChangeUserCoverRequest(fileName, accessToken);
    }

    @Override
    protected DisplayImageOptions getImageOptions() {
        return ImageLoaderUtil.COVER_IMAGE_OPTIONS;
    }
}
