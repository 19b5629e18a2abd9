/*
 * Robolectric tests of the add-friends screen. Each test registers accounts on the server through
 * Api.UserApi, signs in with AppHost.signIn and then clicks one source: device contacts, Facebook,
 * Twitter or Google+. A source that finds people hands off from the main screen to
 * FindFriendsResultActivity, which results opens and waits on until the wanted username appears.
 * Names carry System.nanoTime, so every test's accounts are new on a server shared by the whole
 * run. The networks are reached on the local server that AppHost.start configures, and the Google+
 * circles come from a profile file named in velrora.standin.profile.
 */
package app.velrora.com.finding;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.auth.twitter.TwitterAuthenticationService;
import app.velrora.com.ui.activity.FindFriendsResultActivity;

import com.velrora.api.core.Api;
import com.velrora.api.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddFriendsTest {

    /**
     * The drawer item is on the main screen, and settling lets the add-friends view come up before
     * its buttons are clicked.
     */
    private static Activity openAddFriends() throws Exception {
        Activity main = AppHost.launch();
        main.findViewById(R.id.drawer_item_add_friends).performClick();
        AppHost.settle();
        // The main screen is returned because the source buttons are there and the hand-offs start
        // from it.
        return main;
    }

    /**
     * Follows the hand-off to FindFriendsResultActivity and waits until it lists the person.
     */
    private static Activity results(Activity main, final String username) throws Exception {
        // Waits for a start without taking it off the queue.
        AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FindFriendsResultActivity.class.getName(), started.getComponent().getClassName());
        final Activity found = AppHost.open(started);
        // Polls until the row for @username appears, because the list fills in after the screen
        // opens.
        AppHost.waitFor(() -> Screens.text(found, "@" + username) != null);
        return found;
    }

    @Test
    public void addressBookListsContactsOnTheServerToFollowAndUnfollow() throws Exception {
        AppHost.start();
        // The friend is signed in first and then me, so each is stored and me ends up as the
        // signed-in user.
        final User friend = AppHost.signIn("book" + System.nanoTime());
        final User me = AppHost.signIn("me" + System.nanoTime());
        // DeviceContacts answers for the contacts authority, so the inserts below land where the
        // app reads contacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        // One contact has the friend's email; the other has an email the server does not know.
        for (String email : new String[]{friend.getEmail(), "stranger" + System.nanoTime() + "@example.com"}) {
            ContentValues contact = new ContentValues();
            // The display name is just the first four characters of the email.
            contact.put(ContactsContract.Contacts.DISPLAY_NAME, email.substring(0, 4));
            contact.put(ContactsContract.CommonDataKinds.Email.DATA, email);
            RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, contact);
        }

        Activity main = openAddFriends();
        main.findViewById(R.id.address_book).performClick();
        Activity found = results(main, friend.getUsername());
        // Only the friend is listed, and the unknown contact is left out.
        assertEquals(1, ((ListView) found.findViewById(android.R.id.list)).getAdapter().getCount());

        // The row view is two parents above the username text.
        View row = (View) Screens.text(found, "@" + friend.getUsername()).getParent().getParent();
        row.findViewById(R.id.overflow).performClick();
        Screens.clickPopupItem(found, "FOLLOW");
        // The follow status is read back from the server as me sees it: 1 after the follow and 0
        // after the unfollow.
        AppHost.waitFor(() -> Api.UserApi.getUserInfoById(friend.getId(), me.getAccessToken()).getUserInfo().getFollowingStatus() == 1);
        row.findViewById(R.id.overflow).performClick();
        Screens.clickPopupItem(found, "UNFOLLOW");
        AppHost.waitFor(() -> Api.UserApi.getUserInfoById(friend.getId(), me.getAccessToken()).getUserInfo().getFollowingStatus() == 0);
    }

    @Test
    public void anEmptyAddressBookIsToldInAToastAndContactsNotOnTheServerInTheList() throws Exception {
        AppHost.start();
        AppHost.signIn("me" + System.nanoTime());
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        Activity main = openAddFriends();
        main.findViewById(R.id.address_book).performClick();
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("None of your contacts is here yet", ShadowToast.getTextOfLatestToast());
        // An address book with no matches opens no results screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        ContentValues contact = new ContentValues();
        // This contact has only an email, and the server does not know it.
        contact.put(ContactsContract.CommonDataKinds.Email.DATA, "stranger" + System.nanoTime() + "@example.com");
        main.getContentResolver().insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, contact);
        main.findViewById(R.id.address_book).performClick();
        AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        final Activity found = AppHost.open(shadowOf(main).getNextStartedActivity());
        // This time the results screen opens and shows its empty message, because nobody matched.
        AppHost.waitFor(() -> Screens.text(found, "No friends found") != null);
    }

    @Test
    public void facebookFriendsOnTheServerAreListedAndTheInviteGoesOut() throws Exception {
        AppHost.start();
        String name = "face" + System.nanoTime();
        // The account to be found is registered before me signs in.
        Api.UserApi.register(1, "fb" + name, "Amman", name + " Name", "password1", name + "@example.com", name);
        AppHost.signIn("me" + System.nanoTime());
        Activity main = openAddFriends();
        main.findViewById(R.id.facebook).performClick();
        // The first click signs in to Facebook and lists the registered account.
        results(main, name);
        // Signed in now, without the friends permission: it is asked for, then the list follows.
        main.findViewById(R.id.facebook).performClick();
        results(main, name);

        main.findViewById(R.id.invite_facebook).performClick();
        // The invite is checked on the server's Graph edge, not in the app.
        AppHost.waitFor(() -> AppHost.facebookSent("apprequests").contains("I invite you to use Sowt"));
        // Sending the invite opens no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void twitterFollowersOnTheServerAreListed() throws Exception {
        AppHost.start();
        String name = "tw" + System.nanoTime();
        // The app's own Twitter client, used here outside any screen to get a Twitter id for the
        // friend.
        Twitter client = TwitterAuthenticationService.getTwitterClient(RuntimeEnvironment.getApplication(), false);
        RequestToken request = client.getOAuthRequestToken(TwitterAuthenticationService.CALLBACK_URL);
        String back = authorize(System.getProperty("velrora.twitter.host") + "/oauth/authorize?oauth_token=" + request.getToken(), name);
        // Trades the verifier from the callback for an access token, whose user id becomes the
        // friend's Twitter id.
        long twitterId = client.getOAuthAccessToken(request, Uri.parse(back).getQueryParameter("oauth_verifier")).getUserId();
        Api.UserApi.register(2, Long.toString(twitterId), "Amman", name + " Name", "password1", name + "@example.com", name);
        AppHost.signIn("me" + System.nanoTime());

        Activity main = openAddFriends();
        main.findViewById(R.id.twitter).performClick();
        AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // This click hands off to the Twitter web screen, not to the results.
        Intent auth = shadowOf(main).getNextStartedActivity();
        Activity page = AppHost.open(auth);
        // The web view's part: Twitter's page signs the user in and sends the browser back.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The Twitter user who signs in here is "me" plus the friend's name, which is a different
        // account from the friend.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, authorize(shadowOf(web).getLastLoadedUrl(), "me" + name));
        // The page's result is passed back to the main screen by hand.
        shadowOf(main).receiveResult(auth, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        results(main, name);
    }

    /**
     * Where Twitter's authorization page sends the browser once the named user signed in.
     */
    private static String authorize(String url, String screenName) throws Exception {
        // The screen name is appended as one more query parameter, so the url must already have a
        // query.
        HttpURLConnection page = (HttpURLConnection) new URL(url + "&screen_name=" + screenName).openConnection();
        // The redirect is not followed, so its target stays in the Location header.
        page.setInstanceFollowRedirects(false);
        return page.getHeaderField("Location");
    }

    @Test
    public void googlePlusCirclesOnTheServerAreListed() throws Exception {
        AppHost.start();
        String name = "gp" + System.nanoTime();
        Api.UserApi.register(3, "g" + name, "Amman", name + " Name", "password1", name + "@example.com", name);
        AppHost.signIn("me" + System.nanoTime());
        File profile = File.createTempFile("profile", ".properties");
        // The profile lists the friend's Google id under google.circles.
        Files.write(profile.toPath(), ("google.id=1\ngoogle.circles=g" + name + "\n").getBytes());
        System.setProperty("velrora.standin.profile", profile.getPath());
        try {
            Activity main = openAddFriends();
            main.findViewById(R.id.google_plus).performClick();
            // The account picker's part: an account is picked.
            Intent picker = shadowOf(main).getNextStartedActivity();
            // The picker is answered with RESULT_OK and no data.
            shadowOf(main).receiveResult(picker, Activity.RESULT_OK, null);
            results(main, name);
        } finally {
            // Cleared even when the test fails, so later tests see no profile.
            System.clearProperty("velrora.standin.profile");
        }
    }
}
