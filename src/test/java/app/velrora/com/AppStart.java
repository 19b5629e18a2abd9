/*
 * Renders the screen the app settles on after launch into a PNG file, so it can be looked at
 * without a device. The NATIVE graphics mode makes Canvas drawing produce real pixels in the
 * bitmap.
 */
package app.velrora.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn test -Dtest=AppStart` starts the server stand-in, opens the launcher activity
 * under Robolectric as Android would, and writes the screen it shows to target/screen.png.
 * Not a test: surefire's default includes leave it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in at " + AppHost.start());
        Activity shown = AppHost.launch();
        View screen = shown.getWindow().getDecorView();
        // The decor view's size after launch sets the bitmap size, and ARGB_8888 keeps the alpha
        // channel.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is made absolute, so the printed path works from wherever the run started.
        File png = new File("target/screen.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println(shown.getClass().getSimpleName() + " shown: " + png);
    }
}
