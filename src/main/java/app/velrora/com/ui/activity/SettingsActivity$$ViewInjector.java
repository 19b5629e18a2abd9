/*
 * Wires the notifications, tutorial and social-networks views of a SettingsActivity layout to its
 * onClick method. findRequiredView fails when an id is missing from the layout, and the
 * description string names the binding in that error. reset is empty because no fields are bound.
 */
package app.velrora.com.ui.activity;

import android.view.View;

import app.velrora.com.R;

import butterknife.ButterKnife;

public class SettingsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final app.velrora.com.ui.activity.SettingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notifications, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tutorial, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.social_networks, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(app.velrora.com.ui.activity.SettingsActivity target) {
  }
}
