/*
 * Binds SocialNetworkConnectFragment to its layout. It sets the three switches as fields and makes
 * the facebook, twitter and google_plus rows forward their clicks to the fragment's single
 * onClick. It also collects the Google Plus row and its divider into one list, so the fragment can
 * show or hide them together. reset nulls the fields but does not remove the click listeners from
 * the views.
 */
package app.velrora.com.ui.fragment.edit;

import android.view.View;

import app.velrora.com.R;

import butterknife.ButterKnife;

import org.jraf.android.backport.switchwidget.Switch;

public class SocialNetworkConnectFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final app.velrora.com.ui.fragment.edit.SocialNetworkConnectFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.facebook_switch, "field 'facebookSwitch'");
    target.facebookSwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.google_plus_switch, "field 'googlePlusSwitch'");
    target.googlePlusSwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.twitter_switch, "field 'twitterSwitch'");
    target.twitterSwitch = (Switch) view;
    // The google_plus view is looked up twice, once here for its click listener and once below for
    // mGooglePlusUI, so both refer to the same view.
    view = finder.findRequiredView(source, R.id.google_plus, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.twitter, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.facebook, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // The list holds the row first and the divider second, in the order of the ids.
    // changeGooglePlusUIVisibility walks it to toggle both at once.
    target.mGooglePlusUI = ButterKnife.Finder.listOf(
        finder.findRequiredView(source, R.id.google_plus, "mGooglePlusUI"),
        finder.findRequiredView(source, R.id.plus_divider, "mGooglePlusUI")
    );
  }

  public static void reset(app.velrora.com.ui.fragment.edit.SocialNetworkConnectFragment target) {
    target.facebookSwitch = null;
    target.googlePlusSwitch = null;
    target.twitterSwitch = null;
    target.mGooglePlusUI = null;
  }
}
