/*
 * Robolectric tests for the settings reached as entry 1 of the main screen's settings:
 * notification settings and social network connections. The notification test seeds values through
 * the API, checks that the screen loads them, then flips boxes one at a time and reads each back
 * from the server. The social test points a system property at a properties file of account ids,
 * connects Facebook, Twitter and Google+ through their screens, and checks the switches and the
 * server's user. It then disconnects all three. signInAtTwitter answers the Twitter web page over
 * HTTP and passes the redirect to the web view's client.
 */
package app.velrora.com.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.Spinner;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.ui.activity.NotificationsSettingsActivity;
import app.velrora.com.ui.activity.SettingsActivity;
import app.velrora.com.ui.activity.SocialNetworkConnectSettingsActivity;

import com.velrora.api.core.Api;
import com.velrora.api.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4 of issue 8: the settings screens, opened from the main screen's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void notificationSettingsLoadAndSaveEachChange() throws Exception {
        String token = AppHost.signIn("me" + System.nanoTime()).getAccessToken();
        // The seeded values are what the screen must load: new followers checked for push and
        // email, new likes unchecked for push, and new tags unchecked for email.
        Api.UserApi.updatePushNotificationSettings(token, "1", "0", "1", "1", "1");
        Api.UserApi.updateEmailNotificationSettings(token, "1", "1", "1", "1", "0");
        final Activity settings = open(R.id.notifications, NotificationsSettingsActivity.class);
        // The two checked boxes appearing marks the load as done, so the unchecked boxes asserted
        // next are loaded values and not just defaults.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return checked(settings, R.id.push_new_followers_checkbox) && checked(settings, R.id.email_new_followers_checkbox);
            }
        });
        assertFalse(checked(settings, R.id.push_new_likes_checkbox));
        assertFalse(checked(settings, R.id.email_new_tags_checkbox));
        assertEquals(0, ((Spinner) settings.findViewById(R.id.languageSpinner)).getSelectedItemPosition());

        // Each tap toggles one box and saves it on its own; the server is checked right after
        // settle, with no save step.
        settings.findViewById(R.id.push_new_likes).performClick();
        AppHost.settle();
        assertTrue(checked(settings, R.id.push_new_likes_checkbox));
        assertTrue(Api.UserApi.getPushNotificationsSettings(token).isLike());

        settings.findViewById(R.id.email_new_tags).performClick();
        AppHost.settle();
        assertTrue(checked(settings, R.id.email_new_tags_checkbox));
        assertTrue(Api.UserApi.getEmailNotificationsSettings(token).isTag());

        // Tapping this container toggles the arabic_notifications box and the
        // competition-and-campaigns flag on the server.
        settings.findViewById(R.id.compation_container).performClick();
        AppHost.settle();
        assertTrue(checked(settings, R.id.arabic_notifications));
        assertTrue(Api.UserApi.getNotificationLanguage(token).isCompetitionAndCampaigns());

        ((Spinner) settings.findViewById(R.id.languageSpinner)).setSelection(1);
        // Language position 1 stores ar on the server and hides the competition container.
        AppHost.settle();
        assertEquals("ar", Api.UserApi.getNotificationLanguage(token).getLangCode());
        assertEquals(View.GONE, settings.findViewById(R.id.compation_container).getVisibility());
    }

    @Test
    public void socialNetworksConnectTellTheServerAndDisconnect() throws Exception {
        long n = System.nanoTime();
        // Writes facebook.id and google.id values unique to n into a properties file named by the
        // system property below, so the Facebook id later seen on the server can be matched.
        File profile = File.createTempFile("profile", ".properties");
        FileWriter writer = new FileWriter(profile);
        writer.write("facebook.id=f" + n + "\ngoogle.id=g" + n + "\n");
        writer.close();
        System.setProperty("velrora.standin.profile", profile.getPath());
        // The property is cleared in finally, even when the test fails, so it does not carry into
        // other tests.
        try {
            User me = AppHost.signIn("me" + n);
            Activity social = open(R.id.social_networks, SocialNetworkConnectSettingsActivity.class);
            assertEquals("false false false", switches(social));

            social.findViewById(R.id.facebook).performClick();
            signInAtTwitter(social, "tw" + n);
            social.findViewById(R.id.google_plus).performClick();
            // Google+ starts an activity for result, and answering it with RESULT_OK and no data
            // completes the connection.
            Intent picker = shadowOf(social).getNextStartedActivityForResult().intent;
            shadowOf(social).receiveResult(picker, Activity.RESULT_OK, null);
            AppHost.settle();

            assertEquals("true true true", switches(social));
            User server = Api.UserApi.login(me.getUsername(), "password1");
            // Facebook's id must be the one from the properties file; Twitter's id is only
            // required to exist.
            assertEquals("f" + n, server.getFacebookId());
            assertNotNull(server.getTwitterId());

            // Clicking each connected entry again disconnects it.
            for (int id : new int[]{R.id.facebook, R.id.twitter, R.id.google_plus}) {
                social.findViewById(id).performClick();
            }
            AppHost.settle();
            assertEquals("false false false", switches(social));
        } finally {
            System.clearProperty("velrora.standin.profile");
        }
    }

    /**
     * Plays the browser's part on Twitter's authorize page, which the stand-in answers with a
     * redirect to the callback the web view stops at.
     */
    private static void signInAtTwitter(Activity social, String screenName) throws Exception {
        social.findViewById(R.id.twitter).performClick();
        // Services started by the tap are run, and the test settles, before the web page's intent
        // is read.
        AppHost.runStartedServices();
        AppHost.settle();
        Intent web = shadowOf(social).getNextStartedActivityForResult().intent;
        Activity page = AppHost.open(web);
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // A screen_name parameter is appended to the last URL the web view loaded.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl() + "&screen_name=" + screenName)
                .openConnection();
        // Redirects are not followed, so the Location header can be read.
        c.setInstanceFollowRedirects(false);
        // The redirect target is handed to the web view's client as if the page had navigated
        // there, letting the client finish the page with a result.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, c.getHeaderField("Location"));
        // The page's result code and intent are delivered to the social screen as the answer to
        // its request.
        shadowOf(social).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppHost.settle();
    }

    private static String switches(Activity social) {
        // Reads the three switches as text such as "true true true", in the order Facebook,
        // Twitter, Google+.
        return checked(social, R.id.facebook_switch) + " " + checked(social, R.id.twitter_switch) + " "
                + checked(social, R.id.google_plus_switch);
    }

    /**
     * Opens the settings from the main screen's settings, then the entry with the given id.
     */
    private static Activity open(int entry, Class<?> expected) throws Exception {
        // Entry 1 of the main screen's settings must open SettingsActivity.
        Activity settings = Steps.fromSettings(AppHost.launch(), 1);
        assertEquals(SettingsActivity.class, settings.getClass());
        return Steps.clickAndOpen(settings, entry, expected);
    }

    private static boolean checked(Activity activity, int id) {
        // Casting to Checkable lets checkboxes and switches be read the same way.
        return ((Checkable) activity.findViewById(id)).isChecked();
    }
}
