/*
 * A bus event that carries one command code to SowtPlayerService.onCommand.
 */
package app.velrora.com.player;

/**
 * Posted on the app bus to steer the player: PLAY_PAUSE pauses what plays or resumes what is
 * paused, NEXT moves on to the next entry of the queue.
 */
public class SowtPlayerCommands {

    public static final int PLAY_PAUSE = 1;
    public static final int NEXT = 2;

    /**
     * The player's switch has no default, so codes other than PLAY_PAUSE and NEXT are ignored.
     */
    private final int command;

    public SowtPlayerCommands(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
