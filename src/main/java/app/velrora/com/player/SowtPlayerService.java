/*
 * Plays a queue of entries one after another, holding at most one MediaPlayer at a time, as a
 * started service driven by the app bus. A static instance guarded by LOCK lets other code start
 * the service and wait for Android to create it. Each input or command goes through play, which
 * releases the old player, moves position and prepares the next audio asynchronously. The
 * MediaPlayer callbacks then start playback or move on, and every state change is posted as a
 * PlayerServiceInfo. Bus events and player callbacks all arrive on the main thread.
 */
package app.velrora.com.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import app.velrora.com.bus.BusUtil;

import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.velrora.api.model.PlayableEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Streams the audio of posts and comments from the server with MediaPlayer. It takes its queue
 * from SowtPlayerInput and its commands from SowtPlayerCommands on the app bus, and reports each
 * change of state there as a PlayerServiceInfo (also produced to every new subscriber).
 */
public class SowtPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * How long getmSowtStreamingService(true) waits for Android to create the started service.
     */
    private static final long WAIT_MILLIS = 5000;
    /**
     * Guards mSowtStreamingService; getmSowtStreamingService waits on this monitor and onCreate
     * notifies it.
     */
    private static final Object LOCK = new Object();
    private static SowtPlayerService mSowtStreamingService;

    private final List<PlayableEntry> queue = new ArrayList<PlayableEntry>();
    /**
     * -1 before anything has played; after the queue's end it equals the queue size while state is
     * STOPPED.
     */
    private int position = -1;
    private MediaPlayer player;
    private PlayerServiceInfo.STATE state = PlayerServiceInfo.STATE.STOPPED;

    /**
     * Starts the service unless it runs already. Android creates it later on the main thread.
     */
    public static void createSowtStreamingService(Context context) {
        synchronized (LOCK) {
            // Skips the start only once the instance is set; a call between startService and
            // onCreate starts it again, which Android delivers to the same service.
            if (mSowtStreamingService != null) {
                return;
            }
        }
        context.startService(new Intent(context, SowtPlayerService.class));
    }

    /**
     * The running service; with wait true, off the main thread, it waits a while for it to be
     * created. Null when there is none.
     */
    public static SowtPlayerService getmSowtStreamingService(boolean wait) throws InterruptedException {
        synchronized (LOCK) {
            // Waits once, for at most five seconds, and returns null if the service is still
            // missing. On the main thread, this wait blocks the very onCreate it is waiting for.
            if (wait && mSowtStreamingService == null) {
                LOCK.wait(WAIT_MILLIS);
            }
            return mSowtStreamingService;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the instance is published, so a caller woken by notifyAll can post
        // input at once.
        BusUtil.getAppBus().register(this);
        synchronized (LOCK) {
            mSowtStreamingService = this;
            LOCK.notifyAll();
        }
    }

    @Override
    public void onDestroy() {
        BusUtil.getAppBus().unregister(this);
        releasePlayer();
        synchronized (LOCK) {
            // Cleared only while it still points here, so a newer instance is not dropped.
            if (mSowtStreamingService == this) {
                mSowtStreamingService = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Produce
    public PlayerServiceInfo getInfo() {
        // Only stopped states skip the lookup, because position may then lie past the queue's end.
        PlayableEntry entry = state == PlayerServiceInfo.STATE.STOPPED ? null : queue.get(position);
        // When stopped past the end, position equals the size, so hasNext is false.
        return new PlayerServiceInfo(state, entry, position + 1 < queue.size());
    }

    @Subscribe
    public void onInput(SowtPlayerInput input) {
        queue.clear();
        queue.addAll(input.getEntries());
        // Starts over at the first entry even while something is playing; empty input stops the
        // player.
        play(0);
    }

    @Subscribe
    public void onCommand(SowtPlayerCommands command) {
        switch (command.getCommand()) {
            case SowtPlayerCommands.PLAY_PAUSE:
                // Ignored while BUFFERING or STOPPED, since no started player exists to pause or
                // resume.
                if (state == PlayerServiceInfo.STATE.PLAYING) {
                    player.pause();
                    setState(PlayerServiceInfo.STATE.PAUSED);
                } else if (state == PlayerServiceInfo.STATE.PAUSED) {
                    player.start();
                    setState(PlayerServiceInfo.STATE.PLAYING);
                }
                break;
            case SowtPlayerCommands.NEXT:
                // Past the last entry this stops playback rather than wrapping round.
                play(position + 1);
                break;
        }
    }

    /**
     * Plays the queue's entry at index; past the end it stops. An entry whose audio can't be
     * opened is skipped.
     */
    private void play(int index) {
        // The old player is released first, so any late callbacks from it fail the mp == player
        // checks.
        releasePlayer();
        position = index;
        if (index >= queue.size()) {
            setState(PlayerServiceInfo.STATE.STOPPED);
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(queue.get(index).getAudioUrl());
            player.prepareAsync();
            // The state stays BUFFERING until onPrepared starts the audio.
            setState(PlayerServiceInfo.STATE.BUFFERING);
        } catch (Exception e) {
            e.printStackTrace();
            // Recurses once per bad entry and ends with STOPPED at the queue's end.
            play(index + 1);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void setState(PlayerServiceInfo.STATE state) {
        this.state = state;
        // Every change is posted, STOPPED included, so subscribers also learn when nothing is left
        // to play.
        BusUtil.getAppBus().post(getInfo());
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores callbacks from a player that has already been replaced.
        if (mp == player) {
            mp.start();
            setState(PlayerServiceInfo.STATE.PLAYING);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == player) {
            play(position + 1);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == player) {
            play(position + 1);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
