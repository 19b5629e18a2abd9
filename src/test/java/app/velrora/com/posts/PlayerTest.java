package app.velrora.com.posts;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrora.api.core.Api;
import com.velrora.api.model.Post;
import com.velrora.api.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.velrora.com.AppHost;
import app.velrora.com.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    User me, other;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        me = AppHost.signIn(Fixture.unique("me"));
        other = Fixture.user("other");
        Fixture.follow(me, other);
    }

    /**
     * Play all plays the timeline's posts from the server in the mini player: it pauses and
     * resumes, moves on when a post's audio (2 s) ends, and stops after the last.
     */
    @Test
    public void playAll() throws Exception {
        Fixture.post(other, "first");
        Fixture.post(other, "second");
        Activity main = AppHost.launch();
        Fixture.waitForRows((ListView) main.findViewById(android.R.id.list), "second", "first");
        View player = main.findViewById(R.id.player_container);
        assertEquals(View.GONE, player.getVisibility());
        shadowOf(main).clickMenuItem(R.id.action_playAll);
        AppHost.settle();
        assertEquals("second playing, next", state(player));
        player.findViewById(R.id.pause).performClick();
        elapse(5000);
        assertEquals("second paused, next", state(player));
        player.findViewById(R.id.pause).performClick();
        elapse(1500);
        assertEquals("second playing, next", state(player));
        elapse(1000);
        assertEquals("first playing", state(player));
        player.findViewById(R.id.next).performClick();
        AppHost.settle();
        assertEquals(View.GONE, player.getVisibility());
    }

    /**
     * A row's play button plays its post, which the next screen's mini player shows too; a
     * comment's play button plays the comment.
     */
    @Test
    public void postAndComment() throws Exception {
        Post post = Fixture.post(other, "talked about");
        Api.CommentsApi.addComment(post.getId(), Fixture.wav(1), "spoken", other.getAccessToken());
        Activity main = AppHost.launch();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        Fixture.waitForRows(list, "talked about");
        list.getChildAt(0).findViewById(R.id.pause).performClick();
        AppHost.settle();
        assertEquals("talked about playing", state(main.findViewById(R.id.player_container)));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = AppHost.open(shadowOf(main).getNextStartedActivity());
        View player = detail.findViewById(R.id.player_container);
        assertEquals("talked about playing", state(player));
        ListView rows = (ListView) detail.findViewById(android.R.id.list);
        AppHost.waitFor(() -> rows.getAdapter().getCount() == 2);
        Fixture.row(rows, R.id.text, "spoken").findViewById(R.id.play_comment).performClick();
        AppHost.settle();
        assertEquals("spoken playing", state(player));
        elapse(1500);
        assertEquals(View.GONE, player.getVisibility());
    }

    private static void elapse(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppHost.settle();
    }

    /**
     * What the mini player shows: the entry, whether it plays, and whether a next one follows.
     */
    private static String state(View player) {
        assertEquals(View.VISIBLE, player.getVisibility());
        int icon = shadowOf(((ImageView) player.findViewById(R.id.pause)).getDrawable()).getCreatedFromResId();
        return ((TextView) player.findViewById(R.id.text)).getText()
                + (icon == R.drawable.ic_player_pause ? " playing" : " paused")
                + (player.findViewById(R.id.next).getVisibility() == View.VISIBLE ? ", next" : "");
    }
}
