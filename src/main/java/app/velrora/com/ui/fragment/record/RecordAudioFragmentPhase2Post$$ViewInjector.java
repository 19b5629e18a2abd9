/*
 * Binds the views of RecordAudioFragmentPhase2Post's layout to its fields and sends their events
 * to it. inject looks up each required view by id in source through the finder, casts it to the
 * field's type, and attaches listeners that call the fragment's onClick or afterTextChanged. reset
 * clears those fields again. inject must run after the layout is inflated, and reset after the
 * view is torn down.
 */
package app.velrora.com.ui.fragment.record;

import android.view.View;

import app.velrora.com.R;

import butterknife.ButterKnife;

public class RecordAudioFragmentPhase2Post$$ViewInjector {
  /**
   * Each lookup reuses the single view local. The quoted text names the members being bound and is
   * used by the finder to describe a view that is missing.
   */
  public static void inject(ButterKnife.Finder finder, final app.velrora.com.ui.fragment.record.RecordAudioFragmentPhase2Post target, Object source) {
    View view;
    // The preview image is both stored and clickable, so taps on it reach the same onClick switch
    // as the pick buttons.
    view = finder.findRequiredView(source, R.id.image, "field 'image' and method 'onClick'");
    target.image = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Only afterTextChanged is forwarded, and the other two TextWatcher callbacks are empty, so
    // the counter updates once per edit after the text has changed.
    view = finder.findRequiredView(source, R.id.text, "field 'description' and method 'afterTextChanged'");
    target.description = (android.widget.EditText) view;
    ((android.widget.TextView) view).addTextChangedListener(
      new android.text.TextWatcher() {
        @Override public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
          
        }
        @Override public void onTextChanged(CharSequence cs, int start, int before, int count) {
          
        }
        @Override public void afterTextChanged(android.text.Editable p0) {
          target.afterTextChanged(p0);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.remaining_chars, "field 'remaining_chars'");
    target.remaining_chars = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.location, "field 'locationText'");
    target.locationText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.auto_share_twitter, "field 'mTwitterAutoShareImage' and method 'onClick'");
    target.mTwitterAutoShareImage = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The same view is assigned to two fields, once as an ImageView and once as a plain View, and
    // reset clears both.
    view = finder.findRequiredView(source, R.id.auto_share_plus, "field 'mPlusAutoShareImage', field 'plus_auto_share', and method 'onClick'");
    target.mPlusAutoShareImage = (android.widget.ImageView) view;
    target.plus_auto_share = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.auto_share_facebook, "field 'mFacebookAutoShareImage' and method 'onClick'");
    target.mFacebookAutoShareImage = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // These three views get a click listener but no field, so the fragment can react to their taps
    // but holds no reference to them.
    view = finder.findRequiredView(source, R.id.pick_tag, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.pick_location, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.pick_image, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls every field that inject set, so the fragment holds no views after its view is destroyed.
   * The click and text listeners stay attached to the views themselves.
   */
  public static void reset(app.velrora.com.ui.fragment.record.RecordAudioFragmentPhase2Post target) {
    target.image = null;
    target.description = null;
    target.remaining_chars = null;
    target.locationText = null;
    target.mTwitterAutoShareImage = null;
    target.mPlusAutoShareImage = null;
    target.plus_auto_share = null;
    target.mFacebookAutoShareImage = null;
  }
}
