/*
 * Static harness that the Robolectric tests call to drive the whole app. Each test calls start
 * first: the first call starts the local server and later calls reuse it; every call points the
 * app's endpoint properties at that server, makes bindService hand back SowtSpiceService and makes
 * ShadowMediaPlayer report real audio lengths. launch and open build activities and record the
 * ones that show in the shared opened list, which recreate, destroyFinished and the next start all
 * walk. waitFor and settle move work forward: on each pass they run started services, drain the
 * main looper and destroy finished activities, so background results reach the screens.
 */
package app.velrora.com;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.github.torrofen.recorder.util.AudioUtil;
import com.velrora.api.core.Api;
import com.velrora.api.model.User;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.SowtSpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the tests and the start: the server stand-in on this machine with the
 * settings that point the app at it, the services Android would bind and start, and the activities
 * Android would open.
 */
public final class AppHost {

    /**
     * Shared by every test; the first start creates it and nothing here stops it.
     */
    private static StandInServer server;
    /**
     * Counts startCommand ids across all runStartedServices calls, so each started service gets a
     * higher id than the one before it.
     */
    private static int startId;
    /**
     * Controllers of activities that got past onCreate; open adds them, destroyFinished removes
     * finished ones and start empties the list.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private AppHost() {
    }

    /**
     * Starts the server stand-in once per run, points the app's clients at it and binds the
     * services that the app's SpiceManagers ask for.
     */
    public static synchronized String start() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        // The activities a former test left open are closed, so they get none of this test's events.
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // Its test's environment is gone: it can only have been partly torn down.
            }
        }
        // Emptied even when a teardown threw, so no controller is ever closed a second time.
        opened.clear();
        String base = server.getBaseUrl();
        // Written again on every call, so any property a former test changed points back at the
        // server.
        System.setProperty(Api.HOST_PROPERTY, base);
        System.setProperty("velrora.geocode.url", base + "/maps/api/geocode/json");
        System.setProperty("velrora.facebook.graph", base + "/facebook");
        System.setProperty("velrora.twitter.host", base + "/twitter");
        // ContactUtil's own twitter4j client reads twitter4j's settings.
        System.setProperty("twitter4j.restBaseURL", base + "/twitter/1.1/");
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<SowtSpiceService> spice = Robolectric.buildService(SowtSpiceService.class);
        try {
            spice.create();
        } catch (RuntimeException e) {
            // A former test's SpiceManager bound late, before this run's service was there.
        }
        // bindService now returns this run's binder, so every SpiceManager the app binds reaches
        // this service without Android starting it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SowtSpiceService.class),
                spice.get().onBind(new Intent(app, SowtSpiceService.class)));
        // Installed again on each start; ShadowMediaPlayer asks it for the length of every data
        // source given to a player.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // The length is narrowed to int, and the preparation delay is 0, so prepare
                // finishes at once.
                return new ShadowMediaPlayer.MediaInfo((int) duration(source), 0);
            }
        });
        return base;
    }

    /**
     * The device's part in playback: the length of the audio file or url a player is given.
     */
    private static long duration(DataSource source) {
        try {
            // DataSource keeps its source string in a private field, so reflection reads it here.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            // For a plain path or a file: uri, getPath gives the local file path.
            String path = Uri.parse((String) field.get(source)).getPath();
            // An http(s) source is first downloaded to a temporary .wav file, because AudioUtil is
            // given a path.
            if (((String) field.get(source)).startsWith("http")) {
                File copy = File.createTempFile("audio", ".wav");
                try (InputStream in = new URL((String) field.get(source)).openStream()) {
                    Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                path = copy.getPath();
            }
            // A negative length from AudioUtil is clamped to 0, and any exception above also gives
            // 0.
            return Math.max(AudioUtil.getDuration(path), 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Registers a new account on the server and stores it as the signed-in user.
     */
    public static User signIn(String username) throws Exception {
        User user = Api.UserApi.register(0, null, "Jordan", username + " Name", "password1",
                username + "@example.com", username);
        // Storing the user means the app finds a signed-in user on its next launch.
        UserPrefUtil.persistUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /**
     * Opens the launcher activity as Android does, then follows the activities it hands off to
     * while it finishes.
     */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The same intent the launcher would send, resolved from the package's launcher activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = open(intent);
        Intent next;
        // A finishing activity has handed off, so each next started activity is opened until one
        // stays or none was started.
        while (top.isFinishing() && (next = shadowOf(app).getNextStartedActivity()) != null) {
            top = open(next);
        }
        return top;
    }

    /**
     * Creates the activity an intent names and, unless it finished in onCreate (as Android
     * does), starts, resumes and shows it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The intent must name an explicit component, whose class is loaded by name.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).create();
        // An activity that called finish in onCreate is never started or recorded, so
        // destroyFinished never touches it.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
            opened.add(controller);
        }
        // Settling lets the work begun in onCreate and onResume post its results before the caller
        // inspects the activity.
        settle();
        return controller.get();
    }

    /**
     * Turns the device: Android recreates the opened activity from its saved state.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) throws Exception {
        // Only activities in opened can be recreated; get afterwards returns the new instance, not
        // the one passed in.
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                controller.recreate();
                settle();
                return (T) controller.get();
            }
        }
        throw new AssertionError(activity + " is not open");
    }

    /**
     * Runs the services the app started, as Android would, and the work they post back.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // SowtSpiceService is skipped, because start already created and bound it.
            if (cls != SowtSpiceService.class) {
                // Each started intent gets a new service instance, which is created and then given
                // the intent with the next startId.
                Robolectric.buildService(cls, intent).create().startCommand(0, ++startId);
            }
        }
    }

    /**
     * Lets background work and the main looper run until the condition holds (at most 20 s).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before each pass, so a condition that already holds returns
        // without any pumping.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            runStartedServices();
            // idle runs everything queued on the main looper, including results that background
            // threads posted.
            shadowOf(Looper.getMainLooper()).idle();
            destroyFinished();
            // The short sleep gives background threads time to run between passes.
            Thread.sleep(10);
        }
    }

    /**
     * Pauses, stops and destroys the shown activities that finished, as Android does.
     */
    private static void destroyFinished() {
        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // walked.
        for (Iterator<ActivityController<?>> i = opened.iterator(); i.hasNext(); ) {
            ActivityController<?> controller = i.next();
            if (controller.get().isFinishing()) {
                i.remove();
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Lets background work and the main looper run for a while.
     */
    public static void settle() throws Exception {
        // The condition ignores the app, so settle always pumps for about 300 ms and never comes
        // near waitFor's 20 s limit.
        final long end = System.currentTimeMillis() + 300;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /**
     * What the Facebook stand-in sent to a Graph edge ("feed", "apprequests") of the server
     * stand-in with the default profile's token, as the JSON the edge lists it in.
     */
    public static String facebookSent(String edge) throws Exception {
        // Reads the whole body of GET <graph>/me/<edge> as UTF-8; for example, edge "apprequests"
        // gives .../facebook/me/apprequests.
        try (InputStream in = new URL(System.getProperty("velrora.facebook.graph") + "/me/" + edge
                + "?access_token=standin-facebook-token").openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
