/*
 * Sets the shared single-fragment layout and adds the channel info form to the content container
 * under the fragment's own TAG.
 */
package app.velrora.com.ui.activity;

import android.os.Bundle;

import app.velrora.com.R;
import app.velrora.com.ui.BaseAuthenticatedActivity;
import app.velrora.com.ui.fragment.edit.EditChannelInfoFragment;

/**
 * Hosts EditChannelInfoFragment.
 */
public class EditChannelInfoActivity extends BaseAuthenticatedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // Only when there is no saved state; on restore the manager recreates the fragment itself,
        // and replacing it would discard what the user had typed.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new EditChannelInfoFragment(), EditChannelInfoFragment.TAG).commit();
        }
    }
}
