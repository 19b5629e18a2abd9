/*
 * Binds SocialSignUpFragment's four form fields to their views in a given layout and sends clicks
 * on the signup button to signUp. reset drops the field references.
 */
package app.velrora.com.auth.ui.fragment;

import android.view.View;

import app.velrora.com.R;

import butterknife.ButterKnife;

public class SocialSignUpFragment$$ViewInjector {
    /**
     * findRequiredView fails with the given description if an id is absent from source, so the
     * layout must contain all five views. Each cast also requires the matching widget type.
     */
    public static void inject(ButterKnife.Finder finder, final app.velrora.com.auth.ui.fragment.SocialSignUpFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = (com.wrapp.floatlabelededittext.FloatLabeledEditText) view;
        view = finder.findRequiredView(source, R.id.username, "field 'username'");
        target.username = (com.wrapp.floatlabelededittext.FloatLabeledEditText) view;
        view = finder.findRequiredView(source, R.id.email, "field 'email'");
        target.email = (com.wrapp.floatlabelededittext.FloatLabeledEditText) view;
        view = finder.findRequiredView(source, R.id.password, "field 'password'");
        target.password = (com.wrapp.floatlabelededittext.FloatLabeledEditText) view;
        view = finder.findRequiredView(source, R.id.signup, "method 'signUp'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View p0
                    ) {
                        target.signUp(p0);
                    }
                });
    }
    /**
     * Nulls the four stored views so the fragment keeps none after its layout is gone.
     */
    public static void reset(app.velrora.com.auth.ui.fragment.SocialSignUpFragment target) {
        target.name = null;
        target.username = null;
        target.email = null;
        target.password = null;
    }
}
