/*
 * Binds the row views of a PeopleAdapter ViewHolder to their layout children by resource id, and
 * clears those bindings again. inject fills the five fields that PeopleAdapter.getView writes to
 * for each row, and reset sets them back to null.
 */
package app.velrora.com.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.velrora.com.R;

import butterknife.ButterKnife;

public class PeopleAdapter$ViewHolder$$ViewInjector
{
    /**
     * findRequiredView fails when an id is missing from source instead of returning null. The
     * quoted text names the target field for that failure. Each view found is cast to its field's
     * type.
     */
    public static void inject(ButterKnife.Finder finder, final app.velrora.com.ui.adapter.PeopleAdapter.ViewHolder target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.userImage, "field 'image'");
        target.image = (ImageView) view;
        view = finder.findRequiredView(source, R.id.text, "field 'name'");
        target.name = (TextView) view;
        view = finder.findRequiredView(source, R.id.text2, "field 'username'");
        target.username = (TextView) view;
        view = finder.findRequiredView(source, R.id.follow_you, "field 'follow_you'");
        target.follow_you = (TextView) view;
        view = finder.findRequiredView(source, R.id.overflow, "field 'overflow'");
        target.overflow = view;
    }

    /**
     * Releases the holder's references to the row views. The fields stay null until inject runs
     * again.
     */
    public static void reset(app.velrora.com.ui.adapter.PeopleAdapter.ViewHolder target)
    {
        target.image = null;
        target.name = null;
        target.username = null;
        target.follow_you = null;
        target.overflow = null;
    }
}
