package app.velrora.com.posts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrora.api.core.Api;
import com.velrora.api.model.Post;
import com.velrora.api.model.Tag;
import com.velrora.api.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.ui.activity.TopicDiscoverActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    /**
     * The drawer's topics list the server's hashtags; one opens its three tabs, most recent, most
     * commented and most echoed, each paging by its own order.
     */
    @Test
    public void topicOpensItsTabs() throws Exception {
        AppHost.start();
        AppHost.signIn(Fixture.unique("me"));
        String tag = Fixture.unique("tag");
        User author = Fixture.user("author"), fan1 = Fixture.user("fan"), fan2 = Fixture.user("fan");
        Post a = Fixture.post(author, "a #" + tag);
        Post b = Fixture.post(author, "b #" + tag);
        Post c = Fixture.post(author, "c #" + tag);
        Api.PostApi.echoUnEchoPost(fan1.getAccessToken(), a.getId(), true);
        Api.PostApi.echoUnEchoPost(fan1.getAccessToken(), c.getId(), true);
        Api.PostApi.echoUnEchoPost(fan2.getAccessToken(), c.getId(), true);
        Api.CommentsApi.addComment(b.getId(), null, "one", fan1.getAccessToken());
        Api.CommentsApi.addComment(b.getId(), null, "two", fan2.getAccessToken());
        Api.CommentsApi.addComment(c.getId(), null, "three", fan1.getAccessToken());

        Activity main = AppHost.launch();
        main.findViewById(R.id.drawer_item_topics).performClick();
        final AbsListView grid = (AbsListView) main.findViewById(android.R.id.list);
        AppHost.waitFor(() -> position(grid, tag) >= 0);
        int position = position(grid, tag);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        TopicDiscoverActivity discover = AppHost.open(intent);
        assertEquals(tag, discover.getSupportActionBar().getTitle());

        ViewGroup strip = (ViewGroup) ((ViewGroup) discover.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(discover.getString(R.string.most_echoed), ((TextView) strip.getChildAt(2)).getText().toString());
        strip.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) discover.findViewById(R.id.viewpager)).getCurrentItem());
        Fixture.waitForRows(tab(discover, 0), "c #" + tag, "b #" + tag, "a #" + tag);
        Fixture.waitForRows(tab(discover, 1), "b #" + tag, "c #" + tag, "a #" + tag);
        Fixture.waitForRows(tab(discover, 2), "c #" + tag, "a #" + tag, "b #" + tag);
    }

    private static int position(AbsListView grid, String tag) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (tag.equals(((Tag) grid.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    private static ListView tab(TopicDiscoverActivity activity, int position) {
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return (ListView) page.getView().findViewById(android.R.id.list);
    }
}
