/*
 * Drives a full comment round trip. A post made through the API is opened from the main feed, and
 * the recording screen captures a three-second take from the test microphone and sends it with a
 * title. The recording screen's result is then given to the detail screen. The comment is checked
 * as the detail list's second row and on the server, and its uploaded audio is played. list finds
 * each screen's list view by searching the view tree, and rows waits for that list to fill.
 */
package app.velrora.com.record;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.ui.activity.RecordingActivity;

import com.velrora.api.core.Api;
import com.velrora.api.model.Comment;
import com.velrora.api.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Commenting on a post from its detail screen with a recording.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CommentTest {

    /**
     * Depth-first search that returns the first AbsListView under root, root itself included. It
     * returns null when the tree holds none.
     */
    private static AbsListView list(View root) {
        if (root instanceof AbsListView) {
            return (AbsListView) root;
        }
        // The instanceof test is in the loop condition, so a plain View ends the loop at once
        // without a cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            AbsListView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void rows(final AbsListView list, final int count) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait checks for at least count rows, not exactly count, so rows added later
                // don't stall it.
                return list.getCount() >= count;
            }
        });
    }

    @Test
    public void recordsAndSendsACommentThatShowsAndPlays() throws Exception {
        AppHost.start();
        Mic.install();
        // The nanoTime suffix gives each run a new user, so the feed holds only this test's post.
        User me = AppHost.signIn("comment" + System.nanoTime());
        File audio = File.createTempFile("post", ".wav");
        new FileOutputStream(audio).write(new byte[100]);
        // The post is created straight through the API with a 100-byte file, so the feed has
        // exactly one row to open.
        String postId = Api.PostApi.addPost(me.getAccessToken(), audio.getPath(), "Talk to me", null, null, null)
                .getPost().getId();
        Activity main = AppHost.launch();
        AbsListView feed = list(main.findViewById(R.id.content));
        // The feed loads after launch, so the row click waits for its first row.
        rows(feed, 1);
        feed.performItemClick(feed.getChildAt(0), 0, 0);
        Activity detail = AppHost.open(shadowOf(main).getNextStartedActivity());
        AbsListView post = list(detail.findViewById(R.id.content));
        // Row 0 of the detail list is the post itself, so one row means the detail screen has
        // loaded.
        rows(post, 1);

        detail.findViewById(R.id.new_comment).performClick();
        Intent recording = shadowOf(detail).getNextStartedActivity();
        RecordingActivity rec = AppHost.open(recording);
        // take runs the countdown, records 3000 ms and pauses. The first done click moves to the
        // title phase, and the second, after the text is set, sends the comment.
        Mic.take(rec, 3000);
        Mic.bar(rec, R.id.actionbar_done).performClick();
        ((EditText) rec.findViewById(R.id.text)).setText("Nice one");
        Mic.bar(rec, R.id.actionbar_done).performClick();
        Mic.finished(rec);
        // The recording screen's result is handed to the detail screen by hand with receiveResult,
        // using the same intent that started it.
        shadowOf(detail).receiveResult(recording, shadowOf(rec).getResultCode(), shadowOf(rec).getResultIntent());

        // A second row means the detail screen added the new comment after the post.
        rows(post, 2);
        // Row 1 is built fresh from the adapter, so the check doesn't depend on which children
        // happen to be laid out.
        View row = post.getAdapter().getView(1, null, post);
        assertEquals("Nice one", ((TextView) row.findViewById(R.id.text)).getText().toString());
        List<Comment> comments = Api.CommentsApi.getPostComments(postId, me.getAccessToken()).getComments();
        assertEquals(1, comments.size());
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(comments.get(0).getAudioUrl());
        player.prepare();
        // 3000 ms were recorded. The 2500 ms bound leaves a margin below that while still ruling
        // out a near-empty upload.
        assertTrue(player.getDuration() > 2500);
    }
}
