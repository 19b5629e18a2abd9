/*
 * Replaces Robolectric's audio input for the recording tests and holds the steps they share.
 * install registers a provider that gives each AudioRecord its own Tone, and current tracks the
 * newest one for behind to read. pass moves the main looper's clock in small steps. After each
 * step it waits in real time for the recorder's thread to read the samples now due, so the length
 * of a take follows the test clock. open, take, bar and finished build on pass to drive the
 * recording screen. install must run before the screen creates its AudioRecord.
 */
package app.velrora.com.record;

import android.app.Activity;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.ui.activity.RecordingActivity;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's microphone for the recording tests, and the steps they share: each AudioRecord
 * hears a loud tone and gives only the samples due by Robolectric's clock since its first read;
 * the clock moves on only once the recorder's thread has read what is due.
 */
final class Mic {

    private Mic() {
    }

    private static volatile Tone current;

    static void install() {
        // current is cleared so a Tone left from an earlier test doesn't make behind watch a
        // recorder that is gone.
        current = null;
        // Weak keys let a released AudioRecord and its Tone be collected, while a live record
        // keeps the same Tone and so the same start.
        final Map<AudioRecord, Tone> tones = new WeakHashMap<>();
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public synchronized ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
                if (!tones.containsKey(record)) {
                    tones.put(record, current = new Tone(record));
                }
                return tones.get(record);
            }
        });
    }

    private static class Tone implements ShadowAudioRecord.AudioRecordSource {
        final AudioRecord record;
        /**
         * start comes from Robolectric's uptime, not the wall clock, so only idleFor in pass moves
         * it.
         */
        final long start = SystemClock.uptimeMillis();
        /**
         * given counts the samples handed out so far. The reading thread writes it and behind
         * reads it on the test thread, hence volatile.
         */
        volatile long given;

        Tone(AudioRecord record) {
            this.record = record;
        }

        long due() {
            // Samples due at 44100 a second since start. For example, 3000 ms gives 3000 * 44100 /
            // 1000 = 132300.
            return (SystemClock.uptimeMillis() - start) * 44100 / 1000;
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            // A read returns no more than the caller's buffer holds and no more than is due. It
            // returns 0 once caught up, for example with 132300 due and 132300 already given.
            int n = (int) Math.min(size, due() - given);
            for (int i = 0; i < n; i++) {
                // The wave's phase comes from the running sample count, so consecutive reads join
                // without a jump. Its peak of 20000 is well inside the short range.
                data[offset + i] = (short) (20000 * Math.sin((given + i) / 10.0));
            }
            given += n;
            return n;
        }
    }

    /**
     * True while the recorder's thread runs and has not yet read all the samples due.
     */
    private static boolean behind() {
        boolean running = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The recorder's thread is found by its name, since the test holds no reference to it.
            running |= thread.getName().equals("AudioRecorder") && thread.isAlive();
        }
        Tone tone = current;
        // While that thread lives, it counts as behind if there is no Tone yet, if the record
        // isn't recording, or if samples are still due. In each case pass keeps waiting.
        return running && (tone == null || tone.record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING
                || tone.given < tone.due());
    }

    /**
     * Moves the clock on by millis in steps, letting the recorder's thread catch up after each.
     */
    static void pass(long millis) throws Exception {
        // Spans over 10 s use 1000 ms steps, so 185000 ms runs 185 steps instead of 1850. When
        // millis isn't a multiple of the step, the last step overshoots: 150 runs two 100 ms
        // steps.
        long step = millis > 10000 ? 1000 : 100;
        for (long t = 0; t < millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            // Each catch-up wait is capped at 2 s of real time, so a recorder that never catches
            // up only slows the step instead of hanging the test.
            for (long end = System.currentTimeMillis() + 2000; behind() && System.currentTimeMillis() < end; ) {
                Thread.sleep(2);
            }
        }
        // A final idle runs whatever was posted at the last step's time before pass returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the recording screen that a click on the given view of the given screen starts.
     */
    static RecordingActivity open(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        return AppHost.open(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Runs the countdown, records for millis and pauses with the record button.
     */
    static void take(RecordingActivity rec, long millis) throws Exception {
        // The first 3000 ms cover the screen's countdown, then millis of recording follow.
        pass(3000);
        pass(millis);
        rec.findViewById(R.id.recordButton).performClick();
        // The clock moves another 100 ms so the pause takes effect before the caller checks the
        // screen.
        pass(100);
    }

    /**
     * A view of the done/cancel bar, which the screen rebuilds as its state changes.
     */
    static View bar(RecordingActivity rec, int id) {
        return rec.getSupportActionBar().getCustomView().findViewById(id);
    }

    static String[] audioFiles() {
        // The recorder's folder is listed by file name, and tests count the names to see whether
        // takes were kept or deleted.
        return new File(Environment.getExternalStorageDirectory(), "Sowt_audio").list();
    }

    static void finished(final Activity activity) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // finish() sets this flag, so it turns true as soon as the screen asks to close.
                return activity.isFinishing();
            }
        });
    }
}
