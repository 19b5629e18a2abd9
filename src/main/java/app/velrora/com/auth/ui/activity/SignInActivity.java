/*
 * Hosts SignInFragment and turns the sign-in outcome posted on the app bus into an activity
 * result. onCreate adds the fragment once, and onActivityResult hands every result first to
 * SimpleFacebook and then to the fragment found by its tag. onUserLoggedIn either finishes with
 * RESULT_OK or posts DisconnectSocialListener and shows the first API error as a toast.
 */
package app.velrora.com.auth.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import app.velrora.com.R;
import app.velrora.com.auth.ui.fragment.DisconnectSocialListener;
import app.velrora.com.auth.ui.fragment.SignInFragment;
import app.velrora.com.bus.BusUtil;
import app.velrora.com.util.UIUtil;

import com.caltebex.network.beans.ApiError;
import com.velrora.api.model.User;
import com.velrora.api.util.StringUtils;
import com.squareup.otto.Subscribe;
import com.sromku.simple.fb.SimpleFacebook;

import java.util.List;

public class SignInActivity extends BaseActivityNonActionbar
{
    /**
     * Fetched with this activity in both onCreate and onResume; SignInFragment reads it through
     * getSimpleFacebook() to start the Facebook login.
     */
    private SimpleFacebook simpleFacebook;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        simpleFacebook = SimpleFacebook.getInstance(this);

        setContentView(R.layout.activity_single_fragment);
        // Only on a fresh start; after recreation the FragmentManager restores SignInFragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null)
        {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.content, new SignInFragment(), SignInFragment.TAG);
            ft.commit();
            // Runs the add right away so the fragment can be found by SignInFragment.TAG as soon
            // as onCreate returns.
            manager.executePendingTransactions();
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        simpleFacebook = SimpleFacebook.getInstance(this);

    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // SimpleFacebook must see the Facebook login result; the fragment gets the same codes
        // afterwards for its Facebook Session and Twitter handling.
        if (simpleFacebook != null)
            simpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to SignInFragment by tag; if no fragment is found, this step is
        // skipped.
        Fragment fr = getSupportFragmentManager().findFragmentByTag(SignInFragment.TAG);
        if (fr != null)
        {
            fr.onActivityResult(requestCode, resultCode, data);

        }
    }


    /**
     * Receives the User posted on the bus after a sign-in attempt; the loading dialog is closed
     * first in every case, and a null user is otherwise ignored.
     */
    @Subscribe
    public void onUserLoggedIn(User user)
    {
        UIUtil.hideLoadingDialog(getSupportFragmentManager());
        if (user != null)
            if (user.isStatus())
            {
                setResult(RESULT_OK);
                finish();
            }
            else
            {

                try
                {
                    // On a failed sign-in, SignInFragment's disconnectAllSocial receives this
                    // event and signs out of the social providers; an exception while posting is
                    // only printed, so the error toast still shows.
                    BusUtil.getAppBus().post(new DisconnectSocialListener());
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                List<ApiError> errors = user.getErrors();
                // No toast is shown when there are no errors. Choosing the text: message "Bad
                // password" with error "E1" shows "Bad password"; a blank message with error "E1"
                // shows "E1"; if both are blank, error_general is shown.
                if (errors == null || errors.size() == 0) return;
                String errorMessage = getString(R.string.error_general);
                if (!StringUtils.isBlank(errors.get(0).getMsg(this.getApplicationContext())) || !StringUtils.isBlank(errors.get(0).getError(this.getApplicationContext())))
                {
                    if (StringUtils.isBlank(errors.get(0).getMsg(this.getApplicationContext())))
                        errorMessage = errors.get(0).getError(this.getApplicationContext());
                    else errorMessage = errors.get(0).getMsg(this.getApplicationContext());
                }
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            }
    }


    public SimpleFacebook getSimpleFacebook()
    {
        return simpleFacebook;
    }
}
