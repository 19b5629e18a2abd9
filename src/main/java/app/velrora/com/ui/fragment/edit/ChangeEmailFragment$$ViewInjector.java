/*
 * Binds ChangeEmailFragment's two input fields to views from the inflated layout by resource id;
 * reset clears both again.
 */
package app.velrora.com.ui.fragment.edit;

import android.view.View;

import app.velrora.com.R;

import butterknife.ButterKnife;

import com.wrapp.floatlabelededittext.FloatLabeledEditText;

public class ChangeEmailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChangeEmailFragment target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.new_email, "field 'new_email'");
    target.new_email = (FloatLabeledEditText) view;
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (FloatLabeledEditText) view;
  }

  public static void reset(ChangeEmailFragment target) {
    target.new_email = null;
    target.password = null;
  }
}
