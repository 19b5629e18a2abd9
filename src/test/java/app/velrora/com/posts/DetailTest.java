/*
 * Drives the post detail screen and the mini player through the running app, with every post,
 * comment, like and follow made through Api as real users. setUp signs in a fresh user who follows
 * another, so the other's posts reach the timeline that Fixture.detail opens from. Each test acts
 * on views with clicks, touch events and row menus, then checks both what the screens show and
 * what the server reports back. Playback tests move the main looper's clock with elapse and read
 * the player through state, which folds its text, pause icon and next button into one string.
 */
package app.velrora.com.posts;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrora.api.core.Api;
import com.velrora.api.model.Comment;
import com.velrora.api.model.Post;
import com.velrora.api.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.ui.activity.PeopleEchoPostActivity;
import app.velrora.com.ui.activity.PeopleLikeCommentActivity;
import app.velrora.com.ui.activity.PeopleLikePostActivity;
import app.velrora.com.ui.activity.PhotoViewActivity;
import app.velrora.com.ui.activity.SearchActivity;
import app.velrora.com.ui.adapter.PostDetailAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The post detail screen and playback. Native graphics give text its real layout, so a tap
 * lands on the hashtag it aims at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {

    /**
     * me is the signed-in user whose token the app uses; other is followed by me in setUp, so its
     * posts appear on me's timeline.
     */
    User me, other;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        me = AppHost.signIn(Fixture.unique("me"));
        other = Fixture.user("other");
        // Without this follow the timeline would stay empty, and Fixture.detail and the play tests
        // would find no rows.
        Fixture.follow(me, other);
    }

    /**
     * The post and its comments; a comment's menu likes and flags another's comment and deletes
     * one's own.
     */
    @Test
    public void comments() throws Exception {
        Post post = Fixture.post(other, "talked about");
        Api.CommentsApi.addComment(post.getId(), null, "theirs", other.getAccessToken());
        Api.CommentsApi.addComment(post.getId(), null, "mine", me.getAccessToken());
        Activity detail = Fixture.detail("talked about");
        ListView rows = (ListView) detail.findViewById(android.R.id.list);
        // Three rows: the post header at position 0 and the two comments.
        assertEquals(3, rows.getAdapter().getCount());
        View theirs = Fixture.row(rows, R.id.text, "theirs");
        // "theirs" was written by other, so me is offered Like and Flag but not Delete.
        assertEquals(Arrays.asList("Like", "Flag"), Fixture.menu(theirs, null));
        Fixture.menu(theirs, "Like");
        Fixture.menu(theirs, "Flag");
        // Once liked and flagged, the menu holds only Unlike, so a comment that is already flagged
        // gets no Flag item.
        assertEquals(Arrays.asList("Unlike"), Fixture.menu(theirs, null));
        assertEquals("1", ((TextView) theirs.findViewById(R.id.likesCount)).getText().toString());

        View mine = Fixture.row(rows, R.id.text, "mine");
        assertEquals(Arrays.asList("Delete"), Fixture.menu(mine, null));
        Fixture.menu(mine, "Delete");
        // Deleting "mine" leaves the header and "theirs".
        assertEquals(2, rows.getAdapter().getCount());
        List<String> comments = new ArrayList<>();
        // Read back from the server with me's token, so the like and flag status are the ones me
        // set.
        for (Comment c : Api.CommentsApi.getPostComments(post.getId(), me.getAccessToken()).getComments()) {
            comments.add(c.getText() + " liked " + c.getLikeStatus() + " flagged " + c.getFlagStatus());
        }
        assertEquals(Arrays.asList("theirs liked 1 flagged 1"), comments);
    }

    /**
     * The people who liked or echoed the post, or liked a comment, each followed and unfollowed
     * from their row.
     */
    @Test
    public void people() throws Exception {
        Post post = Fixture.post(other, "liked by many");
        User fan = Fixture.user("fan");
        Api.PostApi.likeUnlikePost(fan.getAccessToken(), post.getId(), true);
        Api.PostApi.echoUnEchoPost(fan.getAccessToken(), post.getId(), true);
        Api.CommentsApi.addComment(post.getId(), null, "theirs", other.getAccessToken());
        // The post has exactly one comment at this point, so get(0) is "theirs".
        String commentId = Api.CommentsApi.getPostComments(post.getId(), me.getAccessToken()).getComments().get(0).getId();
        Api.CommentsApi.likeUnlikeComment(commentId, true, fan.getAccessToken());
        Activity detail = Fixture.detail("liked by many");
        ListView rows = (ListView) detail.findViewById(android.R.id.list);

        // Child 0 is the post header; its likes count opens the list of people who liked the post.
        rows.getChildAt(0).findViewById(R.id.likes_count_container).performClick();
        View row = person(detail, PeopleLikePostActivity.class, fan);
        Fixture.menu(row, "FOLLOW");
        assertEquals(Arrays.asList("UNFOLLOW"), Fixture.menu(row, null));
        // Following status 1 is how the server reports that me now follows fan.
        assertEquals(1, Api.UserApi.getUserInfoById(fan.getId(), me.getAccessToken()).getUserInfo().getFollowingStatus());

        rows.getChildAt(0).findViewById(R.id.echo_count_container).performClick();
        row = person(detail, PeopleEchoPostActivity.class, fan);
        // fan was followed from the likes list, so the echoes list already offers UNFOLLOW, which
        // shows that the follow state carries across lists.
        Fixture.menu(row, "UNFOLLOW");
        assertEquals(Arrays.asList("FOLLOW"), Fixture.menu(row, null));
        assertEquals(0, Api.UserApi.getUserInfoById(fan.getId(), me.getAccessToken()).getUserInfo().getFollowingStatus());

        Fixture.row(rows, R.id.text, "theirs").findViewById(R.id.comment_like_container).performClick();
        // Only checks that the comment-likes list opens and holds fan's row.
        person(detail, PeopleLikeCommentActivity.class, fan);
    }

    /**
     * Opens the people list the detail screen started and gives its only row, the given user's.
     */
    private static View person(Activity detail, Class<?> list, User user) throws Exception {
        // Takes the intent the preceding click started, so each call must follow exactly one click
        // that opens a list.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(list.getName(), intent.getComponent().getClassName());
        ListView people = (ListView) AppHost.open(intent).findViewById(android.R.id.list);
        // The list fills after a load, so children are awaited before the adapter is counted.
        AppHost.waitFor(() -> people.getChildCount() > 0);
        assertEquals(1, people.getAdapter().getCount());
        View row = people.getChildAt(0);
        assertEquals(user.getFullName(), ((TextView) row.findViewById(R.id.text)).getText().toString());
        return row;
    }

    /**
     * A hashtag in the post's text opens the search for it, its image the zoomable photo view, and
     * its author deletes it.
     */
    @Test
    public void ownPost() throws Exception {
        // The '#' sits at index 6, which the scan below aims at.
        String description = "mine, #sunny day";
        Post post = Api.PostApi.addPost(me.getAccessToken(), Fixture.wav(1), description, Fixture.png(40, 30), null, null).getPost();
        Activity detail = Fixture.detail(description);
        View header = ((ListView) detail.findViewById(android.R.id.list)).getChildAt(0);

        TextView text = (TextView) header.findViewById(R.id.description);
        // Steps x right one pixel at a time until the first line's nearest character offset passes
        // the '#', so x lands at the start of "#sunny" rather than on "mine, ".
        int x = 0;
        while (text.getLayout().getOffsetForHorizontal(0, x) <= description.indexOf('#')) {
            x++;
        }
        // Layout positions leave out padding, so both coordinates add it to become view
        // coordinates; y is the middle of the first line.
        x += text.getTotalPaddingLeft();
        int y = text.getTotalPaddingTop() + text.getLayout().getLineBottom(0) / 2;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make the tap on the hashtag span.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent search = shadowOf(detail).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search query keeps the '#' of the tag.
        assertEquals("#sunny", search.getStringExtra(SearchManager.QUERY));

        header.findViewById(R.id.coverImage).performClick();
        PhotoViewActivity photo = AppHost.open(shadowOf(detail).getNextStartedActivity());
        ImageView image = (ImageView) photo.findViewById(R.id.iv_photo);
        AppHost.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // The image is the 40x30 PNG uploaded with the post, checked at its own size.
        assertEquals("40x30", image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight());
        // The MATRIX scale type means the view places the image by its own matrix instead of a
        // fixed fit.
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());

        // Turned while it asks, the screen still deletes on yes.
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        // settle lets the confirm dialog show first; Fixture.confirm then presses yes on it after
        // the recreate.
        AppHost.settle();
        detail = AppHost.recreate(detail);
        Fixture.confirm();
        assertTrue(detail.isFinishing());
        // The post is gone, so fetching it by id no longer reports success.
        assertFalse(Api.PostApi.getPostById(me.getAccessToken(), post.getId()).isStatus());
    }

    /**
     * Play all plays the timeline's posts from the server in the mini player: it pauses and
     * resumes, moves on when a post's audio (2 s) ends, and stops after the last.
     */
    @Test
    public void playAll() throws Exception {
        // "second" is newer, so it comes first on the timeline and plays first.
        Fixture.post(other, "first");
        Fixture.post(other, "second");
        Activity main = AppHost.launch();
        Fixture.waitForRows((ListView) main.findViewById(android.R.id.list), "second", "first");
        View player = main.findViewById(R.id.player_container);
        // The player stays hidden until something plays.
        assertEquals(View.GONE, player.getVisibility());
        shadowOf(main).clickMenuItem(R.id.action_playAll);
        AppHost.settle();
        assertEquals("second playing, next", state(player));
        player.findViewById(R.id.pause).performClick();
        // Five seconds while paused still leave "second" current, so paused time does not count
        // toward its 2 s of audio.
        elapse(5000);
        assertEquals("second paused, next", state(player));
        player.findViewById(R.id.pause).performClick();
        elapse(1500);
        assertEquals("second playing, next", state(player));
        // 1500 ms after resume plus these 1000 ms make 2500 ms, past the 2 s audio, so play moves
        // to "first"; being last, it shows no next.
        elapse(1000);
        assertEquals("first playing", state(player));
        // Pressing next on the last entry ends play-all and hides the player.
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
        // The row's pause view is also its play button.
        list.getChildAt(0).findViewById(R.id.pause).performClick();
        AppHost.settle();
        assertEquals("talked about playing", state(main.findViewById(R.id.player_container)));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = AppHost.open(shadowOf(main).getNextStartedActivity());
        View player = detail.findViewById(R.id.player_container);
        // The detail screen's player shows the same entry and state, so playback carries across
        // screens.
        assertEquals("talked about playing", state(player));
        ListView rows = (ListView) detail.findViewById(android.R.id.list);
        // The header plus the one comment.
        AppHost.waitFor(() -> rows.getAdapter().getCount() == 2);
        Fixture.row(rows, R.id.text, "spoken").findViewById(R.id.play_comment).performClick();
        AppHost.settle();
        assertEquals("spoken playing", state(player));
        // The comment's audio lasts 1 s, so 1500 ms ends it and the player hides instead of going
        // back to the post.
        elapse(1500);
        assertEquals(View.GONE, player.getVisibility());

        // Comments shown before the post itself: the first row is the first comment.
        PostDetailAdapter early = new PostDetailAdapter(detail, null);
        early.setComments(Api.CommentsApi.getPostComments(post.getId(), me.getAccessToken()).getComments());
        early.getView(0, null, rows).findViewById(R.id.play_comment).performClick();
        AppHost.settle();
        assertEquals("spoken playing", state(player));
    }

    /**
     * Moves the main looper's clock forward, running whatever falls due in that time, then
     * settles.
     */
    private static void elapse(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppHost.settle();
    }

    /**
     * What the mini player shows: the entry, whether it plays, and whether a next one follows.
     */
    private static String state(View player) {
        assertEquals(View.VISIBLE, player.getVisibility());
        // The icon is told by the resource it was made from: the pause drawable means audio is
        // playing, anything else counts as paused.
        int icon = shadowOf(((ImageView) player.findViewById(R.id.pause)).getDrawable()).getCreatedFromResId();
        return ((TextView) player.findViewById(R.id.text)).getText()
                + (icon == R.drawable.ic_player_pause ? " playing" : " paused")
                + (player.findViewById(R.id.next).getVisibility() == View.VISIBLE ? ", next" : "");
    }
}
