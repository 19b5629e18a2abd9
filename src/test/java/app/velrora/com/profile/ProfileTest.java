package app.velrora.com.profile;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.velrora.com.AppHost;
import app.velrora.com.R;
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

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        final Activity main = AppHost.launch();

        main.findViewById(R.id.drawer_item_userprofile).performClick();
        View content = main.findViewById(R.id.content);
        waitForText(content, R.id.name, me.getFullName());

        assertEquals("@" + me.getUsername(), text(content, R.id.username));
        assertEquals("0", text(content, R.id.postsCount));
        assertEquals(main.getString(R.string.me), ((android.support.v7.app.ActionBarActivity) main).getSupportActionBar().getTitle().toString());
        assertTrue(!shadowOf(main).getOptionsMenu().findItem(R.id.action_follow).isVisible());
    }

    @Test
    public void userInFeedOpensProfileThatFollowsAndOpensItsLists() throws Exception {
        long n = System.nanoTime();
        User other = Api.UserApi.register(0, null, "Jordan", "Other Person", "password1", "o" + n + "@example.com", "o" + n);
        User third = Api.UserApi.register(0, null, "Jordan", "Third Person", "password1", "t" + n + "@example.com", "t" + n);
        Api.UserApi.changePortrait(other.getAccessToken(), Files.png(100, 100).getPath());
        Api.UserApi.changeCover(other.getAccessToken(), Files.png(400, 300).getPath());
        Api.UserApi.editUserProfile(other.getAccessToken(), other.getUsername(), "Other Person", "Hello there", "", "Amman");
        String postId = Api.PostApi.addPost(other.getAccessToken(), Files.wav(2).getPath(), "first words", null, null, null)
                .getPost().getId();
        Api.PostApi.likeUnlikePost(other.getAccessToken(), postId, true);
        Api.UserApi.followUnfollow(true, other.getAccessToken(), third.getId());
        User me = AppHost.signIn("me" + n);
        Api.UserApi.followUnfollow(true, me.getAccessToken(), other.getId());

        Activity main = AppHost.launch();
        final ListView timeline = (ListView) main.findViewById(android.R.id.list);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return timeline.getChildCount() > 0;
            }
        });
        timeline.getChildAt(0).findViewById(R.id.userImage).performClick();
        Activity profile = AppHost.open(shadowOf(main).getNextStartedActivity());
        assertEquals(UserProfileActivity.class, profile.getClass());
        waitForText(profile, R.id.name, "Other Person");

        assertEquals("@" + other.getUsername(), text(profile, R.id.username));
        assertEquals("Hello there", text(profile, R.id.bio));
        assertEquals("Amman", text(profile, R.id.locationText));
        assertEquals("1 1 1 1", text(profile, R.id.postsCount) + " " + text(profile, R.id.likesCount) + " "
                + text(profile, R.id.followersCount) + " " + text(profile, R.id.followingCount));
        assertEquals(100, bitmapWidth(profile, R.id.userImage));
        assertEquals(400, bitmapWidth(profile, R.id.coverImage));

        // unfollow, then follow again
        assertEquals(profile.getString(R.string.unfollow_all_cap), followTitle(profile));
        shadowOf(profile).clickMenuItem(R.id.action_follow);
        AppHost.settle();
        assertEquals(profile.getString(R.string.follow_all_cap), followTitle(profile));
        assertEquals(0, Api.UserApi.getUserInfoById(other.getId(), me.getAccessToken()).getUserInfo().getFollowsCount());
        shadowOf(profile).clickMenuItem(R.id.action_follow);
        AppHost.settle();
        assertEquals(profile.getString(R.string.unfollow_all_cap), followTitle(profile));
        assertEquals(1, Api.UserApi.getUserInfoById(other.getId(), me.getAccessToken()).getUserInfo().getFollowsCount());

        assertEquals("Third Person", firstRowText(clickAndOpen(profile, R.id.followingContainer, FollowingActivity.class), R.id.text));
        assertEquals(me.getFullName(), firstRowText(clickAndOpen(profile, R.id.followersContainer, FollowerActivity.class), R.id.text));
        assertEquals("first words", firstRowText(clickAndOpen(profile, R.id.postsContainer, PostListActivity.class), R.id.description));
        assertEquals("first words", firstRowText(clickAndOpen(profile, R.id.likesContainer, PostListActivity.class), R.id.description));
        final Activity photo = clickAndOpen(profile, R.id.userImage, PhotoViewActivity.class);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bitmapWidth(photo, R.id.iv_photo) == 100;
            }
        });
    }

    private static Activity clickAndOpen(Activity activity, int id, Class<?> expected) throws Exception {
        activity.findViewById(id).performClick();
        Activity opened = AppHost.open(shadowOf(activity).getNextStartedActivity());
        assertEquals(expected, opened.getClass());
        return opened;
    }

    private static String firstRowText(Activity activity, final int id) throws Exception {
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0 && list.getChildAt(0).findViewById(id) != null;
            }
        });
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static String followTitle(Activity profile) {
        return shadowOf(profile).getOptionsMenu().findItem(R.id.action_follow).getTitle().toString();
    }

    static int bitmapWidth(Activity activity, int id) {
        return bitmapWidth((ImageView) activity.findViewById(id));
    }

    static int bitmapWidth(ImageView image) {
        Object drawable = image.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitForText(Activity activity, int id, String expected) throws Exception {
        waitForText(activity.getWindow().getDecorView(), id, expected);
    }

    static void waitForText(final View activity, final int id, final String expected) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View view = activity.findViewById(id);
                return view != null && expected.equals(((TextView) view).getText().toString());
            }
        });
    }
}
