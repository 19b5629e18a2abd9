/*
 * Shows one image full screen with pinch zoom. The launching intent carries the image URL, an
 * action bar title and a flag that picks the placeholder. The image is fetched through the image
 * loader with this activity as the listener, and only a finished load changes the view, after
 * which the zoom helper is refreshed.
 */
package app.velrora.com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.velrora.com.R;
import app.velrora.com.ui.BaseAuthenticatedActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends BaseAuthenticatedActivity implements ImageLoadingListener {
    private static final String ARG_IMAGE_URL = "!image_url";
    private static final String ARG_TITLE = "!_title";
    private static final String ARG_IS_POST = "!_cover";
    @InjectView(R.id.iv_photo)
    ImageView image;

    /**
     * Created in onCreate and released in onDestroy; it wraps the injected image view for the
     * whole life of the screen.
     */
    PhotoViewAttacher attacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        setContentView(R.layout.activity_photo_view);
        ButterKnife.inject(this);

        // Must follow ButterKnife.inject, or image would still be null here.
        attacher = new PhotoViewAttacher(image);
        String url = getIntent().getStringExtra(ARG_IMAGE_URL);
        // A missing flag reads as false, so the avatar placeholder is shown.
        boolean isPost = getIntent().getBooleanExtra(ARG_IS_POST, false);
        if (isPost) {
            image.setImageResource(R.drawable.ic_default_post);
        } else {
            image.setImageResource(R.drawable.ic_default_avatar);
        }
        // loadImage does not bind the result to a view; the bitmap arrives in onLoadingComplete,
        // which sets it itself. A failed or cancelled load leaves the placeholder in place.
        ImageLoader.getInstance().loadImage(url, PhotoViewActivity.this);

        getSupportActionBar().setTitle(getIntent().getStringExtra(ARG_TITLE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        attacher.cleanup();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Skips the bitmap if the field has been cleared, as the injector's reset does.
        if (image != null) {
            image.setImageBitmap(loadedImage);
            // Lets the attacher recompute its scaling for the new drawable instead of keeping the
            // placeholder's.
            attacher.update();
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Builds the intent that onCreate reads: isPost true picks the post placeholder, false the
     * avatar.
     */
    public static Intent createIntent(Context context, String imageUrl, String title, boolean isPost) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(ARG_IMAGE_URL, imageUrl);
        intent.putExtra(ARG_TITLE, title);
        intent.putExtra(ARG_IS_POST, isPost);
        return intent;
    }


}
