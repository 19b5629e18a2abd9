/*
 * Connects PlayerAwareActivity's player bar views to its fields by id and sends clicks on the
 * record, pause and next views to the activity's single onClick. Every lookup is required, so
 * inject has to run after the layout holding these views is in place. reset nulls the seven
 * fields.
 */
package app.velrora.com.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.velrora.com.R;

import butterknife.ButterKnife;

public class PlayerAwareActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final app.velrora.com.ui.activity.PlayerAwareActivity target, Object source) {
        View view;
        // Fails with ButterKnife's error if the current layout has no view with this id; the
        // string names the field and the method for that message.
        view = finder.findRequiredView(source, R.id.record, "field \'record\' and method \'onClick\'");
        target.record = (ImageView) view;
        // Each of the three listeners passes on the clicked view, and the activity's onClick tells
        // the buttons apart by their id.
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        // target is final so the anonymous listener can capture it; the call keeps
                        // reaching this activity for as long as the view holds the listener.
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.pause, "field \'pause\' and method \'onClick\'");
        target.pause = (ImageView) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.next, "field \'next\' and method \'onClick\'");
        target.next = (ImageView) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.text, "field \'text\'");
        target.text = (TextView) view;
        view = finder.findRequiredView(source, R.id.image, "field \'userImage\'");
        target.userImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.divider, "field \'divider\'");
        // divider and playerContainer are kept as plain View, so no cast can fail for them.
        target.divider = view;
        view = finder.findRequiredView(source, R.id.player_container, "field \'playerContainer\'");
        target.playerContainer = view;
    }

    public static void reset(app.velrora.com.ui.activity.PlayerAwareActivity target) {
        // Only the fields are nulled; the click listeners set in inject stay on the views.
        target.record = null;
        target.pause = null;
        target.next = null;
        target.text = null;
        target.userImage = null;
        target.divider = null;
        target.playerContainer = null;
    }
}
