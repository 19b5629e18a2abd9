/*
 * Base screen for activities that show a global mini player bar next to their own content.
 * setContentView wraps the subclass layout in a player bar layout, injects the bar's views and
 * sizes the divider after the first layout pass. While the screen is started, an anonymous bus
 * subscriber turns each player state update into bar visibility, text, image and button icons, and
 * button clicks go back to the player as bus commands. On start, a background task creates the
 * streaming service if it is not set yet, then registers the subscriber again so the bar gets the
 * current state.
 */
package app.velrora.com.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velrora.com.R;
import app.velrora.com.bus.BusUtil;
import app.velrora.com.player.PlayerServiceInfo;
import app.velrora.com.player.SowtPlayerCommands;
import app.velrora.com.player.SowtPlayerService;
import app.velrora.com.ui.BaseAuthenticatedActivity;
import app.velrora.com.util.ImageLoaderUtil;
import app.velrora.com.util.UIUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrora.api.model.PlayableEntry;
import com.velrora.api.pref.UserPrefUtil;
import com.squareup.otto.Subscribe;

import icepick.Icepick;

public class PlayerAwareActivity extends BaseAuthenticatedActivity {

    /**
     * Written on the AsyncTask's worker thread and read on the main thread in setupService;
     * volatile makes that write visible to the main thread.
     */
    private volatile SowtPlayerService playerService;

    @InjectView(R.id.record)
    ImageView record;
    @InjectView(R.id.pause)
    ImageView pause;
    @InjectView(R.id.next)
    ImageView next;
    @InjectView(R.id.text)
    TextView text;
    @InjectView(R.id.image)
    ImageView userImage;
    @InjectView(R.id.divider)
    View divider;
    @InjectView(R.id.player_container)
    View playerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Subclasses call this with their own layout, which is placed inside the wrapper's
        // container rather than replacing it, so the player bar stays on screen. isMainActivity
        // picks both the wrapper layout and the container id, and the two must match.
        super.setContentView(isMainActivity() ? R.layout.activity_main_with_global_player_support : R.layout.activity_with_global_player_support);
        ViewGroup container = ButterKnife.findById(this, isMainActivity() ? R.id.content_container_ : R.id.content);
        LayoutInflater.from(this).inflate(layoutResID, container, true);
        // Injection comes after the subclass layout is inflated, so the bar views and the content
        // are both in place; a missing bar view makes injection fail.
        ButterKnife.inject(this);

        ViewTreeObserver vto = record.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on the first pass, so the divider width is set once;
                // the isAlive check is there because an observer that is no longer alive cannot be
                // used.
                ViewTreeObserver observer = record.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.removeOnPreDrawListener(this);
                }
                int recordWidth = record.getMeasuredWidth();
                ViewGroup.LayoutParams params = divider.getLayoutParams();
                ((LinearLayout.LayoutParams) params).width = recordWidth;
                divider.setLayoutParams(params);
                return true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so updates only touch the views while the
        // screen is started.
        BusUtil.getAppBus().register(playerInfoSubscriber);
        setupService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusUtil.getAppBus().unregister(playerInfoSubscriber);
    }

    private Object playerInfoSubscriber = new Object() {
        @Subscribe
        public void onUpdate(PlayerServiceInfo info) {
            // true hides the player container
            boolean hidden = true;
            boolean play = false;
            // A state not listed keeps the defaults: bar hidden, pause icon. PLAYING shows the bar
            // with the pause icon, PAUSED and BUFFERING show it with the play icon, and STOPPED
            // hides it.
            switch (info.getState()) {
                case STOPPED:
                    hidden = true;
                    break;
                case PAUSED:
                    hidden = false;
                    play = true;
                    break;
                case BUFFERING:
                    hidden = false;
                    play = true;
                    break;
                case PLAYING:
                    hidden = false;
                    break;
            }

            next.setVisibility(info.isHasNext() ? View.VISIBLE : View.GONE);

            PlayableEntry entry = info.getCurrentRunningEntry();
            if (entry != null) {
                // While buffering, the text shows the buffering message instead of the entry's
                // text, but the entry's image still loads.
                if (info.getState() == PlayerServiceInfo.STATE.BUFFERING) {
                    text.setText(R.string.buffering);
                } else {
                    text.setText(UIUtil.getRealText(entry.getDisplayedText()));
                }
                ImageLoader.getInstance().displayImage(entry.getImageUrl(), userImage, ImageLoaderUtil.USER_IMAGE_OPTIONS);
            } else {
                // With no current entry the text is cleared and the avatar placeholder is shown,
                // so the details of an earlier entry do not stay on screen.
                text.setText(null);
                userImage.setImageResource(R.drawable.ic_default_avatar);
            }

            playerContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
            pause.setImageResource(play ? R.drawable.ic_player_play : R.drawable.ic_player_pause);

        }
    };

    @OnClick({R.id.pause, R.id.next, R.id.record})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pause:
                // The same toggle command is sent whichever icon is showing; the icon changes only
                // when the next state update arrives in onUpdate.
                BusUtil.getAppBus().post(new SowtPlayerCommands(SowtPlayerCommands.PLAY_PAUSE));
                break;
            case R.id.next:
                BusUtil.getAppBus().post(new SowtPlayerCommands(SowtPlayerCommands.NEXT));
                break;
            case R.id.record:
                // Reads the seconds value of the stored user and passes it to RecordingActivity
                // together with false and null.
                int seconds = UserPrefUtil.getUser(getApplicationContext()).getSeconds();
                Intent intent = RecordingActivity.createIntent(this, seconds, false, null);
                startActivity(intent);
                break;
        }
    }

    private void setupService() {
        // playerService is set only when the background task ends, so a restart before then starts another
        // task.
        if (playerService == null) {
            new SetupService().execute();
        }
    }

    private class SetupService extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Errors are printed and swallowed, so playerService stays null and the next onStart tries
                // again.
                SowtPlayerService.createSowtStreamingService(getApplicationContext());
                playerService = SowtPlayerService.getmSowtStreamingService(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Registered again now that the service is there, so its state is produced to
                // the bar; once the screen has stopped, unregister throws and nothing registers.
                BusUtil.getAppBus().unregister(playerInfoSubscriber);
                BusUtil.getAppBus().register(playerInfoSubscriber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Subclasses that return true get the main wrapper layout and its content_container_
     * container; the default uses the plain wrapper and its content view.
     */
    protected boolean isMainActivity() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so Icepick-annotated fields survive recreation.
        Icepick.saveInstanceState(this, outState);
    }
}
