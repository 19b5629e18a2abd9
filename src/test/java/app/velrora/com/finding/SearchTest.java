/*
 * Drives the search screen end to end against data created through the API. Unique query strings
 * tie each post, person and channel to a single search, so data left by other tests can't match.
 * Queries reach the running activity as new intents. The tests check the result tabs, a rerun in
 * the same screen, restoring from saved state, the recent suggestions, and following someone from
 * their row.
 */
package app.velrora.com.finding;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.ui.activity.SearchActivity;
import app.velrora.com.ui.fragment.search.SearchResultFragment;
import app.velrora.com.ui.provider.AppSearchRecentSuggestionProvider;

import com.velrora.api.core.Api;
import com.velrora.api.model.User;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The intent the action bar's SearchView sends to SearchActivity when a query is submitted.
     */
    static void submit(Activity search, String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(search, SearchActivity.class)
                .putExtra(SearchManager.QUERY, query);
        // onNewIntent is protected, so it is reached by reflection. Delivering the query to the
        // existing activity, instead of starting a new one, lets the test check that the results
        // fragment is reused.
        ReflectionHelpers.callInstanceMethod(Activity.class, search, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }

    @Test
    public void searchShowsPostsPeopleAndChannelsAndRerunsInPlace() throws Exception {
        AppHost.start();
        // k and k2 differ in both prefix and time, so neither contains the other and each query
        // matches only its own data.
        final String k = "q" + System.nanoTime();
        final String k2 = "r" + System.nanoTime();
        User poster = AppHost.signIn("ann" + k);
        // The first post matches k. The channel's name also matches k, but its only post matches
        // k2, so the second query finds a post and no channel.
        Api.PostApi.addPost(poster.getAccessToken(), Screens.recording(), "Morning song " + k, null, null, null);
        User channel = AppHost.signIn("chan" + System.nanoTime());
        Api.ChannelApi.editChannel(channel.getAccessToken(), "Radio " + k, channel.getUsername(), "news", null, null, null);
        Api.PostApi.addPost(channel.getAccessToken(), Screens.recording(), "Evening song " + k2, null, null, null);
        AppHost.signIn("me" + System.nanoTime());

        Activity main = AppHost.launch();
        shadowOf(main).clickMenuItem(R.id.action_search);
        final SearchActivity search = AppHost.open(shadowOf(main).getNextStartedActivity());
        assertNotNull(Screens.text(search, "Search for posts, people and channels"));

        submit(search, k);
        // Each tab loads on its own, so the test waits for a result to appear before moving to the
        // next tab.
        AppHost.waitFor(() -> Screens.text(search, "Morning song " + k) != null);
        Screens.text(search, "People").performClick();
        AppHost.waitFor(() -> Screens.text(search, "ann" + k + " Name") != null);
        Screens.text(search, "Channels").performClick();
        AppHost.waitFor(() -> Screens.text(search, "Radio " + k) != null);
        // Kept so that, after the next query, the test can check the rerun happened in this same
        // fragment rather than a replacement.
        Object results = search.getSupportFragmentManager().findFragmentByTag(SearchResultFragment.TAG);

        submit(search, k2);
        // Waiting for the empty channels message shows that the channel tab also reran with k2,
        // not just the posts tab.
        AppHost.waitFor(() -> Screens.text(search, "Evening song " + k2) != null && Screens.text(search, "No channels found") != null);
        assertNull(Screens.text(search, "Morning song " + k));
        assertNull(Screens.text(search, "ann" + k + " Name"));
        assertSame(results, search.getSupportFragmentManager().findFragmentByTag(SearchResultFragment.TAG));
        // The action bar title follows the latest query.
        assertEquals(k2, search.getSupportActionBar().getTitle());

        Screens.text(search, "Posts").performClick();
        // Play all on the Posts tab hands the found post to the player, and its title then shows
        // inside the player container.
        shadowOf(search).clickMenuItem(R.id.action_playAll);
        AppHost.settle();
        assertNotNull(Screens.text(search.findViewById(R.id.player_container), "Evening song " + k2));

        // Opened again from its saved state, the screen shows the last query's results.
        Bundle saved = new Bundle();
        // The saved bundle is passed to both create and postCreate, as Android does when it
        // restores an activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(search, saved);
        ActivityController<SearchActivity> reopened = Robolectric.buildActivity(SearchActivity.class, search.getIntent())
                .create(saved).start().postCreate(saved).resume().visible();
        final SearchActivity again = reopened.get();
        AppHost.waitFor(() -> Screens.text(again, "Evening song " + k2) != null && Screens.text(again, "No channels found") != null);
        // The channel that matched only k must not come back with the restored state.
        assertNull(Screens.text(again, "Radio " + k));
        reopened.pause().stop().destroy();

        AppHost.settle();
        // Reads every recent suggestion the screen recorded. Both submitted queries must be there,
        // in any order.
        Cursor recent = search.getContentResolver().query(Uri.parse("content://" + AppSearchRecentSuggestionProvider.AUTHORITY
                + "/" + SearchManager.SUGGEST_URI_PATH_QUERY), null, " ?", new String[]{""}, null);
        List<String> queries = new ArrayList<>();
        while (recent.moveToNext()) {
            queries.add(recent.getString(recent.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
        // The collected list is the failure message, so a failure shows which queries were
        // recorded.
        assertTrue(queries.toString(), queries.contains(k) && queries.contains(k2));
    }

    @Test
    public void followAndUnfollowFromAPersonsRow() throws Exception {
        AppHost.start();
        final String k = "f" + System.nanoTime();
        final User other = AppHost.signIn("bo" + k);
        final User me = AppHost.signIn("me" + System.nanoTime());
        Activity main = AppHost.launch();
        shadowOf(main).clickMenuItem(R.id.action_search);
        final SearchActivity search = AppHost.open(shadowOf(main).getNextStartedActivity());
        submit(search, k);
        Screens.text(search, "People").performClick();
        AppHost.waitFor(() -> Screens.text(search, "@bo" + k) != null);

        // The handle's grandparent is the row that holds the overflow button.
        View row = (View) Screens.text(search, "@bo" + k).getParent().getParent();
        row.findViewById(R.id.overflow).performClick();
        Screens.clickPopupItem(search, "FOLLOW");
        // Following is checked on the server, and polled, because the request the click starts
        // finishes later.
        AppHost.waitFor(() -> Api.UserApi.getUserInfoById(other.getId(), me.getAccessToken()).getUserInfo().getFollowingStatus() == 1);

        row.findViewById(R.id.overflow).performClick();
        Screens.clickPopupItem(search, "UNFOLLOW");
        // A following status of 0 after the second pick shows that the same overflow menu now
        // offers the opposite action.
        AppHost.waitFor(() -> Api.UserApi.getUserInfoById(other.getId(), me.getAccessToken()).getUserInfo().getFollowingStatus() == 0);
    }
}
