/*
 * Binds EditChannelInfoFragment's six profile fields to their views by resource id and clears them
 * again in reset. inject must run after the view hierarchy exists, which the fragment does in
 * onCreateView.
 */
package app.velrora.com.ui.fragment.edit;

import android.view.View;

import app.velrora.com.R;

import butterknife.ButterKnife;

import com.wrapp.floatlabelededittext.FloatLabeledEditText;

public class EditChannelInfoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditChannelInfoFragment target, Object source) {
    View view;
    // Each lookup is required: an id missing from the layout raises an error naming the quoted
    // field instead of leaving it null.
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = (FloatLabeledEditText) view;
    view = finder.findRequiredView(source, R.id.channelName, "field 'channelName'");
    target.channelName = (FloatLabeledEditText) view;
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = (FloatLabeledEditText) view;
    view = finder.findRequiredView(source, R.id.website, "field 'website'");
    target.website = (FloatLabeledEditText) view;
    view = finder.findRequiredView(source, R.id.channelDescription, "field 'channelDescription'");
    target.channelDescription = (FloatLabeledEditText) view;
    view = finder.findRequiredView(source, R.id.channelHashtags, "field 'channelHashtags'");
    target.channelHashtags = (FloatLabeledEditText) view;
  }

  /**
   * Run from onDestroyView; from then until the next inject, every field the fragment touches is
   * null.
   */
  public static void reset(EditChannelInfoFragment target) {
    target.username = null;
    target.channelName = null;
    target.location = null;
    target.website = null;
    target.channelDescription = null;
    target.channelHashtags = null;
  }
}
