/*
 * Binds PhotoViewActivity's image field to the view with id iv_photo in inject, and clears that
 * field in reset.
 */
package app.velrora.com.ui.activity;

import android.view.View;
import android.widget.ImageView;

import app.velrora.com.R;

import butterknife.ButterKnife;

public class PhotoViewActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final app.velrora.com.ui.activity.PhotoViewActivity target, Object source) {
        View view;
        // The last argument names the field in the error ButterKnife raises when the layout has no
        // such view.
        view = finder.findRequiredView(source, R.id.iv_photo, "field \'image\'");
        target.image = (ImageView) view;
    }

    public static void reset(app.velrora.com.ui.activity.PhotoViewActivity target) {
        target.image = null;
    }
}
