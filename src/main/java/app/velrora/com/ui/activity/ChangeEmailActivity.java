/*
 * Sets the shared single-fragment layout and puts the email form into its content container under
 * the fragment's TAG.
 */
package app.velrora.com.ui.activity;

import android.os.Bundle;

import app.velrora.com.R;
import app.velrora.com.ui.BaseAuthenticatedActivity;
import app.velrora.com.ui.fragment.edit.ChangeEmailFragment;

/**
 * Hosts ChangeEmailFragment.
 */
public class ChangeEmailActivity extends BaseAuthenticatedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // Only on first creation; after a restore the fragment manager brings back the old
        // fragment, and a new one would replace it and lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new ChangeEmailFragment(), ChangeEmailFragment.TAG).commit();
        }
    }
}
