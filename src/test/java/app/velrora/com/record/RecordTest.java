/*
 * Drives phase 1 of the recording screen from the drawer with the test microphone. It covers the
 * countdown, recording and pausing, the time limit, and the save and discard choices of the cancel
 * dialog. setUp signs in a fresh user and launches main. Each test opens a new recording screen
 * and moves time only through Mic.pass, so audio length follows the clock. Private state is read
 * through reflection (mMediaPlayer), the saved take through UserPrefUtil, and the folder listing
 * shows which files the screen kept.
 */
package app.velrora.com.record;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.ui.LastTickCountDown;
import app.velrora.com.ui.activity.RecordingActivity;
import app.velrora.com.ui.fragment.record.RecordAudioFragmentPhase1;
import app.velrora.com.ui.widget.SineWaveView;

import com.github.torrofen.recorder.AudioRecorder;
import com.github.torrofen.recorder.util.AudioUtil;
import com.velrora.api.pref.UserPrefUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a post from the drawer: the takes, the limit, and what cancel does with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecordTest {

    private Activity main;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        Mic.install();
        AppHost.signIn("rec" + System.nanoTime());
        main = AppHost.launch();
    }

    @Test
    public void recordsPausesAndResumesWithCountdownWaveAndTimeLeft() throws Exception {
        RecordingActivity rec = Mic.open(main, R.id.drawer_item_record);
        View countDown = rec.findViewById(R.id.count_down_container);
        TextView timeLeft = (TextView) rec.findViewById(R.id.time_remaining);
        SineWaveView wave = (SineWaveView) rec.findViewById(R.id.sineWave);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        // The countdown starts at 3 and runs for the first 3000 ms.
        assertEquals("3", ((TextView) rec.findViewById(R.id.count_down_text)).getText().toString());
        Mic.pass(3000);
        assertEquals(View.GONE, countDown.getVisibility());
        // 03:00 is the time left before anything is recorded.
        assertEquals("03:00", timeLeft.getText().toString());
        Mic.pass(1500);
        // The test tone's loud samples drive the wave above half scale while recording.
        assertTrue(wave.getAmplitude() > 0.5);
        assertFalse(rec.findViewById(R.id.preview_play).isEnabled());

        rec.findViewById(R.id.recordButton).performClick();
        Mic.pass(100);
        // Pausing drops the wave to exactly 0.
        assertEquals(0, wave.getAmplitude(), 0);
        assertTrue(rec.findViewById(R.id.preview_play).isEnabled());
        // After a 1.5 s take done stays disabled, while after another 2 s further down it is
        // enabled.
        assertFalse(Mic.bar(rec, R.id.actionbar_done).isEnabled());
        String afterFirst = timeLeft.getText().toString();
        // Plain string comparison works because the text is zero-padded mm:ss, so "02:58" sorts
        // before "03:00".
        assertTrue(afterFirst.compareTo("03:00") < 0);

        RecordAudioFragmentPhase1 phase1 = (RecordAudioFragmentPhase1) rec.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        // The first take's preview player is kept so the test can check later that it was
        // released.
        MediaPlayer firstPreview = ReflectionHelpers.getField(phase1, "mMediaPlayer");
        // This click resumes recording; take then advances 3000 plus 2000 ms and pauses.
        rec.findViewById(R.id.recordButton).performClick();
        Mic.take(rec, 2000);
        assertTrue(timeLeft.getText().toString().compareTo(afterFirst) < 0);
        // Recording the second take released the first preview player, which sits in State.END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstPreview).getState());
        assertTrue(Mic.bar(rec, R.id.actionbar_done).isEnabled());
        Mic.bar(rec, R.id.actionbar_done).performClick();
        // In phase 2 the done bar's label reads the post string.
        assertEquals(rec.getString(R.string.post), ((TextView) Mic.bar(rec, R.id.actionbar_done_text)).getText().toString());
        assertTrue(rec.findViewById(R.id.text).isShown());
    }

    @Test
    public void leavingDuringTheCountdownRecordsOnlyAfterItRunsAgain() throws Exception {
        RecordingActivity rec = Mic.open(main, R.id.drawer_item_record);
        RecordAudioFragmentPhase1 phase1 = (RecordAudioFragmentPhase1) rec.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        // The screen is left 1000 ms into its countdown.
        Mic.pass(1000);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(rec);
        Mic.pass(5000);
        // 5000 ms while paused is longer than the whole countdown, yet nothing records.
        assertFalse(phase1.getRecordingStatus() == AudioRecorder.Status.STATUS_RECORDING);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(rec);
        Mic.pass(100);
        // Resuming shows the countdown again, and recording starts only after its full 3000 ms.
        assertEquals(View.VISIBLE, rec.findViewById(R.id.count_down_container).getVisibility());
        Mic.pass(3000);
        assertEquals(AudioRecorder.Status.STATUS_RECORDING, phase1.getRecordingStatus());

        // A countdown cancelled from its own tick stops there.
        final int[] ticksAndFinishes = new int[2];
        // The timer is set for 3000 ms with 1000 ms ticks and cancels on its first tick. After
        // 5000 ms that must leave one tick and no finish.
        new LastTickCountDown(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticksAndFinishes[0]++;
                cancel();
            }

            @Override
            public void onFinish() {
                ticksAndFinishes[1]++;
            }
        }.start();
        Mic.pass(5000);
        assertArrayEquals(new int[]{1, 0}, ticksAndFinishes);
    }

    @Test
    public void stopsAtTheUsersSeconds() throws Exception {
        RecordingActivity rec = Mic.open(main, R.id.drawer_item_record);
        Mic.pass(3000);
        // 185000 ms runs 5 s past the 03:00 shown at the start.
        Mic.pass(185000);
        assertEquals("00:00", ((TextView) rec.findViewById(R.id.time_remaining)).getText().toString());
        assertFalse(rec.findViewById(R.id.recordButton).isEnabled());
        assertTrue(Mic.bar(rec, R.id.actionbar_done).isEnabled());
        RecordAudioFragmentPhase1 phase1 = (RecordAudioFragmentPhase1) rec.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        // The recorded file is cut at exactly 180000 ms despite the longer run.
        assertEquals(180000, AudioUtil.getDuration(phase1.getNextFileName()));
    }

    @Test
    public void cancelSavesTheTakeAndTheNextStartOffersIt() throws Exception {
        RecordingActivity rec = Mic.open(main, R.id.drawer_item_record);
        Mic.take(rec, 3000);
        MediaPlayer preview = ReflectionHelpers.getField(rec.getSupportFragmentManager().findFragmentById(R.id.content), "mMediaPlayer");
        Mic.bar(rec, R.id.actionbar_cancel).performClick();
        AppHost.settle();
        // Cancel opens a dialog whose title is the cancel_recoding_message string.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(rec.getString(R.string.cancel_recoding_message), dialog.getTitle().toString());
        // Item 0 keeps the take: the screen finishes, its preview player ends, and the take's path
        // is stored in preferences.
        dialog.clickOnItem(0);
        assertTrue(rec.isFinishing());
        AppHost.settle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
        String saved = UserPrefUtil.getLastSavedAudioFile(rec);
        assertTrue(AudioUtil.getDuration(saved) > 2000);

        // Turned while the saved take is offered, the screen offers it once.
        rec = AppHost.recreate(Mic.open(main, R.id.drawer_item_record));
        // The new screen, recreated while its offer is up, shows a dialog listing
        // saved_record_options.
        dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(rec.getResources().getStringArray(R.array.saved_record_options), dialog.getItems());
        // Item 0 loads the saved take.
        dialog.clickOnItem(0);
        AppHost.settle();
        // No dialog is still showing, so recreation left no second offer behind.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
        // With the saved take loaded, recording is off and preview is on.
        assertFalse(rec.findViewById(R.id.recordButton).isEnabled());
        assertTrue(rec.findViewById(R.id.preview_play).isEnabled());
        Mic.bar(rec, R.id.actionbar_done).performClick();
        assertTrue(rec.findViewById(R.id.text).isShown());
        // Only the saved file remains in the folder, compared by its name after the last slash.
        assertArrayEquals(new String[]{saved.substring(saved.lastIndexOf('/') + 1)}, Mic.audioFiles());
    }

    @Test
    public void discardingDeletesTheAudioFiles() throws Exception {
        RecordingActivity rec = Mic.open(main, R.id.drawer_item_record);
        Mic.take(rec, 3000);
        assertEquals(1, Mic.audioFiles().length);
        Mic.bar(rec, R.id.actionbar_cancel).performClick();
        AppHost.settle();
        // Item 1 discards the take.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(rec.isFinishing());
        // Deletion can end after the screen closes, hence the wait for an empty folder.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Mic.audioFiles().length == 0;
            }
        });
        // Discarding also clears the saved path from preferences.
        assertNull(UserPrefUtil.getLastSavedAudioFile(rec));

        // A take of two seconds or less is discarded without asking.
        rec = Mic.open(main, R.id.drawer_item_record);
        Mic.take(rec, 1000);
        // Earlier dialogs are cleared so getLatestDialog reflects only this cancel.
        ShadowDialog.reset();
        Mic.bar(rec, R.id.actionbar_cancel).performClick();
        AppHost.settle();
        // A 1000 ms take is under the two-second bound, so no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(rec.isFinishing());
    }
}
