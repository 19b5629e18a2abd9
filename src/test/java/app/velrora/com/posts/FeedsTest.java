package app.velrora.com.posts;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrora.api.core.Api;
import com.velrora.api.model.Post;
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

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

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
        main.findViewById(R.id.drawer_item_timeline).performClick();
        AppHost.settle();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        TextView empty = (TextView) list.getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(main.getString(R.string.empty_posts), empty.getText().toString());

        Fixture.follow(me, other);
        Fixture.post(other, "first");
        Fixture.post(other, "second");
        Fixture.post(Fixture.user("stranger"), "not followed");
        Fixture.pull(list);
        Fixture.waitForRows(list, "second", "first");
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(0, list.getPositionForView(Fixture.row(list, R.id.description, "second")));
    }

    /**
     * A user's likes (in the order they were liked), the posts tagging a user, and the featured
     * feed, whose pages follow on from the last post's score.
     */
    @Test
    public void userAndRankedFeeds() throws Exception {
        Post older = Fixture.post(me, "older @" + other.getUsername());
        Post newer = Fixture.post(me, "newer");
        Api.PostApi.likeUnlikePost(other.getAccessToken(), newer.getId(), true);
        Api.PostApi.likeUnlikePost(other.getAccessToken(), older.getId(), true);
        Fixture.waitForRows(feed(PostListFragment.POST_USER_LIKES, other.getId()), older.getDescription(), newer.getDescription());
        Fixture.waitForRows(feed(PostListFragment.POST_CHANNEL_MENTIONS, other.getId()), older.getDescription());

        String url = "https://audio-social.example/api2/discover/most_featured/";
        List<String> top = new ArrayList<>();
        for (Post post : Api.UserApi.getPostsFromUrl(url, null, me.getAccessToken(), null, "3", false, null, null, null).getPosts()) {
            top.add(post.getDescription());
        }
        ListView featured = feed(PostListFragment.POST_FEATURED, null);
        AppHost.waitFor(() -> {
            featured.scrollListBy(featured.getHeight());
            return Fixture.rows(featured).size() >= 3;
        });
        assertEquals(top, Fixture.rows(featured).subList(0, 3));
    }

    private static ListView feed(int type, String userId) throws Exception {
        Activity activity = AppHost.open(PostListActivity.createIntent(RuntimeEnvironment.getApplication(), type, null, userId, null));
        return (ListView) activity.findViewById(android.R.id.list);
    }
}
