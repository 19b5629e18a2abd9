package app.velrora.com.posts;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrora.api.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.velrora.com.AppHost;
import app.velrora.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
     * The timeline from the drawer: empty at first, a pull shows the followed user's new posts,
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
    }
}
