/*
 * Finds views on a screen by the text they show, and writes an audio file that tests can post. The
 * text search walks the view tree depth first and returns the first visible text view containing
 * the wanted string. clickPopupItem runs the same search over every window the window manager
 * holds, because a popup list sits in its own window outside the activity's view tree.
 */
package app.velrora.com.finding;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a screen shows (the shown text views that hold a text), and a recording to post.
 */
final class Screens {

    private Screens() {
    }

    static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /**
     * Clicks the row that shows a text in a popup list the activity has open.
     */
    static void clickPopupItem(Activity activity, String text) {
        // Runs pending main-thread work first, so a popup that was just requested is attached as a
        // window before the search starts.
        shadowOf(Looper.getMainLooper()).idle();
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            TextView item = text(root, text);
            if (item != null) {
                View row = item;
                // Climbs from the matched text view to the view whose parent is the list, which is
                // the row whose position the list can report.
                while (!(row.getParent() instanceof AbsListView)) {
                    row = (View) row.getParent();
                }
                AbsListView list = (AbsListView) row.getParent();
                // The list gives the row's adapter position, and the adapter gives the item id
                // passed with the click.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no popup shows " + text);
    }

    /**
     * A view that isn't VISIBLE ends the search of its whole subtree, so text under a hidden
     * parent is never found. Matching is by substring, so "FOLLOW" also matches a view reading
     * "UNFOLLOW", and the first match in tree order wins.
     */
    static TextView text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A one-second WAV recording (8 kHz, mono, 16 bit), as the recorder writes it.
     */
    static String recording() throws Exception {
        // A 44-byte header is followed by 16000 bytes of silence, which is 8000 samples a second
        // at 2 bytes each on one channel.
        ByteBuffer b = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8 (44 + 16000 − 8 = 36 + 16000). The format chunk
        // is 16 bytes: PCM (format 1), 1 channel, 8000 Hz, 16000 bytes per second, 2-byte frames
        // and 16 bits per sample. The data chunk then holds 16000 bytes, all little-endian as WAV
        // requires.
        b.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(16000);
        File file = File.createTempFile("post", ".wav");
        // The file is removed only when the JVM exits, not after the post is sent.
        file.deleteOnExit();
        Files.write(file.toPath(), b.array());
        return file.getAbsolutePath();
    }
}
