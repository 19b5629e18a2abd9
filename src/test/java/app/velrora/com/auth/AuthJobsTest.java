/*
 * Robolectric tests that click through the sign-up and sign-in screens as a user would, then check
 * the result against the server through Api.UserApi and the local store through UserPrefUtil. Each
 * flow begins at the launcher's SowtAccountAuthenticatorActivity through openFromStart, which
 * keeps the intent of the screen it opened so assertMainOpensAfter can send that screen's result
 * back. Usernames and social ids carry the per-instance stamp n, so accounts from earlier tests on
 * the shared server never collide. setUp writes a properties file of Facebook and Google profiles
 * and names it in velrora.standin.profile, and tearDown clears that property.
 */
package app.velrora.com.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.auth.twitter.TwitterAuthWebViewActivity;
import app.velrora.com.auth.ui.activity.SignInActivity;
import app.velrora.com.auth.ui.activity.SignUpActivity;
import app.velrora.com.auth.ui.activity.SowtAccountAuthenticatorActivity;
import app.velrora.com.auth.ui.fragment.SocialSignUpFragment;
import app.velrora.com.ui.activity.MainActivity;
import app.velrora.com.util.Util;

import com.google.android.gms.common.ConnectionResult;
import com.velrora.api.core.Api;
import com.velrora.api.model.User;
import com.velrora.api.model.UserInfo;
import com.velrora.api.pref.UserPrefUtil;
import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up, sign-in and the social accounts, each from the app's start against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test method, so each test gets its own stamp and its
     * own names.
     */
    private final long n = System.nanoTime();
    /**
     * The first screen, kept so the checks can send it a result and see it finish.
     */
    private SowtAccountAuthenticatorActivity auth;
    /**
     * The intent the first screen started for a result; the result is sent back against this same
     * intent.
     */
    private Intent started;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // The networks' stand-ins answer with accounts new to this run.
        File profile = File.createTempFile("profile", ".properties");
        FileWriter out = new FileWriter(profile);
        out.write("facebook.id=f" + n + "\nfacebook.name=Fadi Haddad\nfacebook.email=f" + n + "@example.com\n"
                + "facebook.location=Amman, Jordan\nfacebook.token=t\n"
                + "google.id=g" + n + "\ngoogle.display_name=Lina Saleh\ngoogle.nickname=g" + n
                + "\ngoogle.location=Beirut, Lebanon\ngoogle.account=g" + n + "@example.com\n");
        out.close();
        System.setProperty("velrora.standin.profile", profile.getPath());
    }

    @After
    public void tearDown() {
        // System properties are shared across the JVM, so clearing this one stops the profile from
        // reaching later test classes.
        System.clearProperty("velrora.standin.profile");
    }

    /** From the app's start, a click on the first screen's button opens the screen it leads to. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openFromStart(int button) throws Exception {
        // The cast assumes that launch settles on the authenticator screen.
        auth = (SowtAccountAuthenticatorActivity) AppHost.launch();
        auth.findViewById(button).performClick();
        // The click starts the next screen for a result, and that intent is kept for
        // assertMainOpensAfter.
        started = shadowOf(auth).getNextStartedActivityForResult().intent;
        // The same start is also in the plain started queue; it is removed so later
        // getNextStartedActivity calls see only new starts.
        shadowOf(auth).getNextStartedActivity();
        // Robolectric starts nothing by itself, so the screen is opened here.
        return (T) AppHost.open(started);
    }

    /** The screen finishes with RESULT_OK, its result reaches the first screen and the main screen opens. */
    private void assertMainOpensAfter(final Activity screen) throws Exception {
        // Pumps until something calls finish on the screen.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The screen must have finished with RESULT_OK; a screen that finished after an error
        // fails here.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not deliver results, so the screen's RESULT_OK is passed to the first
        // screen by hand.
        shadowOf(auth).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(auth.isFinishing());
        // In response, the first screen must finish and start MainActivity.
        assertTrue(AppHost.open(shadowOf(auth).getNextStartedActivity()) instanceof MainActivity);
    }

    private static FloatLabeledEditText field(Activity a, int id) {
        return (FloatLabeledEditText) a.findViewById(id);
    }

    private void fill(Activity a, String name, String username, String email, String password) {
        field(a, R.id.name).setText(name);
        field(a, R.id.username).setText(username);
        field(a, R.id.email).setText(email);
        field(a, R.id.password).setText(password);
    }

    /** Waits for the social form that replaces the sign-up form. */
    private void socialForm(final SignUpActivity a) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // R.id.content is the container whose fragment is replaced.
                return a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SocialSignUpFragment;
            }
        });
    }

    @Test
    public void signUpWithTheFormOpensTheMainScreen() throws Exception {
        final SignUpActivity signUp = openFromStart(R.id.signup);
        // The form is filled only after the screen has a location, which the account is later
        // checked to hold.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return signUp.getUserLocation() != null;
            }
        });
        fill(signUp, "Sami Odeh", "su" + n, "su" + n + "@example.com", "password1");
        signUp.findViewById(R.id.signup).performClick();
        assertMainOpensAfter(signUp);
        User stored = UserPrefUtil.getUser(app);
        assertEquals("su" + n, stored.getUsername());
        // The server's copy is read with the stored access token, which shows that the form's
        // values were sent and not only stored on the device.
        UserInfo held = Api.UserApi.getLoggedInUserInfo(stored.getAccessToken()).getUserInfo();
        assertEquals("Sami Odeh", held.getFullName());
        assertEquals(signUp.getUserLocation(), held.getLocation());
        // The password typed in the form also works for a new login.
        assertTrue(Api.UserApi.login("su" + n, "password1").isStatus());
    }

    @Test
    public void signUpFormErrorsShowOnTheFieldsAndSendNothing() throws Exception {
        SignUpActivity signUp = openFromStart(R.id.signup);
        // The name is only spaces, the email has no @, and the five-character "short" fails the
        // length check that password1 passes; the username is valid.
        fill(signUp, "  ", "su" + n, "not-an-email", "short");
        signUp.findViewById(R.id.signup).performClick();
        assertEquals(app.getString(R.string.error_empty_filed), field(signUp, R.id.name).getEditText().getError().toString());
        assertEquals(app.getString(R.string.error_email_invalid), field(signUp, R.id.email).getEditText().getError().toString());
        assertEquals(app.getString(R.string.error_password_length), field(signUp, R.id.password).getEditText().getError().toString());
        // The valid username has no error, so each field is checked by its own rule.
        assertNull(field(signUp, R.id.username).getEditText().getError());
        assertNull(shadowOf(app).peekNextStartedService());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void signInWithUsernameAndPasswordOpensTheMainScreen() throws Exception {
        // The account is registered directly through the API, so only the sign-in screen is under
        // test.
        Api.UserApi.register(0, null, "Jordan", "Rami Nasser", "password1", "si" + n + "@example.com", "si" + n);
        SignInActivity signIn = openFromStart(R.id.signin);
        field(signIn, R.id.username).setText("si" + n);
        field(signIn, R.id.password).setText("password1");
        signIn.findViewById(R.id.signin).performClick();
        assertMainOpensAfter(signIn);
        assertEquals("si" + n, UserPrefUtil.getUser(app).getUsername());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndForgotPasswordOpensTheBrowser() throws Exception {
        Api.UserApi.register(0, null, "Jordan", "Rami Nasser", "password1", "sw" + n + "@example.com", "sw" + n);
        SignInActivity signIn = openFromStart(R.id.signin);
        // A two-letter username with no password: both are rejected on the device before anything
        // is sent.
        field(signIn, R.id.username).setText("sw");
        signIn.findViewById(R.id.signin).performClick();
        assertEquals(app.getString(R.string.error_username_length), field(signIn, R.id.username).getEditText().getError().toString());
        assertEquals(app.getString(R.string.error_password_length), field(signIn, R.id.password).getEditText().getError().toString());
        assertNull(shadowOf(app).peekNextStartedService());
        field(signIn, R.id.username).setText("sw" + n);
        // Both values now pass the form's checks, so the request goes out and the server refuses
        // the wrong password.
        field(signIn, R.id.password).setText("password2");
        signIn.findViewById(R.id.signin).performClick();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("Incorrect Login", ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());
        // A refused login leaves no user stored.
        assertFalse(UserPrefUtil.haveUser(app));

        // Forgot-password opens an ACTION_VIEW intent for the reset page instead of a screen of
        // the app.
        signIn.findViewById(R.id.forgetPassword).performClick();
        Intent browser = shadowOf(signIn).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://app.example/forgot_password", browser.getDataString());
    }

    /** Completes the social form the network prefilled; returns the user the server made, then signs out. */
    private User completeSocialSignUp(SignUpActivity signUp) throws Exception {
        // Values the network filled in are kept, and only empty fields get the test's values; with
        // n=42, for example, an empty username becomes so42.
        if (field(signUp, R.id.username).getTextString().isEmpty())
            field(signUp, R.id.username).setText("so" + n);
        if (field(signUp, R.id.email).getTextString().isEmpty())
            field(signUp, R.id.email).setText("so" + n + "@example.com");
        field(signUp, R.id.password).setText("password1");
        signUp.findViewById(R.id.signup).performClick();
        assertMainOpensAfter(signUp);
        User stored = UserPrefUtil.getUser(app);
        // Signing out means the next launch starts signed out again, ready for the sign-in half of
        // the test.
        Util.logout(app);
        return stored;
    }

    @Test
    public void facebookSignUpThenSignIn() throws Exception {
        SignUpActivity signUp = openFromStart(R.id.signup);
        // The Facebook login answers with the profile from setUp, which then shows in the social
        // form.
        signUp.findViewById(R.id.facebook_signup).performClick();
        socialForm(signUp);
        assertEquals("Fadi Haddad", field(signUp, R.id.name).getTextString());
        assertEquals("f" + n + "@example.com", field(signUp, R.id.email).getTextString());
        assertEquals("f" + n, completeSocialSignUp(signUp).getFacebookId());

        // A second pass, from a new launch, signs in with the same Facebook id to the account just
        // made.
        SignInActivity signIn = openFromStart(R.id.signin);
        signIn.findViewById(R.id.facebook_signin).performClick();
        assertMainOpensAfter(signIn);
        assertEquals("f" + n, UserPrefUtil.getUser(app).getFacebookId());
    }

    @Test
    public void unknownFacebookAccountIsToldToSignUpAndLoggedOut() throws Exception {
        // No account holds this test's Facebook id, so the sign-in must be refused.
        SignInActivity signIn = openFromStart(R.id.signin);
        signIn.findViewById(R.id.facebook_signin).performClick();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("Your Facbeook account is not yet connected to Sowt. Please sign up first.", ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());
        // The Facebook session is ended as well, so a retry starts a new login.
        assertFalse(signIn.getSimpleFacebook().isLogin());
        // No loading dialog is left on screen after the refusal.
        assertEquals(0, loadingDialogs(signIn));
        // Without a Facebook account on the device the login itself fails.
        File none = File.createTempFile("profile", ".properties");
        System.setProperty("velrora.standin.profile", none.getPath());
        signIn.findViewById(R.id.facebook_signin).performClick();
        // This failure shows no toast to wait for, so the test pumps for a fixed time instead.
        AppHost.settle();
        assertEquals(0, loadingDialogs(signIn));
    }

    /**
     * Counts the progress dialogs still attached to the activity's fragment manager; 0 means none
     * is left up.
     */
    private static int loadingDialogs(FragmentActivity a) {
        int shown = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProgressDialogFragment) shown++;
        }
        return shown;
    }

    /** The account picker Google+ opens answers with the stand-in's account. */
    private void pickGoogleAccount(Activity a, int button) throws Exception {
        // Settles first, so the work the screen began when it opened is done before the click.
        AppHost.settle();
        a.findViewById(button).performClick();
        // The picker is started for a result, and the test answers for it with RESULT_OK and no
        // data.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ConnectionResult.ACTION_CHOOSE_ACCOUNT, picker.getAction());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, null);
    }

    @Test
    public void googlePlusSignUpThenSignIn() throws Exception {
        SignUpActivity signUp = openFromStart(R.id.signup);
        pickGoogleAccount(signUp, R.id.plus_sign_up_button);
        socialForm(signUp);
        assertEquals("Lina Saleh", field(signUp, R.id.name).getTextString());
        assertEquals("g" + n, field(signUp, R.id.username).getTextString());
        assertEquals("g" + n + "@example.com", field(signUp, R.id.email).getTextString());
        assertEquals("g" + n, completeSocialSignUp(signUp).getGoogleId());

        // The device keeps the chosen account, so the sign-in screen's client connects and signs in.
        SignInActivity signIn = openFromStart(R.id.signin);
        assertMainOpensAfter(signIn);
        assertEquals("g" + n, UserPrefUtil.getUser(app).getGoogleId());
    }

    /** Twitter's authorize page, fetched from the stand-in, redirects to the callback the web view stops at. */
    private void signInAtTwitter(Activity a, int button, String screenName) throws Exception {
        a.findViewById(button).performClick();
        // The click starts a service; running it and settling lets the screen start the web page.
        AppHost.runStartedServices();
        AppHost.settle();
        Intent web = shadowOf(a).getNextStartedActivityForResult().intent;
        TwitterAuthWebViewActivity page = AppHost.open(web);
        // The web view is the first child of the page's content view.
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView loads nothing, so the authorize url is fetched here with the
        // screen name to sign in as added.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl() + "&screen_name=" + screenName).openConnection();
        // Redirects are not followed, so the callback url can be read from the Location header.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        // The web view client must claim the callback url, and doing so finishes the page with its
        // result.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, c.getHeaderField("Location")));
        assertTrue(page.isFinishing());
        // The page's result code and intent are passed back to the screen by hand.
        shadowOf(a).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void twitterSignUpThenSignIn() throws Exception {
        SignUpActivity signUp = openFromStart(R.id.signup);
        signInAtTwitter(signUp, R.id.twitter_signup, "tw" + n);
        socialForm(signUp);
        assertEquals("tw" + n, field(signUp, R.id.username).getTextString());
        User made = completeSocialSignUp(signUp);
        // The server assigns the Twitter id, so the check is only that one is present.
        assertNotNull(made.getTwitterId());

        SignInActivity signIn = openFromStart(R.id.signin);
        // Twitter out of reach: the sign-in screen stays usable.
        String twitter = System.getProperty("velrora.twitter.host");
        System.setProperty("velrora.twitter.host", "http://127.0.0.1:1");
        signIn.findViewById(R.id.twitter_signin).performClick();
        AppHost.runStartedServices();
        AppHost.settle();
        assertEquals(0, loadingDialogs(signIn));
        // The host is restored before the next attempt; start would also restore it for later
        // tests.
        System.setProperty("velrora.twitter.host", twitter);
        // A verifier Twitter refuses: the loading dialog shown on return goes with the error.
        signIn.findViewById(R.id.twitter_signin).performClick();
        AppHost.runStartedServices();
        AppHost.settle();
        Intent web = shadowOf(signIn).getNextStartedActivityForResult().intent;
        // Pausing around the result matches Android, which delivers a result between onPause and
        // onResume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(signIn);
        shadowOf(signIn).receiveResult(web, Activity.RESULT_OK, new Intent().putExtra("oauth_verifier", "wrong"));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(signIn);
        AppHost.runStartedServices();
        AppHost.settle();
        assertEquals(0, loadingDialogs(signIn));
        // A full round then signs in to the account the sign-up made, and the two are matched by
        // id.
        signInAtTwitter(signIn, R.id.twitter_signin, "tw" + n);
        assertMainOpensAfter(signIn);
        assertEquals(made.getId(), UserPrefUtil.getUser(app).getId());
    }
}
