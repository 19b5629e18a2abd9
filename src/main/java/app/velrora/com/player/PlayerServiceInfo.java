/*
 * An immutable snapshot of the player, built by SowtPlayerService.getInfo on each state change and
 * read by subscribers on the app bus.
 */
package app.velrora.com.player;

import com.velrora.api.model.PlayableEntry;

/**
 * The player's state as SowtPlayerService reports it on the app bus: the entry it holds (null
 * when stopped), and whether one follows it.
 */
public class PlayerServiceInfo {

    public enum STATE {STOPPED, BUFFERING, PLAYING, PAUSED}

    private final STATE state;
    private final PlayableEntry currentRunningEntry;
    /**
     * True when the queue holds an entry after the current one; at index 1 of 3 entries it is
     * true, at index 2 it is false.
     */
    private final boolean hasNext;

    public PlayerServiceInfo(STATE state, PlayableEntry currentRunningEntry, boolean hasNext) {
        this.state = state;
        this.currentRunningEntry = currentRunningEntry;
        this.hasNext = hasNext;
    }

    public STATE getState() {
        return state;
    }

    public PlayableEntry getCurrentRunningEntry() {
        return currentRunningEntry;
    }

    public boolean isHasNext() {
        return hasNext;
    }
}
