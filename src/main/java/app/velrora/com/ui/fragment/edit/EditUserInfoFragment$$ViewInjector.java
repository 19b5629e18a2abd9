/*
 * Binds the five profile text fields of an EditUserInfoFragment to the views with matching ids
 * under the given source, and clears them again. inject must run before the fragment touches any
 * of these fields. reset leaves them all null, so no view is kept after the fragment's view is
 * gone.
 */
package app.velrora.com.ui.fragment.edit;

import android.view.View;

import app.velrora.com.R;

import butterknife.ButterKnife;

import com.wrapp.floatlabelededittext.FloatLabeledEditText;

public class EditUserInfoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final app.velrora.com.ui.fragment.edit.EditUserInfoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = (FloatLabeledEditText) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (FloatLabeledEditText) view;
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = (FloatLabeledEditText) view;
    view = finder.findRequiredView(source, R.id.website, "field 'website'");
    target.website = (FloatLabeledEditText) view;
    view = finder.findRequiredView(source, R.id.bio, "field 'bio'");
    target.bio = (FloatLabeledEditText) view;
  }

  /**
   * The fragment's onDestroyView reaches this through ButterKnife.reset. From then until the next
   * inject, any access to these fields throws a NullPointerException.
   */
  public static void reset(app.velrora.com.ui.fragment.edit.EditUserInfoFragment target) {
    target.username = null;
    target.name = null;
    target.location = null;
    target.website = null;
    target.bio = null;
  }
}
