/*
 * Binds the add-friends layout to the fragment. Five buttons forward their clicks to the
 * fragment's single onClick handler, which tells them apart by view id. The Google+ button and its
 * divider are collected into plusViews so they can be shown or hidden together. inject must run
 * before the fragment touches plusViews, and reset clears that list afterwards.
 */
package app.velrora.com.ui.fragment.main;

import android.view.View;

import app.velrora.com.R;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class AddFriendsFragment$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a layout lacking any of these ids fails here
   * rather than later on a null view.
   */
  public static void inject(ButterKnife.Finder finder, final app.velrora.com.ui.fragment.main.AddFriendsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.facebook, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.twitter, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.google_plus, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.address_book, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.invite_facebook, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // google_plus is looked up twice: once for its click listener and once as the second list
    // entry, after plus_divider.
    target.plusViews = ButterKnife.Finder.listOf(
        finder.findRequiredView(source, R.id.plus_divider, "plusViews"),
        finder.findRequiredView(source, R.id.google_plus, "plusViews"));
  }

  /**
   * Only the list is cleared; listeners already set on the views are left in place.
   */
  public static void reset(app.velrora.com.ui.fragment.main.AddFriendsFragment target) {
    target.plusViews = null;
  }
}
