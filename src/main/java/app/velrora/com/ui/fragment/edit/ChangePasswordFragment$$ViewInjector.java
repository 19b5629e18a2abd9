/*
 * Binds ChangePasswordFragment's three password fields to views by resource id after inflation;
 * reset sets all three back to null once the view is gone.
 */
package app.velrora.com.ui.fragment.edit;

import android.view.View;

import app.velrora.com.R;

import butterknife.ButterKnife;

import com.wrapp.floatlabelededittext.FloatLabeledEditText;

public class ChangePasswordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChangePasswordFragment target, Object source) {
    View view;
    // Each quoted label names the field in the error raised when its id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.oldPassword, "field 'oldPassword'");
    target.oldPassword = (FloatLabeledEditText) view;
    view = finder.findRequiredView(source, R.id.newPassword, "field 'newPassword'");
    target.newPassword = (FloatLabeledEditText) view;
    view = finder.findRequiredView(source, R.id.confirmNewPassword, "field 'confirmNewPassword'");
    target.confirmNewPassword = (FloatLabeledEditText) view;
  }

  /**
   * After this, touching these fields before the next inject throws a NullPointerException.
   */
  public static void reset(ChangePasswordFragment target) {
    target.oldPassword = null;
    target.newPassword = null;
    target.confirmNewPassword = null;
  }
}
