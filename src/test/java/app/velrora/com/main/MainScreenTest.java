/*
 * Tests app start and the main screen. Each test begins from the host's start state and signs in a
 * uniquely named user when it needs one. It then launches the app the way the launcher does and
 * clicks through the drawer. Device time is let pass so animations and background loads finish
 * before the test checks the fragment in the content frame, the action bar title, dialogs and the
 * activities started. Started activities are read from the shadow's queue, which hands each intent
 * out only once.
 */
package app.velrora.com.main;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.auth.ui.activity.SowtAccountAuthenticatorActivity;
import app.velrora.com.ui.activity.EditUserProfileActivity;
import app.velrora.com.ui.activity.MainActivity;
import app.velrora.com.ui.activity.RecordingActivity;
import app.velrora.com.ui.activity.SearchActivity;
import app.velrora.com.ui.activity.SettingsActivity;
import app.velrora.com.ui.fragment.main.AddFriendsFragment;
import app.velrora.com.ui.fragment.main.ChannelsFragment;
import app.velrora.com.ui.fragment.main.PostListFragment;
import app.velrora.com.ui.fragment.main.TopicsFragment;
import app.velrora.com.ui.fragment.main.UserNotificationFragment;
import app.velrora.com.ui.fragment.main.UserProfileFragment;
import app.velrora.com.util.UIUtil;

import com.google.android.gms.common.api.GoogleApiClient;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.velrora.api.core.Api;
import com.velrora.api.model.User;
import com.velrora.api.pref.UserPrefUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and the main screen, from the launcher as Android opens it, against the server
 * stand-in: the hand-off to sign-in, the drawer and what it reaches, and the settings options.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    private static String unique(String prefix) {
        // nanoTime makes every user name new, so the shared server never sees the same account
        // twice across tests.
        return prefix + System.nanoTime();
    }

    private static boolean drawerOpen(Activity main) {
        // Only the left drawer is checked.
        return ((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT);
    }

    private static Fragment content(MainActivity main) {
        // Returns the fragment now in the content frame, or null before one has been added.
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Lets a second of the device's time pass and draws its frames, for the drawer's slide. */
    private static void pass(Activity activity) throws Exception {
        AppHost.settle();
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms move the looper clock 960 ms. Drawing each frame into an offscreen
        // bitmap the size of the screen carries the drawer's slide through to its end. The bitmap
        // is made once and redrawn on every frame.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    /** Clicks a drawer item and returns the activity it started, if any. */
    private static Intent click(Activity main, int id) throws Exception {
        main.findViewById(id).performClick();
        pass(main);
        // Null when the click started nothing, as for items that only swap the fragment or open a
        // dialog.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void startWithoutUserHandsOffToSignIn() throws Exception {
        // With no user signed in, the launch lands on the sign-in activity, and that activity
        // stays open.
        Activity shown = AppHost.launch();
        assertTrue(shown instanceof SowtAccountAuthenticatorActivity);
        assertFalse(shown.isFinishing());
    }

    @Test
    public void screensNeedingAUserHandOffToSignInWithoutOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = AppHost.open(new Intent(app, SettingsActivity.class));
        // Settings finishes itself at once and starts sign-in in its place.
        assertTrue(settings.isFinishing());
        Intent signIn = shadowOf(settings).getNextStartedActivity();
        assertEquals(SowtAccountAuthenticatorActivity.class.getName(), signIn.getComponent().getClassName());
    }

    @Test
    public void firstStartOpensDrawerOverTimelineAndLaterStartsDoNot() throws Exception {
        AppHost.signIn(unique("first"));
        MainActivity main = (MainActivity) AppHost.launch();
        assertTrue(drawerOpen(main));
        assertTrue(content(main) instanceof PostListFragment);
        assertEquals("Timeline", main.getSupportActionBar().getTitle());
        // The first back press only closes the drawer and keeps the activity; the second one
        // finishes it.
        main.onBackPressed();
        // Lets the close animation end before the drawer is checked.
        pass(main);
        assertFalse(drawerOpen(main));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // A later launch leaves the drawer shut, so the first start is remembered beyond this
        // activity.
        assertFalse(drawerOpen(AppHost.launch()));
    }

    @Test
    public void drawerHeaderShowsNamePortraitAndUnreadCountUntilRead() throws Exception {
        final User me = AppHost.signIn(unique("head"));
        File png = File.createTempFile("portrait", ".png");
        // A 37 by 23 picture gives the uploaded portrait a width the header can be checked for.
        ImageIO.write(new BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB), "png", png);
        Api.UserApi.changePortrait(me.getAccessToken(), png.getPath());
        User fan = Api.UserApi.register(0, null, "Jordan", "Fan", "password1", unique("fan") + "@example.com", unique("fan"));
        // The new account following this user gives them exactly one unread notification, hence
        // the "1" below.
        Api.UserApi.followUnfollow(true, fan.getAccessToken(), me.getId());

        final MainActivity main = (MainActivity) AppHost.launch();
        final TextView count = (TextView) main.findViewById(R.id.notificationCount);
        final ImageView portrait = (ImageView) main.findViewById(R.id.userImage);
        // The count and the portrait load separately, so one wait covers both. The portrait counts
        // as loaded once its bitmap is 37 pixels wide.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count.getVisibility() == View.VISIBLE
                        && ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 37;
            }
        });
        assertEquals("1", count.getText().toString());
        assertEquals(me.getFullName(), ((TextView) main.findViewById(R.id.name)).getText().toString());
        // Reading the notifications clears them on the server, and the header follows.
        click(main, R.id.drawer_item_notification);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count.getVisibility() == View.GONE;
            }
        });
        assertEquals(0, Api.NotificationApi.getNotificationCount(me.getId(), me.getAccessToken()));
    }

    @Test
    public void eachDrawerItemShowsItsScreenWithItsTitle() throws Exception {
        AppHost.signIn(unique("items"));
        MainActivity main = (MainActivity) AppHost.launch();
        // items, screens and titles line up by index. Playlist and Timeline share
        // PostListFragment, so only the title tells them apart. Timeline comes last to show the
        // screen can switch back to it.
        int[] items = {R.id.drawer_item_userprofile, R.id.drawer_item_playlist, R.id.drawer_item_notification,
                R.id.drawer_item_channels, R.id.drawer_item_topics, R.id.drawer_item_add_friends, R.id.drawer_item_timeline};
        Class<?>[] screens = {UserProfileFragment.class, PostListFragment.class, UserNotificationFragment.class,
                ChannelsFragment.class, TopicsFragment.class, AddFriendsFragment.class, PostListFragment.class};
        String[] titles = {"Me", "Playlist", "Notifications", "Channels", "Topics", "Add friends", "Timeline"};
        for (int i = 0; i < items.length; i++) {
            click(main, items[i]);
            assertEquals(screens[i], content(main).getClass());
            assertEquals(titles[i], main.getSupportActionBar().getTitle());
            // Every pick also closes the drawer.
            assertFalse(drawerOpen(main));
        }
    }

    @Test
    public void recordSearchAndSettingsOpenTheirScreensOrDialog() throws Exception {
        AppHost.signIn(unique("open"));
        MainActivity main = (MainActivity) AppHost.launch();
        // Record and search each start their own activity, which must open without finishing.
        // Settings starts nothing and shows a dialog instead.
        Intent record = click(main, R.id.drawer_item_record);
        assertEquals(RecordingActivity.class.getName(), record.getComponent().getClassName());
        assertFalse(AppHost.open(record).isFinishing());
        Intent search = click(main, R.id.drawer_item_search);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertFalse(AppHost.open(search).isFinishing());
        click(main, R.id.settings);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(options.isShowing());
        assertEquals("Options", shadowOf(options).getTitle().toString());
        // The dialog has three options, used by index below: 0 edit profile, 1 settings, 2 log
        // out.
        assertEquals(3, options.getListView().getCount());
    }

    /**
     * Unlike Screens.text, this matches the whole text exactly and counts a view only if isShown,
     * which also requires every ancestor to be visible.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void unverifiedEmailNoticeShowsOnce() throws Exception {
        AppHost.signIn(unique("unverified"));
        MainActivity main = (MainActivity) AppHost.launch();
        String notice = main.getString(R.string.verify_email_notice);
        View screen = main.getWindow().getDecorView();
        // The notice shows right after launch, is gone after ten seconds of device time, and does
        // not come back when the screen pauses and resumes.
        assertTrue(shows(screen, notice));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(shows(screen, notice));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppHost.settle();
        assertFalse(shows(screen, notice));
    }

    /** A screen stopped before its player service is set up starts again. */
    @Test
    public void stopBeforeThePlayerServiceIsSetUpThenStartAgain() throws Exception {
        AppHost.signIn(unique("stopped"));
        // Built by hand rather than launched, so the screen can be stopped right after starting,
        // before pending main-thread work such as setting up the player service has run.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start();
        main.stop();
        AppHost.settle();
        // Starting again once that pending work has settled must leave the activity running.
        main.start();
        AppHost.settle();
        assertFalse(main.get().isFinishing());
        // Stopped and destroyed so it doesn't outlive the test.
        main.stop().destroy();
    }

    /** Opens the settings options from the drawer and picks one. */
    private static Intent pickOption(MainActivity main, int option) throws Exception {
        // option indexes the dialog's list. The result is null for logout, which shows a
        // confirmation instead of starting an activity.
        click(main, R.id.settings);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        AppHost.settle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void settingsOptionsOpenEditProfileAndSettings() throws Exception {
        AppHost.signIn(unique("options"));
        MainActivity main = (MainActivity) AppHost.launch();
        Intent edit = pickOption(main, 0);
        assertEquals(EditUserProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertFalse(AppHost.open(edit).isFinishing());
        Intent settings = pickOption(main, 1);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertFalse(AppHost.open(settings).isFinishing());
    }

    @Test
    public void logoutAsksThenSignsOutEverywhereAndReturnsToSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User me = AppHost.signIn(unique("logout"));
        // A Google account is marked as chosen and a SimpleFacebook login is made, so the test can
        // check that logout clears both.
        GoogleApiClient.setAccountChosen(app, true);
        final MainActivity main = (MainActivity) AppHost.launch();
        main.getSimpleFacebook().login(new OnLoginListener() {
            public void onLogin() { }
            public void onNotAcceptingPermissions(Permission.Type type) { }
            public void onThinking() { }
            public void onException(Throwable throwable) { }
            public void onFail(String reason) { }
        });
        // Runs the login's main-thread work, so isLogin is already true before logout.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSimpleFacebook().isLogin());

        pickOption(main, 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.caution_logout), shadowOf(confirm).getMessage().toString());
        // Cancelling keeps the stored user and leaves the token valid on the server.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.settle();
        assertTrue(UserPrefUtil.haveUser(app));
        assertTrue(Api.UserApi.getLoggedInUserInfo(me.getAccessToken()).isStatus());

        pickOption(main, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The intent is kept in an array because the callback can only set captured final
        // variables. Since getNextStartedActivity hands each intent out only once, the one the
        // wait found must be the one opened.
        final Intent[] restart = new Intent[1];
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (restart[0] = shadowOf(main).getNextStartedActivity()) != null;
            }
        });
        // A confirmed logout clears the stored user, both logged-in checks, the SimpleFacebook
        // session, the Google account choice and the token on the server.
        assertFalse(UserPrefUtil.haveUser(app));
        assertFalse(UserPrefUtil.isLoggedInUser(app, me.getId()));
        assertFalse(UIUtil.isLoggedInUser(app, me.getId()));
        assertFalse(main.getSimpleFacebook().isLogin());
        assertFalse(GoogleApiClient.isAccountChosen(app));
        assertFalse(Api.UserApi.getLoggedInUserInfo(me.getAccessToken()).isStatus());
        Activity restarted = AppHost.open(restart[0]);
        // The restart goes through MainActivity, which, with no user left, finishes and starts
        // sign-in.
        assertTrue(restarted instanceof MainActivity && restarted.isFinishing());
        Intent signIn = shadowOf(restarted).getNextStartedActivity();
        assertEquals(SowtAccountAuthenticatorActivity.class.getName(), signIn.getComponent().getClassName());
    }
}
