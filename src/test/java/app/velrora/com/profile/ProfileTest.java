/*
 * Robolectric tests for user profiles. They cover one's own profile from the drawer, another
 * user's from a feed avatar with its follow toggle and lists, unfollowing from the followers list,
 * and a profile that failed to load receiving an update event. Fixtures are built directly through
 * the API: registered users, images, a post, likes and follows, each chosen so that a count on
 * screen comes out as a known number. The screens are then opened by clicks, with waits on loaded
 * text or bitmaps before any assertion.
 */
package app.velrora.com.profile;

import android.app.Activity;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.bus.BusUtil;
import app.velrora.com.posts.Fixture;
import app.velrora.com.ui.UpdateUserInfoEvent;
import app.velrora.com.ui.activity.FollowerActivity;
import app.velrora.com.ui.activity.FollowingActivity;
import app.velrora.com.ui.activity.PhotoViewActivity;
import app.velrora.com.ui.activity.PostListActivity;
import app.velrora.com.ui.activity.UserProfileActivity;

import com.velrora.api.core.Api;
import com.velrora.api.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static app.velrora.com.profile.Steps.clickAndOpen;
import static app.velrora.com.profile.Steps.text;
import static app.velrora.com.profile.Steps.waitForBitmap;
import static app.velrora.com.profile.Steps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1 of issue 8: profiles, opened from the drawer and from a user in a feed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void drawerProfileItemShowsOwnProfile() throws Exception {
        User me = AppHost.signIn("me" + System.nanoTime());
        Activity main = AppHost.launch();

        main.findViewById(R.id.drawer_item_userprofile).performClick();
        View content = main.findViewById(R.id.content);
        waitForText(content, R.id.name, me.getFullName());

        // A new account shows its username prefixed with @ and a post count of zero.
        assertEquals("@" + me.getUsername(), text(content, R.id.username));
        assertEquals("0", text(content, R.id.postsCount));
        // On one's own profile, the action bar reads the me string and the follow action is
        // hidden.
        assertEquals(main.getString(R.string.me), ((ActionBarActivity) main).getSupportActionBar().getTitle().toString());
        assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.action_follow).isVisible());
    }

    @Test
    public void userInFeedOpensProfileThatFollowsAndOpensItsLists() throws Exception {
        long n = System.nanoTime();
        // Both users are registered with password1 and with addresses and usernames unique to this
        // run through n.
        User other = Api.UserApi.register(0, null, "Jordan", "Other Person", "password1", "o" + n + "@example.com", "o" + n);
        User third = Api.UserApi.register(0, null, "Jordan", "Third Person", "password1", "t" + n + "@example.com", "t" + n);
        // The portrait and cover are 100 and 400 pixels wide, the widths that waitForBitmap checks
        // later.
        Api.UserApi.changePortrait(other.getAccessToken(), Steps.png(100, 100).getPath());
        Api.UserApi.changeCover(other.getAccessToken(), Steps.png(400, 300).getPath());
        Api.UserApi.editUserProfile(other.getAccessToken(), other.getUsername(), "Other Person", "Hello there", "", "Amman");
        // A 64-byte file of zeros serves as the post's audio.
        File audio = File.createTempFile("audio", ".wav");
        Files.write(audio.toPath(), new byte[64]);
        String postId = Api.PostApi.addPost(other.getAccessToken(), audio.getPath(), "first words", null, null, null).getPost().getId();
        // Each fixture sets one of other's counters to 1. The post gives posts, this like gives
        // likes, following third gives following, and me following other gives followers, so the
        // four counts read "1 1 1 1".
        Api.PostApi.likeUnlikePost(other.getAccessToken(), postId, true);
        Api.UserApi.followUnfollow(true, other.getAccessToken(), third.getId());
        User me = AppHost.signIn("me" + n);
        // me following other also gives the timeline the row that the test taps.
        Api.UserApi.followUnfollow(true, me.getAccessToken(), other.getId());

        Activity main = AppHost.launch();
        final ListView timeline = (ListView) main.findViewById(android.R.id.list);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return timeline.getChildCount() > 0;
            }
        });
        // Tapping the first timeline row's avatar starts the profile activity, which is opened
        // from the main activity's started intents.
        timeline.getChildAt(0).findViewById(R.id.userImage).performClick();
        Activity profile = AppHost.open(shadowOf(main).getNextStartedActivity());
        assertEquals(UserProfileActivity.class, profile.getClass());
        View root = profile.getWindow().getDecorView();
        waitForText(root, R.id.name, "Other Person");

        assertEquals("@" + other.getUsername(), text(root, R.id.username));
        assertEquals("Hello there", text(root, R.id.bio));
        assertEquals("Amman", text(root, R.id.locationText));
        assertEquals("1 1 1 1", text(root, R.id.postsCount) + " " + text(root, R.id.likesCount) + " "
                + text(root, R.id.followersCount) + " " + text(root, R.id.followingCount));
        waitForBitmap(profile.findViewById(R.id.userImage), 100);
        waitForBitmap(profile.findViewById(R.id.coverImage), 400);

        // unfollow, then follow again
        assertEquals(profile.getString(R.string.unfollow_all_cap), followTitle(profile));
        shadowOf(profile).clickMenuItem(R.id.action_follow);
        AppHost.settle();
        assertEquals(profile.getString(R.string.follow_all_cap), followTitle(profile));
        assertEquals(0, Api.UserApi.getUserInfoById(other.getId(), me.getAccessToken()).getUserInfo().getFollowersCount());
        shadowOf(profile).clickMenuItem(R.id.action_follow);
        AppHost.settle();
        assertEquals(profile.getString(R.string.unfollow_all_cap), followTitle(profile));
        assertEquals(1, Api.UserApi.getUserInfoById(other.getId(), me.getAccessToken()).getUserInfo().getFollowersCount());

        // Each counter's container opens its list. Following shows third, followers shows me, and
        // posts and likes both show the one post, which its author liked.
        assertEquals("Third Person", firstRowText(clickAndOpen(profile, R.id.followingContainer, FollowingActivity.class), R.id.text));
        assertEquals(me.getFullName(), firstRowText(clickAndOpen(profile, R.id.followersContainer, FollowerActivity.class), R.id.text));
        assertEquals("first words", firstRowText(clickAndOpen(profile, R.id.postsContainer, PostListActivity.class), R.id.description));
        assertEquals("first words", firstRowText(clickAndOpen(profile, R.id.likesContainer, PostListActivity.class), R.id.description));
        // Tapping the portrait opens the photo viewer showing the 100-pixel-wide image.
        waitForBitmap(clickAndOpen(profile, R.id.userImage, PhotoViewActivity.class).findViewById(R.id.iv_photo), 100);
    }

    @Test
    public void unfollowingAFollowerKeepsThemAmongMyFollowers() throws Exception {
        long n = System.nanoTime();
        User fan = Api.UserApi.register(0, null, "Jordan", "Fan Person", "password1", "f" + n + "@example.com", "f" + n);
        User me = AppHost.signIn("me" + n);
        // The follows go both ways, so fan is both a follower and followed.
        Api.UserApi.followUnfollow(true, fan.getAccessToken(), me.getId());
        Api.UserApi.followUnfollow(true, me.getAccessToken(), fan.getId());
        Activity main = AppHost.launch();
        main.findViewById(R.id.drawer_item_userprofile).performClick();
        // Waits for the follower count to load before the list is opened.
        waitForText(main.findViewById(R.id.content), R.id.followersCount, "1");
        Activity followers = clickAndOpen(main, R.id.followersContainer, FollowerActivity.class);
        assertEquals("Fan Person", firstRowText(followers, R.id.text));

        ListView list = (ListView) followers.findViewById(android.R.id.list);
        // The row count is recorded before the unfollow.
        int rows = list.getAdapter().getCount();
        // Unfollowing from a follower's row ends me's following of fan, so the status becomes 0.
        // fan still follows me, so the row stays and the count is unchanged.
        Fixture.menu(list.getChildAt(0), "UNFOLLOW");
        assertEquals(0, Api.UserApi.getUserInfoById(fan.getId(), me.getAccessToken()).getUserInfo().getFollowingStatus());
        assertEquals(rows, list.getAdapter().getCount());
    }

    @Test
    public void profileThatDidNotLoadTakesAnEditedProfile() throws Exception {
        AppHost.signIn("me" + System.nanoTime());
        // The id "missing" is expected not to load, and the test waits for the error view.
        final Activity profile = AppHost.open(UserProfileActivity.createIntent(RuntimeEnvironment.getApplication(), "missing"));
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return profile.findViewById(R.id.network_error_text).isShown();
            }
        });
        // Posting the update event to the app bus while the failed profile is open must not throw;
        // the test has no other assertion.
        BusUtil.getAppBus().post(new UpdateUserInfoEvent());
    }

    private static String firstRowText(Activity activity, final int id) throws Exception {
        // Waits until the first row exists and contains the view, since rows appear only after the
        // list loads.
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0 && list.getChildAt(0).findViewById(id) != null;
            }
        });
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static String followTitle(Activity profile) {
        // Reads the follow action's title from the options menu that Robolectric recorded for the
        // activity.
        return shadowOf(profile).getOptionsMenu().findItem(R.id.action_follow).getTitle().toString();
    }
}
