/*
 * Binds the edit-profile fragment's views from a layout source. inject looks up three required
 * views by id and stores them, cast to their widget types, in the target's fields. It then
 * attaches a click listener to five more views, and each listener forwards the click to the
 * target's single onClick handler. reset clears only the three stored view fields; the click
 * listeners stay on the views. inject must run before the target reads any of those fields.
 */
package app.velrora.com.ui.fragment.edit;

import android.view.View;

import app.velrora.com.R;

import butterknife.ButterKnife;

public class UserEditFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final app.velrora.com.ui.fragment.edit.UserEditFragment target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the source, with this description in the
    // message, so a layout lacking any of these ids stops injection partway.
    view = finder.findRequiredView(source, R.id.userImage, "field 'userImage'");
    target.userImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.coverImage, "field 'coverImage'");
    target.coverImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.edit_user_textview, "field 'userInfoLabel'");
    target.userInfoLabel = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.passwordContainer, "method 'onClick'");
    // Each listener passes the clicked view itself, so the target tells the five sources apart by
    // the view's id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.emailContainer, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.userInfoContainer, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_cover_image, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_profile_image, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulling these fields after the view tree is destroyed keeps the fragment from holding on to
   * dead views.
   */
  public static void reset(app.velrora.com.ui.fragment.edit.UserEditFragment target) {
    target.userImage = null;
    target.coverImage = null;
    target.userInfoLabel = null;
  }
}
