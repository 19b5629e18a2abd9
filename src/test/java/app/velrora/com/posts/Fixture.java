package app.velrora.com.posts;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;

import com.velrora.api.core.Api;
import com.velrora.api.model.Post;
import com.velrora.api.model.User;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.velrora.com.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Data for the tests, made through Api: other users, their posts with a short WAV recording.
 */
final class Fixture {

    private Fixture() {
    }

    static String unique(String name) {
        return name + System.nanoTime() % 100000000L;
    }

    /**
     * A new account on the server, not signed in.
     */
    static User user(String name) throws Exception {
        String username = unique(name);
        return Api.UserApi.register(0, null, "Jordan", username + " Name", "password1", username + "@example.com", username);
    }

    /**
     * A mono 8 kHz 16-bit WAV file of the given length.
     */
    static String wav(int seconds) throws Exception {
        int data = 8000 * 2 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(data);
        File file = File.createTempFile("post", ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file.getPath();
    }

    static Post post(User by, String text) throws Exception {
        return Api.PostApi.addPost(by.getAccessToken(), wav(2), text, null, null, null).getPost();
    }

    static void follow(User who, User whom) throws Exception {
        Api.UserApi.followUnfollow(true, who.getAccessToken(), whom.getId());
    }

    /**
     * The descriptions of the posts the list holds, in its order.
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
            list.scrollListBy(list.getHeight());
            return rows(list).size() >= expected.size();
        });
        assertEquals(expected, rows(list));
    }

    /**
     * Pulls the list down as the user does; the spinner's animation, which Robolectric does not
     * run, is then ended as Android ends it.
     */
    static void pull(ListView list) throws Exception {
        View view = list;
        while (!(view instanceof SwipeRefreshLayout)) {
            view = (View) view.getParent();
        }
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 610; y += 100) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
        assertTrue(((SwipeRefreshLayout) view).isRefreshing());
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(view)).onAnimationEnd(null);
    }
}
