/*
 * Binds the image and text views of a topic row to TopicsAdapter.ViewHolder by id, casting each to
 * its field type. reset sets both fields back to null.
 */
package app.velrora.com.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import app.velrora.com.R;
import app.velrora.com.ui.widget.SwotTextView;

import butterknife.ButterKnife;

public class TopicsAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final TopicsAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = (ImageView) view;
        view = finder.findRequiredView(source, R.id.text, "field 'text'");
        target.text = (SwotTextView) view;
    }

    public static void reset(TopicsAdapter.ViewHolder target) {
        target.image = null;
        target.text = null;
    }
}
