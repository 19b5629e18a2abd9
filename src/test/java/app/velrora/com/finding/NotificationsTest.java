/*
 * Checks a user's notification badge and list after another user acts on them. Through the API the
 * second user follows, likes, echoes and comments on the first user's post. The badge must then
 * read 4, and the list must show four rows with the actor's name set in bold. Opening the list
 * clears the count both on the server and in the badge. Each row opens either the post or the
 * actor's profile.
 */
package app.velrora.com.finding;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.ui.CustomTypefaceSpan;
import app.velrora.com.ui.activity.PostDetailActivity;
import app.velrora.com.ui.activity.UserProfileActivity;

import com.velrora.api.core.Api;
import com.velrora.api.model.User;
import com.velrora.api.pref.UserPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void notificationsShowWhatOthersDidAndClearTheCount() throws Exception {
        AppHost.start();
        User me = AppHost.signIn("me" + System.nanoTime());
        String post = Api.PostApi.addPost(me.getAccessToken(), Screens.recording(), "My song", null, null, null).getPost().getId();
        User sam = AppHost.signIn("sam" + System.nanoTime());
        Api.UserApi.followUnfollow(true, sam.getAccessToken(), me.getId());
        Api.PostApi.likeUnlikePost(sam.getAccessToken(), post, true);
        Api.PostApi.echoUnEchoPost(sam.getAccessToken(), post, true);
        Api.CommentsApi.addComment(post, null, "Nice one", sam.getAccessToken());
        // The second user signed in after the first, so the first is stored again here, and the
        // launched app runs as the user the four actions were aimed at.
        UserPrefUtil.persistUser(RuntimeEnvironment.getApplication(), me);
        final String name = sam.getUsername() + " Name";

        final Activity main = AppHost.launch();
        final TextView count = (TextView) main.findViewById(R.id.notificationCount);
        AppHost.waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("4", count.getText().toString());

        main.findViewById(R.id.drawer_item_notification).performClick();
        final ListView list = (ListView) main.findViewById(android.R.id.list);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Rows run newest first, the reverse of the order the actions were taken, so position 2 is
        // the like and position 3 is the follow.
        String[] did = {"commented on your post", "echoed your post", "liked your post", "started following you"};
        for (int i = 0; i < 4; i++) {
            Spanned text = (Spanned) row(list, i).getText();
            // Each row reads as the name between the two escaped characters, then a space, then
            // the action.
            assertEquals("\u202a" + name + "\u200e " + did[i], text.toString());
            // The first typeface span in the row must cover exactly the name and none of the
            // action text.
            CustomTypefaceSpan bold = text.getSpans(0, text.length(), CustomTypefaceSpan.class)[0];
            assertEquals(name, text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
        }

        // The wait covers both the server's count reaching 0 and the badge hiding, since each
        // settles on its own after the list is shown.
        AppHost.waitFor(() -> Api.NotificationApi.getNotificationCount(me.getId(), me.getAccessToken()) == 0
                && count.getVisibility() == View.GONE);

        list.performItemClick(list, 2, 2);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), started.getComponent().getClassName());
        // Only the value is checked: the post id is read from the first extra, whatever its key.
        assertEquals(post, started.getStringExtra(started.getExtras().keySet().iterator().next()));
        list.performItemClick(list, 3, 3);
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(sam.getId(), started.getStringExtra("id"));
    }

    /**
     * Builds a fresh row view from the adapter instead of reading a child of the list, so a row's
     * text can be checked even when the list hasn't laid it out.
     */
    private static TextView row(ListView list, int position) {
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text);
    }
}
