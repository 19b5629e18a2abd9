/*
 * Static helpers that drive the app's screens under Robolectric for the profile tests. They click
 * views or menu items, hand each activity a click starts to AppHost.open, and read or wait on what
 * the screens show. Waiting always goes through AppHost.waitFor with a condition that is read
 * again on every call, because images and closing screens can lag the click that causes them. The
 * class holds no state, so the helpers can be called in any order on any activity.
 */
package app.velrora.com.profile;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.velrora.com.AppHost;
import app.velrora.com.R;

import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the user does on these screens, shared by the tests of issue 8.
 */
final class Steps {

    private Steps() {
    }

    /**
     * An image file the user would pick.
     */
    static File png(int width, int height) throws Exception {
        // A new temp file is made on every call, so tests never overwrite each other's image. The
        // pixels stay as BufferedImage creates them, all black, at the requested size.
        File file = File.createTempFile("image", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Picks an option of the main screen's settings dialog (0 edit profile, 1 settings) and opens
     * the screen it starts.
     */
    static Activity fromSettings(Activity main, int option) throws Exception {
        main.findViewById(R.id.settings).performClick();
        // The click's queued work is settled first so the dialog is up before an item is clicked
        // on it.
        AppHost.settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        // The dialog belongs to main, so the screen its item starts is taken from main's shadow.
        return AppHost.open(shadowOf(main).getNextStartedActivity());
    }

    static Activity clickAndOpen(Activity activity, int id, Class<?> expected) throws Exception {
        activity.findViewById(id).performClick();
        Activity opened = AppHost.open(shadowOf(activity).getNextStartedActivity());
        // The test fails here when the click starts a screen of another class than the expected
        // one.
        assertEquals(expected, opened.getClass());
        return opened;
    }

    /**
     * Taps a form's save item and waits for the screen to close.
     */
    static void save(final Activity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.save);
        // Closing is only checked through the wait, so a save that finishes the screen after the
        // click returns still passes.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    static FloatLabeledEditText field(Activity activity, int id) {
        return (FloatLabeledEditText) activity.findViewById(id);
    }

    static String error(Activity activity, int id) {
        // getError is null while the field shows no error, and that null is passed on rather than
        // turned into text.
        CharSequence error = field(activity, id).getEditText().getError();
        return error == null ? null : error.toString();
    }

    static void waitForBitmap(final View image, final int width) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Object drawable = ((ImageView) image).getDrawable();
                // The wait passes only once a bitmap of exactly this width is shown, for example
                // 40 for a 40-pixel picked image. An earlier drawable of another kind or size does
                // not count.
                return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == width;
            }
        });
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitForText(final View root, final int id, final String expected) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View view = root.findViewById(id);
                // The view may not exist yet while the screen is still being built, so a null view
                // keeps the wait going instead of failing.
                return view != null && expected.equals(((TextView) view).getText().toString());
            }
        });
    }
}
