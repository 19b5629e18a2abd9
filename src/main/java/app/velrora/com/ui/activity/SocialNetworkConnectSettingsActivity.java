/*
 * Sets up the single-fragment screen and keeps a SimpleFacebook instance that the fragment gets
 * through getSimpleFacebook. It also names the fragment tag the base class asks for.
 */
package app.velrora.com.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import app.velrora.com.R;
import app.velrora.com.ui.fragment.edit.SocialNetworkConnectFragment;

import com.sromku.simple.fb.SimpleFacebook;

/**
 * Hosts SocialNetworkConnectFragment and the SimpleFacebook it logs in and out with. Activity
 * results go to SimpleFacebook, then to the fragment through the base class.
 */
public class SocialNetworkConnectSettingsActivity extends SupportPlusSignInActivity {

    private SimpleFacebook mSimpleFacebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // Set before the fragment is added, so the field is ready when the fragment asks for it.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new SocialNetworkConnectFragment(), SocialNetworkConnectFragment.TAG).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again with this activity on every resume, so the field matches what getInstance
        // returns once the screen is back in front.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the field set in onCreate and onResume; the base class call comes after it.
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The base class looks the fragment up by this tag, so it must match the tag used in
     * onCreate's replace.
     */
    @Override
    protected String getPlusFragmentTagName() {
        return SocialNetworkConnectFragment.TAG;
    }

    public SimpleFacebook getSimpleFacebook() {
        return mSimpleFacebook;
    }
}
