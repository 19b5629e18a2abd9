/*
 * Checks that the drawer's Channels item lists channels fetched from the server and that picking
 * one opens that channel's profile. One fresh user becomes a channel through editChannel, and a
 * second user signs in to view it. The grid is polled until it fills. The channel's cell is then
 * found by id, rendered through the adapter, checked for its title and clicked.
 */
package app.velrora.com.finding;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.ui.activity.UserProfileActivity;
import app.velrora.com.ui.widget.SwotTextView;

import com.velrora.api.core.Api;
import com.velrora.api.model.User;
import com.velrora.api.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    @Test
    public void drawerChannelsShowsServerChannelsAndOpensOne() throws Exception {
        AppHost.start();
        // The nanoTime suffix keeps the owner's name, and so the channel's title and handle, apart
        // from channels other tests leave on the same server.
        String owner = "chan" + System.nanoTime();
        User channel = AppHost.signIn(owner);
        Api.ChannelApi.editChannel(channel.getAccessToken(), "Jazz Hour " + owner, owner, "jazz", "#jazz", null, null);
        AppHost.signIn("viewer" + System.nanoTime());

        final Activity main = AppHost.launch();
        main.findViewById(R.id.drawer_item_channels).performClick();
        final GridView grid = (GridView) main.findViewById(android.R.id.list);
        AppHost.waitFor(() -> grid.getAdapter().getCount() > 0);
        // The grid can hold other channels, so the cell is found by matching the server id rather
        // than by position; if several match, the last one wins.
        int at = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (channel.getId().equals(((UserInfo) grid.getAdapter().getItem(i)).getId())) {
                at = i;
            }
        }
        View cell = grid.getAdapter().getView(at, null, grid);
        assertEquals("Jazz Hour " + owner, ((SwotTextView) cell.findViewById(R.id.text)).getText().toString());
        // The position doubles as the id, e.g. a cell at 2 is clicked as position 2 with id 2.
        grid.performItemClick(cell, at, at);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(channel.getId(), started.getStringExtra("id"));
        Activity profile = AppHost.open(started);
        // The profile shows the handle as "@" followed by the third editChannel argument, here
        // owner.
        AppHost.waitFor(() -> Screens.text(profile, "@" + owner) != null);
    }
}
