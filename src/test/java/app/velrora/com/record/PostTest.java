/*
 * Drives phase 2 of the recording screen end to end with the test microphone. Each test signs in a
 * fresh user, records a three-second take and moves to the form, then fills it, posts it and
 * checks what the server and the share targets received. Results of the activities the form starts
 * (tag list, gallery, camera, browser) are handed back by hand with receiveResult. Slow work is
 * waited on through AppHost.waitFor. rec is replaced when the screen is recreated, so later steps
 * must read the field rather than keep an older reference.
 */
package app.velrora.com.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.auth.twitter.TwitterAuthenticationService;
import app.velrora.com.ui.activity.RecordingActivity;
import app.velrora.com.util.SocialUtil;

import com.velrora.api.core.Api;
import com.velrora.api.model.Post;
import com.velrora.api.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting a recording: phase 2's title, image, location and share switches, and the server's
 * answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PostTest {

    private User me;
    private RecordingActivity rec;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        Mic.install();
        // The nanoTime suffix gives every test its own user, so latest sees only that test's
        // posts.
        me = AppHost.signIn("post" + System.nanoTime());
    }

    /**
     * Records a take of three seconds from the player bar's record button and moves on to phase 2.
     */
    private void recordAndGoOn() throws Exception {
        // The record button on the launched main screen starts the recording screen.
        rec = Mic.open(AppHost.launch(), R.id.record);
        Mic.take(rec, 3000);
        // Done on the recorded take moves to phase 2, and settling lets the form show before tests
        // read it.
        Mic.bar(rec, R.id.actionbar_done).performClick();
        AppHost.settle();
    }

    private Post latest(String feed) {
        // Takes the first post of the user's feed, which the tests expect to be the one just
        // posted.
        return Api.UserApi.getPostsFromUrl("https://audio-social.example/api2/user/" + feed + "/", me.getId(),
                me.getAccessToken(), null, null, false, null, null, null).getPosts().get(0);
    }

    @Test
    public void postsTitleWithPickedTagImageAndLocation() throws Exception {
        File earlier = File.createTempFile("earlier", ".wav");
        new FileOutputStream(earlier).write(new byte[100]);
        // A past post tagged #sunrise gives the tag picker a tag to offer.
        Api.PostApi.addPost(me.getAccessToken(), earlier.getPath(), "Yesterday #sunrise", null, null, null);
        recordAndGoOn();
        EditText title = (EditText) rec.findViewById(R.id.text);
        title.setText("Morning walk");

        rec.findViewById(R.id.pick_tag).performClick();
        Intent pickTag = shadowOf(rec).getNextStartedActivity();
        Activity tags = AppHost.open(pickTag);
        // The tag screen's list is the first child of its content view.
        final ListView list = (ListView) ((ViewGroup) tags.findViewById(android.R.id.content)).getChildAt(0);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() > 0;
            }
        });
        // The first row is picked, and sunrise is this user's only tag.
        list.performItemClick(null, 0, 0);
        // The tag screen's result goes back to rec, which appends the tag to the title after a
        // space.
        shadowOf(rec).receiveResult(pickTag, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("Morning walk #sunrise", title.getText().toString());

        // A 40 by 30 PNG written to the cache dir is the file the gallery answer will point to.
        File png = new File(rec.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        rec.findViewById(R.id.pick_image).performClick();
        AppHost.settle();
        // Recreating the screen between the dialog and its answer checks that the choice still
        // reaches the new instance.
        rec = AppHost.recreate(rec);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Item 0 starts a picker, answered here with the file's Uri as a gallery would.
        shadowOf(rec).receiveResult(shadowOf(rec).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        assertNotNull(((ImageView) rec.findViewById(R.id.image)).getDrawable());

        LocationManager locations = (LocationManager) rec.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.95);
        here.setLongitude(35.93);
        // GPS is enabled and given a last known position, so the location button has a fix to
        // read.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        rec.findViewById(R.id.pick_location).performClick();
        final TextView where = (TextView) rec.findViewById(R.id.location);
        // The place text is filled in after the click, so the test waits until it is non-empty.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return where.getText().length() > 0;
            }
        });
        assertEquals("Amman Governorate , Jordan", where.getText().toString());

        Mic.bar(rec, R.id.actionbar_done).performClick();
        Mic.finished(rec);
        assertEquals(rec.getString(R.string.successfully_post), ShadowToast.getTextOfLatestToast());
        Post post = latest("timeline");
        assertEquals("Morning walk #sunrise", post.getDescription());
        // The server stores the tag without its hash sign.
        assertEquals("sunrise", post.getHashKeywords());
        assertEquals("Amman Governorate , Jordan", post.getLocationText());
        assertTrue(post.getImageFile().endsWith(".png"));
        // The server reports duration in whole seconds, 3 for the 3000 ms take.
        assertEquals(3, post.getDuration());
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(post.getAudioUrl());
        player.prepare();
        assertTrue(player.getDuration() > 2500);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The local take files go away after a successful post, possibly later than the
                // screen finishes, hence the wait for an empty folder.
                return Mic.audioFiles().length == 0;
            }
        });
    }

    @Test
    public void sharesOnFacebookTwitterAndGooglePlusWithACameraImage() throws Exception {
        recordAndGoOn();
        ((EditText) rec.findViewById(R.id.text)).setText("Shared #news");
        rec.findViewById(R.id.pick_image).performClick();
        AppHost.settle();
        // Item 1 is the camera, whose intent carries an output Uri in EXTRA_OUTPUT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(rec).getNextStartedActivity();
        // The camera writes its picture where it is asked to.
        FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The camera answers with no data, so the screen has to read the picture from the Uri it
        // passed.
        shadowOf(rec).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) rec.findViewById(R.id.image)).getDrawable());
        rec.findViewById(R.id.auto_share_facebook).performClick();
        rec.findViewById(R.id.auto_share_plus).performClick();
        // Settling lets these switches start their sign-in, and the next started activity is
        // answered with success.
        AppHost.settle();
        shadowOf(rec).receiveResult(shadowOf(rec).getNextStartedActivity(), Activity.RESULT_OK, null);

        // Twitter's sign-in page, with the test as the browser that follows it to the callback.
        rec.findViewById(R.id.auto_share_twitter).performClick();
        // Twitter's switch starts its sign-in only after background work, so the test waits for a
        // started activity.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(rec).peekNextStartedActivity() != null;
            }
        });
        Intent signIn = shadowOf(rec).getNextStartedActivity();
        Activity browser = AppHost.open(signIn);
        // The sign-in screen's WebView is the first child of its content view.
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header holds the callback URL the browser
        // would go to next.
        connection.setInstanceFollowRedirects(false);
        // Handing that URL to the page's client lets the screen see the sign-in reach its
        // callback.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, connection.getHeaderField("Location"));
        // The browser's result goes back to rec like the other pickers' results.
        shadowOf(rec).receiveResult(signIn, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SocialUtil.isTwitterAutoShareOn(rec);
            }
        });
        // Facebook and Google+ sharing, switched on earlier, must still be on.
        assertTrue(SocialUtil.isFacebookAutoShareOn(rec) && SocialUtil.isPlusAutoShareOn(rec));

        Mic.bar(rec, R.id.actionbar_done).performClick();
        Mic.finished(rec);
        Post post = latest("posts");
        assertTrue(post.getImageFile().endsWith(".jpg"));
        // The text AppHost recorded as sent to the Facebook feed must carry the post's short URL
        // and title.
        String wall = AppHost.facebookSent("feed");
        assertTrue(wall.contains(post.getShortUrl()) && wall.contains("Shared #news"));
        Intent plus = shadowOf(rec).getNextStartedActivity();
        // Google+ sharing goes out as an intent aimed at its package, carrying the short URL.
        assertEquals("com.google.android.apps.plus", plus.getPackage());
        assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).contains(post.getShortUrl()));
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The tweet goes out in the background, so the test waits for the account to show
                // one status.
                return TwitterAuthenticationService.getTwitterClient(rec, true).verifyCredentials().getStatusesCount() == 1;
            }
        });
    }

    @Test
    public void aRefusedPostShowsTheErrorAndStays() throws Exception {
        recordAndGoOn();
        // The session ends elsewhere, so the server refuses the token.
        Api.UserApi.logout(me.getAccessToken());
        // Done now posts with a token the server no longer accepts.
        Mic.bar(rec, R.id.actionbar_done).performClick();
        AppHost.settle();
        // The server's error message is shown as the toast.
        assertEquals("Invalid access token", ShadowToast.getTextOfLatestToast());
        assertFalse(rec.isFinishing());
        assertTrue(rec.findViewById(R.id.text).isShown());
        // The take stays on disk as exactly one file.
        assertEquals(1, Mic.audioFiles().length);
    }
}
