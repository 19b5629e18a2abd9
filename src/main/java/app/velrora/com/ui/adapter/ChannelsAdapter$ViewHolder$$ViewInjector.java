/*
 * inject looks up the cell's two required views in the source and assigns them to the holder's
 * fields; reset sets both fields to null.
 */
package app.velrora.com.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import app.velrora.com.R;
import app.velrora.com.ui.widget.SwotTextView;

import butterknife.ButterKnife;

/**
 * Binds the channel cell's portrait and name, as butterknife's processor would generate it.
 */
public class ChannelsAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ChannelsAdapter.ViewHolder target, Object source) {
        View view;
        // findRequiredView fails with the given field description when the layout lacks the id, so
        // a missing view shows up as soon as a cell is bound.
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        // The casts assume the layout's view types; a different view type at that id throws
        // ClassCastException.
        target.image = (ImageView) view;
        view = finder.findRequiredView(source, R.id.text, "field 'text'");
        target.text = (SwotTextView) view;
    }

    public static void reset(ChannelsAdapter.ViewHolder target) {
        target.image = null;
        target.text = null;
    }
}
