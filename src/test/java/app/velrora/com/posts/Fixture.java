/*
 * Helpers shared by the post tests: they make users, posts and media files through Api and temp
 * files, and drive the app's lists, popup menus and dialogs as a user would. List helpers scroll
 * because a ListView has children only for the rows on screen, and lists that load in pages are
 * awaited through AppHost.waitFor, which polls. Actions are followed by AppHost.settle before
 * anything is read, and menu and option end in confirm, so an action that asks first is answered
 * yes.
 */
package app.velrora.com.posts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.velrora.api.core.Api;
import com.velrora.api.model.Post;
import com.velrora.api.model.User;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.lang.reflect.Field;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import app.velrora.com.AppHost;
import app.velrora.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Data for the tests, made through Api: other users, their posts with a short WAV recording.
 */
public final class Fixture {

    private Fixture() {
    }

    /**
     * Appends the last eight digits of the nano clock, e.g. a reading of 123456789012 gives
     * "me56789012", so names differ between runs.
     */
    static String unique(String name) {
        return name + System.nanoTime() % 100000000L;
    }

    static User user(String name) throws Exception {
        String username = unique(name);
        // The username is also in the full name and the email, so each registered user differs in
        // all three.
        return Api.UserApi.register(0, null, "Jordan", username + " Name", "password1", username + "@example.com", username);
    }

    /**
     * A mono 8 kHz 16-bit WAV file of the given length.
     */
    static String wav(int seconds) throws Exception {
        // 8000 samples a second at 2 bytes each: 1 s gives 16000 data bytes, 2 s gives 32000,
        // after a 44-byte header.
        int data = 8000 * 2 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts all bytes after its first 8: the 36 header bytes left plus the
        // data, e.g. 32036 for 2 s.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        // fmt chunk of 16 bytes: PCM format 1, one channel, 8000 Hz, byte rate 16000 (8000 × 2),
        // block align 2, 16 bits a sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        // The sample bytes are left as ByteBuffer.allocate made them.
        b.put("data".getBytes()).putInt(data);
        File file = File.createTempFile("post", ".wav");
        Files.write(file.toPath(), b.array());
        return file.getPath();
    }

    static String png(int width, int height) throws Exception {
        File file = File.createTempFile("image", ".png");
        // An RGB image of the given size, so a test can check the size it shows at.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    static Post post(User by, String text) throws Exception {
        // Every post carries 2 s of audio, the length the play-all test times against.
        return Api.PostApi.addPost(by.getAccessToken(), wav(2), text, null, null, null).getPost();
    }

    static void follow(User who, User whom) throws Exception {
        Api.UserApi.followUnfollow(true, who.getAccessToken(), whom.getId());
    }

    /**
     * Opens the detail screen of the timeline's first post, as the user does from the start.
     */
    static Activity detail(String description) throws Exception {
        Activity main = AppHost.launch();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // waitForRows requires the timeline to hold exactly this post, so the click on child 0
        // opens it.
        waitForRows(list, description);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = AppHost.open(shadowOf(main).getNextStartedActivity());
        ListView rows = (ListView) detail.findViewById(android.R.id.list);
        // The detail rows fill after a load, so the screen is handed back only once a row is laid
        // out.
        AppHost.waitFor(() -> rows.getChildCount() > 0);
        return detail;
    }

    /**
     * Reads the adapter rather than the laid-out children, so rows off screen count too; items
     * that are not posts are skipped.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Post) {
                rows.add(((Post) item).getDescription());
            }
        }
        return rows;
    }

    /**
     * Waits until the list holds the posts with these descriptions, scrolling to its end as the
     * user would while more are to come.
     */
    static void waitForRows(final ListView list, String... descriptions) throws Exception {
        final List<String> expected = Arrays.asList(descriptions);
        AppHost.waitFor(() -> {
            // Each poll scrolls a screen down so the list reaches its end and asks for the next
            // page; polling stops at enough rows, and the exact compare then fails on extra or
            // misordered ones.
            list.scrollListBy(list.getHeight());
            return rows(list).size() >= expected.size();
        });
        assertEquals(expected, rows(list));
    }

    /**
     * Pulls the list down from its top as the user does; the spinner's animation, which
     * Robolectric does not run, is then ended as Android ends it.
     */
    static void pull(ListView list) throws Exception {
        // The refresh gesture only starts from the list's top.
        top(list);
        View view = list;
        // Walks up the parents to the SwipeRefreshLayout that holds the list.
        while (!(view instanceof SwipeRefreshLayout)) {
            view = (View) view.getParent();
        }
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves down in 100-pixel steps from y 10 to 610 before lifting, and the layout must then
        // report that it is refreshing.
        for (int y = 10; y <= 610; y += 100) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
        assertTrue(((SwipeRefreshLayout) view).isRefreshing());
        // The private listener is reached by reflection and told its animation ended, which runs
        // what the spinner's end would run.
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(view)).onAnimationEnd(null);
    }

    /**
     * The shown row whose view with this id shows the text, scrolling the list from its top to it.
     */
    static View row(ListView list, int id, String text) {
        top(list);
        // Up to 20 tries, each scrolling a third of a screen, before the row counts as missing.
        for (int tries = 0; tries < 20; tries++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View view = list.getChildAt(i).findViewById(id);
                if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                    return list.getChildAt(i);
                }
            }
            list.scrollListBy(list.getHeight() / 3);
        }
        throw new AssertionError(text + " not in the list");
    }

    static void top(ListView list) {
        // Ten screens up, enough to reach the top of the lists these tests use.
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(-list.getHeight());
        }
    }

    /**
     * Picks an item of the activity's options menu, confirming the dialog it may open.
     */
    static void option(Activity activity, int id) throws Exception {
        shadowOf(activity).clickMenuItem(id);
        AppHost.settle();
        confirm();
    }

    static void confirm() throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Does nothing when no dialog is showing or it has no positive button, so it can follow
        // any action.
        if (dialog != null && dialog.isShowing() && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.settle();
        }
    }

    /**
     * Opens the popup menu of the row's overflow button and gives its titles; picks the item
     * titled pick, if given, confirming the dialog it may open, else closes the menu.
     */
    public static List<String> menu(View row, String pick) throws Exception {
        row.findViewById(R.id.overflow).performClick();
        AppHost.settle();
        // The overflow click opens the app's latest popup window, whose list of items is found
        // below.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = window.getContentView();
        // Descends through first children until the ListView of items.
        while (!(content instanceof ListView)) {
            content = ((ViewGroup) content).getChildAt(0);
        }
        ListView items = (ListView) content;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(((MenuItem) items.getAdapter().getItem(i)).getTitle()));
        }
        if (pick == null) {
            window.dismiss();
        } else {
            assertTrue(pick + " not in " + titles, titles.contains(pick));
            // Clicks the item at the title's position; no row view is passed.
            items.performItemClick(null, titles.indexOf(pick), 0);
            AppHost.settle();
            confirm();
        }
        return titles;
    }
}
