/*
 * Binds the profile screen's views into a UserProfileFragment and unbinds them again. inject looks
 * up each view by resource id in source through the finder, casts it to the field's type and
 * stores it on the target. It also attaches click listeners that all forward to the single
 * target.onClick method. reset clears the stored fields. The fragment calls ButterKnife.inject
 * once its layout is inflated and ButterKnife.reset after its view is destroyed, so inject must
 * run before any field is read, and reset leaves every listed field null.
 */
package app.velrora.com.ui.fragment.main;

import android.view.View;

import app.velrora.com.R;

import butterknife.ButterKnife;

public class UserProfileFragment$$ViewInjector {
  /**
   * Each findRequiredView call fails when its id is missing from source, and the quoted text,
   * naming the field or method that needed the view, appears in that failure. A layout lacking any
   * of these ids stops injection at that id.
   */
  public static void inject(ButterKnife.Finder finder, final app.velrora.com.ui.fragment.main.UserProfileFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userInfoContainer, "field 'userInfoContainer'");
    target.userInfoContainer = view;
    view = finder.findRequiredView(source, R.id.userImage, "field 'userImage' and method 'onClick'");
    // The cast follows the field's declared type, so changing a view's class in the layout without
    // changing the field throws ClassCastException here.
    target.userImage = (android.widget.ImageView) view;
    // Both image views get a listener as well as a field, and their taps reach the same onClick as
    // the counters, which tells them apart by view id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0)
        {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.coverImage, "field 'coverImage' and method 'onClick'");
    target.coverImage = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0)
        {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.bio, "field 'bio'");
    // bio is typed as the app's SwotTextView so the fragment can call its setCustomText.
    target.bio = (app.velrora.com.ui.widget.SwotTextView) view;
    view = finder.findRequiredView(source, R.id.follow_you, "field 'followYou'");
    target.followYou = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.locationText, "field 'location'");
    target.location = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.websiteText, "field 'website'");
    target.website = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.likesCount, "field 'likes'");
    target.likes = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.postsCount, "field 'posts'");
    target.posts = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.followingCount, "field 'following'");
    target.following = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.followersCount, "field 'followers'");
    target.followers = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.following, "field 'followingLabel'");
    target.followingLabel = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.websiteContainer, "field 'websiteContainer'");
    target.websiteContainer = view;
    view = finder.findRequiredView(source, R.id.locationContainer, "field 'locationContainer'");
    target.locationContainer = view;
    view = finder.findRequiredView(source, R.id.locationwebstieDivider, "field 'webLocationDivider'");
    target.webLocationDivider = view;
    // The four count containers are only click targets: no field keeps them, so reset has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.postsContainer, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0)
        {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.likesContainer, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0)
        {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.followersContainer, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0)
        {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.followingContainer, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0)
        {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls only the fields; the click listeners set in inject stay attached to the views
   * themselves.
   */
  public static void reset(app.velrora.com.ui.fragment.main.UserProfileFragment target) {
    target.userInfoContainer = null;
    target.userImage = null;
    target.coverImage = null;
    target.name = null;
    target.username = null;
    target.bio = null;
    target.followYou = null;
    target.location = null;
    target.website = null;
    target.likes = null;
    target.posts = null;
    target.following = null;
    target.followers = null;
    target.followingLabel = null;
    target.websiteContainer = null;
    target.locationContainer = null;
    target.webLocationDivider = null;
  }
}
