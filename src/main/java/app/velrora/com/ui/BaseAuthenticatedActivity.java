/*
 * Checks for a stored user each time a subclass screen starts.
 */
package app.velrora.com.ui;

import android.content.Intent;

import app.velrora.com.auth.ui.activity.SowtAccountAuthenticatorActivity;

import com.velrora.api.pref.UserPrefUtil;

/**
 * Base of the screens that need a signed-in user. Started without a stored user, the screen hands
 * off to authentication and finishes. The check runs on start, so a screen that did this already in
 * onCreate (as MainActivity does) is finished before it and does not hand off twice.
 */
public class BaseAuthenticatedActivity extends BaseActivity {

    @Override
    protected void onStart() {
        // Runs before super.onStart so the redirect is queued first; super is still called after
        // finish because the platform requires every onStart to call it.
        if (!UserPrefUtil.haveUser(getApplicationContext())) {
            startActivity(new Intent(this, SowtAccountAuthenticatorActivity.class));
            finish();
        }
        super.onStart();
    }
}
