/*
 * Opens the app's post lists (the timeline, a user's likes and mentions, the featured feed and a
 * topic's three tabs) and checks which posts they show and in what order. Data is made through Api
 * as separate users before or while a screen is open. Lists load in pages, so checks go through
 * Fixture.waitForRows, which scrolls to the end until enough posts arrive and then requires the
 * exact list. setUp signs in me without following other, so the timeline starts empty.
 */
package app.velrora.com.posts;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrora.api.core.Api;
import com.velrora.api.model.Post;
import com.velrora.api.model.Tag;
import com.velrora.api.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.ui.activity.PostListActivity;
import app.velrora.com.ui.fragment.main.PostListFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    /**
     * me does not follow other at first; timeline adds the follow only after it has checked the
     * empty state.
     */
    User me, other;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        me = AppHost.signIn(Fixture.unique("me"));
        other = Fixture.user("other");
    }

    /**
     * The timeline from the drawer: empty at first; a pull shows the followed user's new posts,
     * newest first, and the end of the list brings the next page.
     */
    @Test
    public void timeline() throws Exception {
        Activity main = AppHost.launch();
        // The drawer item switches the main screen's list to the timeline.
        main.findViewById(R.id.drawer_item_timeline).performClick();
        AppHost.settle();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        TextView empty = (TextView) list.getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The empty view shows the empty-posts text while no post has loaded.
        assertEquals(main.getString(R.string.empty_posts), empty.getText().toString());

        Fixture.follow(me, other);
        Fixture.post(other, "first");
        Fixture.post(other, "second");
        // The stranger is not followed, and since waitForRows requires the exact list, this post
        // showing up would fail the test.
        Fixture.post(Fixture.user("stranger"), "not followed");
        // The posts were made after the list loaded, so only the pull brings them in.
        Fixture.pull(list);
        Fixture.waitForRows(list, "second", "first");
        assertEquals(View.GONE, empty.getVisibility());
        // The newest post sits at position 0.
        assertEquals(0, list.getPositionForView(Fixture.row(list, R.id.description, "second")));
    }

    /**
     * A user's likes (in the order they were liked), the posts tagging a user, and the featured
     * feed, whose pages follow on from the last post's score.
     */
    @Test
    public void userAndRankedFeeds() throws Exception {
        // Only "older" mentions other by username, so it alone shows in other's mentions feed.
        Post older = Fixture.post(me, "older @" + other.getUsername());
        Post newer = Fixture.post(me, "newer");
        // "newer" is liked first and "older" last, and the likes feed lists "older" first: the
        // post liked last comes first.
        Api.PostApi.likeUnlikePost(other.getAccessToken(), newer.getId(), true);
        Api.PostApi.likeUnlikePost(other.getAccessToken(), older.getId(), true);
        Fixture.waitForRows(feed(PostListFragment.POST_USER_LIKES, other.getId()), older.getDescription(), newer.getDescription());
        Fixture.waitForRows(feed(PostListFragment.POST_CHANNEL_MENTIONS, other.getId()), older.getDescription());

        String url = "https://audio-social.example/api2/discover/most_featured/";
        List<String> top = new ArrayList<>();
        // The expected order is read straight from the server's featured page with me's token, so
        // the app must match it.
        for (Post post : Api.UserApi.getPostsFromUrl(url, null, me.getAccessToken(), null, "3", false, null, null, null).getPosts()) {
            top.add(post.getDescription());
        }
        ListView featured = feed(PostListFragment.POST_FEATURED, null);
        // Each poll scrolls one screen down so the next page loads, until at least three posts are
        // held; only the first three are compared.
        AppHost.waitFor(() -> {
            featured.scrollListBy(featured.getHeight());
            return Fixture.rows(featured).size() >= 3;
        });
        assertEquals(top, Fixture.rows(featured).subList(0, 3));
    }

    /**
     * Opens the post list screen for one feed type and, where the type needs one, a user id; the
     * other arguments stay null.
     */
    private static ListView feed(int type, String userId) throws Exception {
        Activity activity = AppHost.open(PostListActivity.createIntent(RuntimeEnvironment.getApplication(), type, null, userId, null));
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /**
     * The drawer's topics list the server's hashtags; one opens its three tabs, most recent, most
     * commented and most echoed, each paging by its own order.
     */
    @Test
    public void topics() throws Exception {
        String tag = Fixture.unique("tag");
        User fan = Fixture.user("fan");
        Post a = Fixture.post(other, "a #" + tag);
        Post b = Fixture.post(other, "b #" + tag);
        Post c = Fixture.post(other, "c #" + tag);
        // Echoes give a one, b none and c two; comments give b two, c one and a none. Expected
        // orders: most recent c, b, a; most commented b, c, a; most echoed c, a, b.
        Api.PostApi.echoUnEchoPost(me.getAccessToken(), a.getId(), true);
        Api.PostApi.echoUnEchoPost(me.getAccessToken(), c.getId(), true);
        Api.PostApi.echoUnEchoPost(fan.getAccessToken(), c.getId(), true);
        Api.CommentsApi.addComment(b.getId(), null, "one", me.getAccessToken());
        Api.CommentsApi.addComment(b.getId(), null, "two", fan.getAccessToken());
        Api.CommentsApi.addComment(c.getId(), null, "three", me.getAccessToken());

        Activity main = AppHost.launch();
        main.findViewById(R.id.drawer_item_topics).performClick();
        AbsListView grid = (AbsListView) main.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        // Topics load after the screen opens; names is rebuilt on each poll until the new tag is
        // among them.
        AppHost.waitFor(() -> {
            names.clear();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                names.add(((Tag) grid.getAdapter().getItem(i)).getName());
            }
            return names.contains(tag);
        });
        int at = names.indexOf(tag);
        // The clicked view comes from the adapter, since the tag's row need not be laid out in the
        // grid.
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        AppCompatActivity discover = AppHost.open(shadowOf(main).getNextStartedActivity());
        assertEquals(tag, discover.getSupportActionBar().getTitle());

        // The tab strip's first child holds the tab views; the third is "most echoed".
        ViewGroup tabs = (ViewGroup) ((ViewGroup) discover.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(discover.getString(R.string.most_echoed), ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        ViewPager pager = (ViewPager) discover.findViewById(R.id.viewpager);
        // Clicking the third tab moves the pager to page 2.
        assertEquals(2, pager.getCurrentItem());
        List<ListView> lists = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each
            // page's fragment, which lets each tab's list be found.
            String page = "android:switcher:" + R.id.viewpager + ":" + i;
            lists.add((ListView) discover.getSupportFragmentManager().findFragmentByTag(page).getView().findViewById(android.R.id.list));
        }
        Fixture.waitForRows(lists.get(0), "c #" + tag, "b #" + tag, "a #" + tag);
        Fixture.waitForRows(lists.get(1), "b #" + tag, "c #" + tag, "a #" + tag);
        Fixture.waitForRows(lists.get(2), "c #" + tag, "a #" + tag, "b #" + tag);
    }
}
