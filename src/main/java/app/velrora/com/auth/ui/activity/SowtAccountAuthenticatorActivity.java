/*
 * Entry screen that shows AuthFragment and starts SignInActivity or SignUpActivity for a result.
 * When either one returns RESULT_OK, it opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP and
 * finishes itself; any other result leaves this screen in place.
 */
package app.velrora.com.auth.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import app.velrora.com.R;
import app.velrora.com.auth.ui.fragment.AuthFragment;
import app.velrora.com.ui.activity.MainActivity;

/**
 * Activity which displays login screen to the user.
 */
public class SowtAccountAuthenticatorActivity extends BaseActivityNonActionbar
{

    /**
     * onActivityResult handles these two codes the same way and ignores all other request codes.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_REGISTER = 2;


    @Override
    protected void onCreate(final Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.activity_single_fragment);
        // Added only on first creation; a recreated activity gets AuthFragment back from the
        // FragmentManager.
        if (icicle == null)
        {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.content, new AuthFragment());
            ft.commit();
            manager.executePendingTransactions();
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUEST_LOGIN:
            case REQUEST_REGISTER:

                if (resultCode == RESULT_OK)
                {
                    final Intent i = new Intent(this, MainActivity.class);
                    // CLEAR_TOP removes activities above an existing MainActivity in the task, and
                    // finish() keeps this screen out of the back stack.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();

                }
                break;
        }
    }


    public void startRegistrationActivity()
    {
        Intent i = new Intent(this, SignUpActivity.class);
        // The outcome comes back to onActivityResult under REQUEST_REGISTER.
        startActivityForResult(i, REQUEST_REGISTER);
    }


    public void startLoginActivity()
    {
        Intent i = new Intent(this, SignInActivity.class);
        // The outcome comes back to onActivityResult under REQUEST_LOGIN.
        startActivityForResult(i, REQUEST_LOGIN);

    }


}
