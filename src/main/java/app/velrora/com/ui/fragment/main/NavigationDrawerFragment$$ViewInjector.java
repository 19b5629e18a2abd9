/*
 * Binds three views of NavigationDrawerFragment by id onto its package-visible fields, and clears
 * those fields again on reset.
 */
package app.velrora.com.ui.fragment.main;

import android.view.View;

import app.velrora.com.R;

import butterknife.ButterKnife;

public class NavigationDrawerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final app.velrora.com.ui.fragment.main.NavigationDrawerFragment target, Object source) {
    View view;
    // findRequiredView puts the field description into the error it raises when the id is missing
    // from source.
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.notificationCount, "field 'notificationCount'");
    target.notificationCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.userImage, "field 'userImage'");
    target.userImage = (android.widget.ImageView) view;
  }

  /**
   * Nulls the same three fields so the fragment keeps no views after its view is destroyed.
   */
  public static void reset(app.velrora.com.ui.fragment.main.NavigationDrawerFragment target) {
    target.name = null;
    target.notificationCount = null;
    target.userImage = null;
  }
}
