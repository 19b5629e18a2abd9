/*
 * Binds MainActivity to its inflated layout. The parent class's bindings run first; then the
 * drawer layout and drawer root are looked up by id and stored in the activity's fields. After
 * that, a click listener is attached to each of ten drawer views, and each one forwards the
 * clicked view to onDrawerItemClicked. reset clears the two field bindings in the same
 * parent-first order. Every findRequiredView call gets a description string naming the field or
 * method, which ButterKnife puts in its error when the view is absent from the layout.
 */
package app.velrora.com.ui.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import app.velrora.com.R;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    // The superclass's views are bound first, so its fields are set before this class's own
    // lookups run.
    PlayerAwareActivity$$ViewInjector.inject(finder, target, source);

    // One local is reused for every lookup; each value is used before it is overwritten by the
    // next lookup.
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.drawer_root, "field 'drawerRoot'");
    target.drawerRoot = view;
    // All ten listeners call the same method with the clicked view. onDrawerItemClicked tells them
    // apart by view id, so an id bound here but missing from its switch falls to the default case
    // and selects nothing.
    view = finder.findRequiredView(source, R.id.drawer_item_add_friends, "method 'onDrawerItemClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onDrawerItemClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.drawer_item_record, "method 'onDrawerItemClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onDrawerItemClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.settings, "method 'onDrawerItemClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onDrawerItemClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.drawer_item_playlist, "method 'onDrawerItemClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onDrawerItemClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.drawer_item_search, "method 'onDrawerItemClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onDrawerItemClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.drawer_item_notification, "method 'onDrawerItemClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onDrawerItemClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.drawer_item_topics, "method 'onDrawerItemClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onDrawerItemClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.drawer_item_channels, "method 'onDrawerItemClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onDrawerItemClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.drawer_item_userprofile, "method 'onDrawerItemClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onDrawerItemClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.drawer_item_timeline, "method 'onDrawerItemClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.onDrawerItemClicked(p0);
        }
      });
  }

  /**
   * Only the two field references are nulled, after the parent reset; the click listeners are left
   * on their views.
   */
  public static void reset(MainActivity target) {
    PlayerAwareActivity$$ViewInjector.reset(target);

    target.mDrawerLayout = null;
    target.drawerRoot = null;
  }
}
