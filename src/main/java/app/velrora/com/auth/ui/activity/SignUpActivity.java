/*
 * Hosts SignUpFragment, gathers the user's location for registration, and turns the registration
 * outcome posted on the bus into an activity result. onCreate prompts for location settings when
 * no provider is on. Until onUserLocationSet stores a location, onResume starts UserLocationInfo.
 * The location survives recreation through the saved state. Activity results are passed on to
 * SimpleFacebook and the fragment, and backing out of the social sign-up step is recorded for
 * shouldSignOutSocialMedia().
 */
package app.velrora.com.auth.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import app.velrora.com.R;
import app.velrora.com.auth.service.UserLocationInfo;
import app.velrora.com.auth.ui.fragment.SignUpFragment;
import app.velrora.com.auth.ui.fragment.SocialSignUpFragment;
import app.velrora.com.service.beans.UserLocationServiceResult;
import app.velrora.com.util.LocationUtils;
import app.velrora.com.util.UIUtil;

import com.caltebex.network.beans.ApiError;
import com.velrora.api.model.User;
import com.velrora.api.util.StringUtils;
import com.squareup.otto.Subscribe;
import com.sromku.simple.fb.SimpleFacebook;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.List;

public class SignUpActivity extends BaseActivityNonActionbar implements ISimpleDialogListener
{

    /**
     * Bundle key under which onSaveInstanceState stores userLocation and onCreate reads it back.
     */
    public static final String BUNDLE_KEY_LOCATION = "l!@$2342Lcation";
    /**
     * Request code that links the location-settings dialog to onPositiveButtonClicked.
     */
    private static final int REQUEST_LOCATION_DIALOG = 200;
    private SimpleFacebook simpleFacebook;
    /**
     * Set to true by onBackPressed when the user leaves SocialSignUpFragment; read through
     * shouldSignOutSocialMedia().
     */
    private boolean signOutSocialMedia;
    /**
     * Null until the location service reports a non-blank location or saved state restores one;
     * while it is null, each onResume starts the location service again.
     */
    private String userLocation;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        simpleFacebook = SimpleFacebook.getInstance(this);

        setContentView(R.layout.activity_single_fragment);
        // Asks the user to open location settings when no provider is on; the positive button
        // arrives in onPositiveButtonClicked with REQUEST_LOCATION_DIALOG.
        if (!LocationUtils.isAnyLocationProviderEnabled(this))
            LocationUtils.showOpenLocationSettingsDialog(this, getSupportFragmentManager(), null, REQUEST_LOCATION_DIALOG);
        // A fresh start adds the fragment. On recreation the FragmentManager restores the
        // fragment, and only the saved location is read back; a blank value is skipped.
        if (savedInstanceState == null)
        {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.content, new SignUpFragment(), SignUpFragment.TAG);
            ft.commit();
            manager.executePendingTransactions();
        }
        else if (savedInstanceState.containsKey(BUNDLE_KEY_LOCATION)
                && !StringUtils.isBlank(savedInstanceState.getString(BUNDLE_KEY_LOCATION)))
            userLocation = savedInstanceState.getString(BUNDLE_KEY_LOCATION);

    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both SimpleFacebook and the fragment found by tag receive every result, here after the
        // superclass call.
        if (simpleFacebook != null)
            simpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        Fragment fr = getSupportFragmentManager().findFragmentByTag(SignUpFragment.TAG);
        if (fr != null)
            fr.onActivityResult(requestCode, resultCode, data);
    }


    @Subscribe
    public void onUserRegisterResult(User user)
    {
        // The loading dialog is closed first in every case; a null user causes nothing else.
        UIUtil.hideLoadingDialog(getSupportFragmentManager());

        if (user != null)
        {
            if (user.isStatus())
            {
                setResult(RESULT_OK);
                finish();
            }
            else
            {
                // Only the first ApiError is shown: its message if that is not blank, otherwise
                // its error text, otherwise error_general; a null or empty list shows no toast.
                List<ApiError> errors = user.getErrors();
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
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        simpleFacebook = SimpleFacebook.getInstance(this);
        // Asks the location service again on every resume until a location is stored, so a
        // provider turned on in settings is used when the user comes back.
        if (userLocation == null)
        {
            Intent i = new Intent(this.getApplicationContext(), UserLocationInfo.class);
            this.startService(i);
        }

    }


    public String getUserLocation()
    {
        return userLocation;
    }


    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // A null or blank location is not saved, so after recreation userLocation starts null and
        // onResume starts a new lookup.
        if (!StringUtils.isBlank(userLocation))
            outState.putString(BUNDLE_KEY_LOCATION, userLocation);
    }


    @Subscribe
    public void onUserLocationSet(UserLocationServiceResult info)
    {

        // Results with an error or a blank location are ignored, which leaves userLocation unset
        // so the next onResume starts the service again.
        if (info != null && !info.hasError() && !StringUtils.isBlank(info.getLocation()))
        {
            this.userLocation = info.getLocation();
        }
    }


    @Override
    public void onPositiveButtonClicked(int requestCode)
    {
        // Only the location dialog's code opens the system location settings.
        if (requestCode == REQUEST_LOCATION_DIALOG)
        {
            startActivity(LocationUtils.getLocationSettingsIntent());
        }
    }


    /**
     * Declining leaves the location providers as they are; sign-up goes on, and a location is
     * stored if the service later reports one.
     */
    @Override
    public void onNegativeButtonClicked(int i)
    {

    }


    @Override
    public void onNeutralButtonClicked(int i)
    {

    }


    public SimpleFacebook getSimpleFacebook()
    {
        return simpleFacebook;
    }


    public void setSignOutSocialMedia(boolean signOutSocialMedia)
    {
        this.signOutSocialMedia = signOutSocialMedia;
    }


    public boolean shouldSignOutSocialMedia()
    {
        return signOutSocialMedia;
    }


    @Override
    public void onBackPressed()
    {
        // The fragment currently shown in the content container decides whether the flag is set.
        Fragment fr = getSupportFragmentManager().findFragmentById(R.id.content);
        // Backing out of the social sign-up step sets the flag that shouldSignOutSocialMedia() reports.
        if (fr != null && fr instanceof SocialSignUpFragment)
            setSignOutSocialMedia(true);
        super.onBackPressed();
    }

}
