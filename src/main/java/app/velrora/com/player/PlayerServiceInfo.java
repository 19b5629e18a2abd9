package app.velrora.com.player;

import com.velrora.api.model.PlayableEntry;

/**
 * The player's state as SowtPlayerService reports it on the app bus: the entry it holds (null
 * when stopped), that entry's index in the queue, and whether one follows it.
 */
public class PlayerServiceInfo {

    public enum STATE {STOPPED, BUFFERING, PLAYING, PAUSED}

    private final STATE state;
    private final PlayableEntry currentRunningEntry;
    private final int position;
    private final boolean hasNext;

    public PlayerServiceInfo(STATE state, PlayableEntry currentRunningEntry, int position, boolean hasNext) {
        this.state = state;
        this.currentRunningEntry = currentRunningEntry;
        this.position = position;
        this.hasNext = hasNext;
    }

    public STATE getState() {
        return state;
    }

    public PlayableEntry getCurrentRunningEntry() {
        return currentRunningEntry;
    }

    public int getPosition() {
        return position;
    }

    public boolean isHasNext() {
        return hasNext;
    }
}
