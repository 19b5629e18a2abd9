/*
 * Robolectric tests that change the signed-in user's password and email through their screens
 * under edit profile, then log in through the API to prove the server took the change. Each test
 * signs in a new account whose password is password1, as the logins show, opens the target screen
 * through open, fills its fields and saves. The error test clicks save directly instead. It then
 * checks the field errors, that the screen stays open, and that the old credentials still work.
 */
package app.velrora.com.profile;

import android.app.Activity;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.ui.activity.ChangeEmailActivity;
import app.velrora.com.ui.activity.ChangePasswordActivity;

import com.velrora.api.core.Api;
import com.velrora.api.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static app.velrora.com.profile.Steps.error;
import static app.velrora.com.profile.Steps.field;
import static app.velrora.com.profile.Steps.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3 of issue 8: changing the password and the email from the edit-profile screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void changedPasswordIsTheOneTheNextSignInUses() throws Exception {
        // nanoTime makes the username unique, so each run signs in as a new account.
        User me = AppHost.signIn("me" + System.nanoTime());
        Activity change = open(R.id.passwordContainer, ChangePasswordActivity.class);
        field(change, R.id.oldPassword).setText("password1");
        field(change, R.id.newPassword).setText("secret-two");
        field(change, R.id.confirmNewPassword).setText("secret-two");
        save(change);

        // The new password must log in as the same user id, and the old password must now fail
        // with a false status.
        assertEquals(me.getId(), Api.UserApi.login(me.getUsername(), "secret-two").getId());
        assertFalse(Api.UserApi.login(me.getUsername(), "password1").isStatus());
    }

    @Test
    public void changedEmailIsTheOneTheNextSignInUses() throws Exception {
        User me = AppHost.signIn("me" + System.nanoTime());
        // The address is made unique per run for the same reason as the username.
        String email = "new" + System.nanoTime() + "@example.com";
        Activity change = open(R.id.emailContainer, ChangeEmailActivity.class);
        field(change, R.id.new_email).setText(email);
        field(change, R.id.password).setText("password1");
        save(change);

        assertEquals(me.getId(), Api.UserApi.login(email, "password1").getId());
        // The email that the account had at sign-in no longer logs in.
        assertFalse(Api.UserApi.login(me.getEmail(), "password1").isStatus());
    }

    @Test
    public void shortOrMismatchedPasswordsAndABadAddressShowTheirErrors() throws Exception {
        User me = AppHost.signIn("me" + System.nanoTime());
        Activity password = open(R.id.passwordContainer, ChangePasswordActivity.class);
        // "short" fails the length rule on the old password, "secret-two" passes, and the
        // confirmation differs from it by one letter. So only the first and last fields carry
        // errors.
        field(password, R.id.oldPassword).setText("short");
        field(password, R.id.newPassword).setText("secret-two");
        field(password, R.id.confirmNewPassword).setText("secret-too");
        shadowOf(password).clickMenuItem(R.id.save);
        AppHost.settle();
        assertEquals(password.getString(R.string.error_password_length), error(password, R.id.oldPassword));
        assertNull(error(password, R.id.newPassword));
        assertEquals(password.getString(R.string.error_password_mismatch), error(password, R.id.confirmNewPassword));
        // A screen showing errors must stay open rather than finish.
        assertFalse(password.isFinishing());

        Activity email = open(R.id.emailContainer, ChangeEmailActivity.class);
        // An address with nothing after the at sign fails the email check.
        field(email, R.id.new_email).setText("someone@");
        field(email, R.id.password).setText("password1");
        shadowOf(email).clickMenuItem(R.id.save);
        AppHost.settle();
        assertEquals(email.getString(R.string.error_email_invalid), error(email, R.id.new_email));
        assertFalse(email.isFinishing());

        // The original email and password still log in, so neither invalid form changed the
        // account.
        assertTrue(Api.UserApi.login(me.getEmail(), "password1").isStatus());
    }

    /**
     * Opens edit profile from the main screen's settings, then the entry with the given id.
     */
    private static Activity open(int entry, Class<?> expected) throws Exception {
        // Entry 0 of the main screen's settings opens edit profile. clickAndOpen then taps the
        // given entry, and expected is the activity class that entry must open.
        return Steps.clickAndOpen(Steps.fromSettings(AppHost.launch(), 0), entry, expected);
    }
}
