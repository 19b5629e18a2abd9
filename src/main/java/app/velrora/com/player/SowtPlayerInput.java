/*
 * A bus event holding the queue to play; SowtPlayerService replaces its queue with it and starts
 * at the first entry.
 */
package app.velrora.com.player;

import com.velrora.api.model.PlayableEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted on the app bus to play the given posts or comments, in order, in place of what the player
 * holds.
 */
public class SowtPlayerInput {

    private final List<PlayableEntry> entries;

    public SowtPlayerInput(List<? extends PlayableEntry> entries) {
        // The list is copied, so later changes to the caller's list do not reach the event.
        this.entries = new ArrayList<PlayableEntry>(entries);
    }

    public List<PlayableEntry> getEntries() {
        return entries;
    }
}
