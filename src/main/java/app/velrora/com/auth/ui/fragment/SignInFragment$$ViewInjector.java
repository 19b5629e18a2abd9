/*
 * Binds SignInFragment's views from its inflated layout and sends every click to its single
 * onClick method. inject looks up each id with findRequiredView, which fails with the quoted
 * description if the view is missing. reset clears the stored fields when the fragment's view is
 * destroyed.
 */
package app.velrora.com.auth.ui.fragment;

import android.view.View;
import android.widget.Button;

import app.velrora.com.R;

import butterknife.ButterKnife;

import com.wrapp.floatlabelededittext.FloatLabeledEditText;

public class SignInFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final app.velrora.com.auth.ui.fragment.SignInFragment target, Object source) {
    View view;
    // The description string names what needed the view and goes into the failure message when the
    // id is missing from the layout.
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = (FloatLabeledEditText) view;
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (FloatLabeledEditText) view;
    // This button is both stored in a field and given a click listener, so SignInFragment can hide
    // it when Google Play services are not available.
    view = finder.findRequiredView(source, R.id.plus_sign_in_button, "field 'plus_sign_in_button' and method 'onClick'");
    target.plus_sign_in_button = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The remaining buttons get click listeners only; SignInFragment tells them apart by view id
    // inside onClick.
    view = finder.findRequiredView(source, R.id.twitter_signin, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.signin, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.facebook_signin, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.forgetPassword, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  /**
   * Reached through ButterKnife.reset in onDestroyView, so the fragment stops holding views of the
   * destroyed layout.
   */
  public static void reset(app.velrora.com.auth.ui.fragment.SignInFragment target) {
    target.username = null;
    target.password = null;
    target.plus_sign_in_button = null;
  }
}
