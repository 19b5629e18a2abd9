/*
 * Wires SignUpFragment to its layout. It looks up the four text fields and the Google Plus button
 * in source and stores them in the fragment. Clicks on the Google Plus, Twitter, Facebook and
 * signup buttons all go to the fragment's single onClick, which tells them apart by view id, and
 * reset undoes the field part.
 */
package app.velrora.com.auth.ui.fragment;

import android.view.View;

import app.velrora.com.R;

import butterknife.ButterKnife;

public class SignUpFragment$$ViewInjector {
    /**
     * findRequiredView fails with the given description if an id is missing from source, so the
     * layout must hold all eight views. Each cast also requires the view to be of that widget
     * type.
     */
    public static void inject(ButterKnife.Finder finder, final app.velrora.com.auth.ui.fragment.SignUpFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = (com.wrapp.floatlabelededittext.FloatLabeledEditText) view;
        view = finder.findRequiredView(source, R.id.username, "field 'username'");
        target.username = (com.wrapp.floatlabelededittext.FloatLabeledEditText) view;
        view = finder.findRequiredView(source, R.id.email, "field 'email'");
        target.email = (com.wrapp.floatlabelededittext.FloatLabeledEditText) view;
        view = finder.findRequiredView(source, R.id.password, "field 'password'");
        target.password = (com.wrapp.floatlabelededittext.FloatLabeledEditText) view;
        // The Google Plus button is both stored and given a listener; the other three buttons only
        // get listeners.
        view = finder.findRequiredView(source, R.id.plus_sign_up_button, "field 'plus_sign_up_button' and method 'onClick'");
        target.plus_sign_up_button = (android.widget.Button) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // The Twitter, signup and Facebook buttons get the same listener shape, so the branching
        // on view id happens in onClick.
        view = finder.findRequiredView(source, R.id.twitter_signup, "method 'onClick'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.signup, "method 'onClick'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.facebook_signup, "method 'onClick'");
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
     * Nulls the five stored views so the fragment holds none after its layout is gone. Click
     * listeners stay on the discarded views.
     */
    public static void reset(app.velrora.com.auth.ui.fragment.SignUpFragment target) {
        target.name = null;
        target.username = null;
        target.email = null;
        target.password = null;
        target.plus_sign_up_button = null;
    }
}
