/*
 * Base class for activities that route activity results to a fragment. After super has handled a
 * result, it forwards it to the fragment whose tag the subclass supplies. A null tag, or no
 * fragment under that tag, means nothing is forwarded.
 */
package app.velrora.com.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import app.velrora.com.ui.BaseAuthenticatedActivity;

public abstract class SupportPlusSignInActivity extends BaseAuthenticatedActivity {

    protected abstract String getPlusFragmentTagName();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String tagName = getPlusFragmentTagName();
        if (tagName != null) {
            Fragment plusFragment = getSupportFragmentManager().findFragmentByTag(tagName);
            if (plusFragment != null) {
                plusFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }
}
