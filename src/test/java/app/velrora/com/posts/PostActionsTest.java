/*
 * Robolectric tests that drive the like, echo, playlist and flag actions on another user's post,
 * from a timeline row's popup menu and from the detail screen's options menu. Each test then
 * checks the counts on screen, the menu titles and the viewer's status as the server reports it.
 * setUp signs in a fresh viewer who follows a second user, and each test creates that user's posts
 * and looks for them. Every UI assertion is paired with status, which asks the server, so a screen
 * that changed without the server call still fails.
 */
package app.velrora.com.posts;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.velrora.api.core.Api;
import com.velrora.api.model.Post;
import com.velrora.api.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.velrora.com.AppHost;
import app.velrora.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {

    /**
     * Both are reset in setUp before every test. status reads the server with me's token, so its
     * figures are always the viewer's own like, echo and playlist flags.
     */
    User me, other;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        me = AppHost.signIn(Fixture.unique("me"));
        other = Fixture.user("other");
        // The tests look for other's posts in me's timeline, so this follow has to come before
        // AppHost.launch.
        Fixture.follow(me, other);
    }

    /**
     * A timeline row's menu likes, echoes and adds the post to the playlist, which the drawer's
     * playlist then shows, and undoes each; the row's counts and the menu's titles follow.
     */
    @Test
    public void rowMenu() throws Exception {
        Post post = Fixture.post(other, "liked one");
        Activity main = AppHost.launch();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        Fixture.waitForRows(list, "liked one");
        View row = list.getChildAt(0);
        // Called with null, Fixture.menu is used to read the row menu's titles; called with a
        // title, it picks that item. Before any action, the titles are the three forms that have
        // not yet been applied.
        assertEquals(Arrays.asList("Add", "Like", "Echo"), Fixture.menu(row, null));
        Fixture.menu(row, "Like");
        Fixture.menu(row, "Echo");
        Fixture.menu(row, "Add");
        // Each pick flips its item's title, so after all three picks the menu offers only the undo
        // forms.
        assertEquals(Arrays.asList("Remove", "Unlike", "Unecho"), Fixture.menu(row, null));
        assertEquals("1", ((TextView) row.findViewById(R.id.likesCount)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.echoCount)).getText().toString());
        // status joins like, echo and playlist, so "1 1 1" means the server recorded all three
        // picks.
        assertEquals("1 1 1", status(post));

        // The drawer click swaps the main screen's content, so the list is fetched again rather
        // than reusing the timeline's reference.
        main.findViewById(R.id.drawer_item_playlist).performClick();
        ListView playlist = (ListView) main.findViewById(android.R.id.list);
        Fixture.waitForRows(playlist, "liked one");
        row = playlist.getChildAt(0);
        // Undoing from the playlist's row shows that the actions work on any list showing the
        // post, not only on the list where they were made.
        Fixture.menu(row, "Unlike");
        Fixture.menu(row, "Unecho");
        Fixture.menu(row, "Remove");
        assertEquals(Arrays.asList("Add", "Like", "Echo"), Fixture.menu(row, null));
        assertEquals("0", ((TextView) row.findViewById(R.id.likesCount)).getText().toString());
        assertEquals("0 0 0", status(post));
        // A pull reloads the playlist from the server. The post was removed, so the list ends
        // empty and its empty view shows the empty-playlist text.
        Fixture.pull(playlist);
        AppHost.waitFor(() -> playlist.getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.empty_playlist), ((TextView) playlist.getEmptyView()).getText().toString());
    }

    /**
     * The detail screen's menu likes, echoes, adds to the playlist and flags another's post, and
     * undoes the like; the counts and the menu's titles follow.
     */
    @Test
    public void detailMenu() throws Exception {
        Post post = Fixture.post(other, "detailed");
        Activity detail = Fixture.detail("detailed");
        View header = ((ListView) detail.findViewById(android.R.id.list)).getChildAt(0);
        // Before any action, the options menu shows five items, Flag among them.
        assertEquals(Arrays.asList("Like post", "Echo", "Add to playlist", "Share post", "Flag"), titles(detail));
        Fixture.option(detail, R.id.action_like);
        Fixture.option(detail, R.id.action_echo);
        Fixture.option(detail, R.id.action_add_to_playlist);
        // Flagging hides Flag, so the next list has only four titles. The echo item then reads
        // "Unecho post", unlike its plain "Echo" form.
        Fixture.option(detail, R.id.action_flag);
        assertEquals(Arrays.asList("Unlike post", "Unecho post", "Remove from playlist", "Share post"), titles(detail));
        assertEquals("1", ((TextView) header.findViewById(R.id.likesCount)).getText().toString());
        assertEquals("1", ((TextView) header.findViewById(R.id.echoCount)).getText().toString());
        assertEquals("1 1 1", status(post));
        // A flag status of 1, read with the viewer's token, confirms the flag reached the server.
        assertEquals(1, Api.PostApi.getPostById(me.getAccessToken(), post.getId()).getPost().getFlagStatus());

        // Choosing like a second time toggles it off. Only the first status figure drops, so "1 1
        // 1" becomes "0 1 1".
        Fixture.option(detail, R.id.action_like);
        assertEquals("Like post", titles(detail).get(0));
        assertEquals("0", ((TextView) header.findViewById(R.id.likesCount)).getText().toString());
        assertEquals("0 1 1", status(post));
    }

    /**
     * An action the server refuses, here on a post deleted meanwhile, shows the server's error
     * and changes nothing; the post's detail screen shows the error too.
     */
    @Test
    public void refusedAction() throws Exception {
        Post post = Fixture.post(other, "soon gone");
        Activity main = AppHost.launch();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        Fixture.waitForRows(list, "soon gone");
        // The post is deleted after its row is on screen, so the row still offers actions that the
        // server will refuse.
        Api.PostApi.deletePost(post.getId(), other.getAccessToken());
        View row = list.getChildAt(0);
        Fixture.menu(row, "Like");
        // The toast carries the server's own message text.
        assertEquals("Post does not exist.", ShadowToast.getTextOfLatestToast());
        // The refused like leaves both the titles and the count as they were.
        assertEquals(Arrays.asList("Add", "Like", "Echo"), Fixture.menu(row, null));
        assertEquals("0", ((TextView) row.findViewById(R.id.likesCount)).getText().toString());

        // Clicking the row starts the detail activity, which is taken from the main activity's
        // started intents and opened. Loading the deleted post shows the same server message in
        // its error view.
        list.performItemClick(row, 0, 0);
        Activity detail = AppHost.open(shadowOf(main).getNextStartedActivity());
        AppHost.waitFor(() -> detail.findViewById(R.id.network_error_text).isShown());
        assertEquals("Post does not exist.", ((TextView) detail.findViewById(R.id.network_error_text)).getText().toString());

        // Refused on the detail screen, the like leaves no loading dialog.
        Post shown = Fixture.post(other, "gone while shown");
        Activity shownDetail = Fixture.detail("gone while shown");
        Api.PostApi.deletePost(shown.getId(), other.getAccessToken());
        // Clears the toast from the first half, so the next assertion can only match a toast
        // raised by this like.
        ShadowToast.reset();
        shadowOf(shownDetail).clickMenuItem(R.id.action_like);
        AppHost.settle();
        assertEquals("Post does not exist.", ShadowToast.getTextOfLatestToast());
        // The latest dialog must not be showing once the refusal has been handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // The viewer's like, echo and playlist status of the post on the server.
    private String status(Post post) throws Exception {
        Post now = Api.PostApi.getPostById(me.getAccessToken(), post.getId()).getPost();
        return now.getLikeStatus() + " " + now.getEchoStatus() + " " + now.getPlaylistStatus();
    }

    /**
     * The titles of the options menu's shown items, as the activity builds it.
     */
    private static List<String> titles(Activity activity) {
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(String.valueOf(menu.getItem(i).getTitle()));
            }
        }
        return titles;
    }
}
