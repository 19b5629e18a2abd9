/*
 * Robolectric tests for the edit-profile screen, reached from the main screen's settings, and for
 * the screens it opens: the portrait and cover pickers, user info and channel info. Each test
 * signs in a new account, edits through the UI, then reads the server's UserInfo to prove the
 * change was sent. openEditProfile keeps the main activity in a field, so tests can also check
 * that the drawer and the profile screen follow the edit. pickImage walks a picker through a
 * gallery result by hand and feeds the picker's result back to the edit screen.
 */
package app.velrora.com.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import app.velrora.com.AppHost;
import app.velrora.com.R;
import app.velrora.com.ui.activity.EditChannelInfoActivity;
import app.velrora.com.ui.activity.EditUserInfoActivity;
import app.velrora.com.ui.activity.EditUserProfileActivity;
import app.velrora.com.ui.activity.UserProfileCoverImageEditActivity;
import app.velrora.com.ui.activity.UserProfileImageEditActivity;

import com.velrora.api.core.Api;
import com.velrora.api.model.User;
import com.velrora.api.model.UserInfo;
import com.velrora.api.pref.UserPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static app.velrora.com.profile.Steps.clickAndOpen;
import static app.velrora.com.profile.Steps.error;
import static app.velrora.com.profile.Steps.field;
import static app.velrora.com.profile.Steps.save;
import static app.velrora.com.profile.Steps.text;
import static app.velrora.com.profile.Steps.waitForBitmap;
import static app.velrora.com.profile.Steps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2 of issue 8: editing the profile, opened from the main screen's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Set by openEditProfile, and so also by openInfo. It is null until one of them runs, and the
     * tests read it only afterwards.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void pickedPortraitAndCoverReplaceTheImages() throws Exception {
        User me = AppHost.signIn("me" + System.nanoTime());
        Activity edit = openEditProfile();

        // The widths 100 and 400 tell the two images apart, since waitForBitmap checks the shown
        // bitmap against a width.
        pickImage(edit, R.id.edit_profile_image, UserProfileImageEditActivity.class, 100, 100);
        pickImage(edit, R.id.edit_cover_image, UserProfileCoverImageEditActivity.class, 400, 300);

        UserInfo server = Api.UserApi.getUserInfoById(me.getId(), me.getAccessToken()).getUserInfo();
        assertTrue(server.getPortrait() != null && server.getCoverImage() != null);
        waitForBitmap(edit.findViewById(R.id.userImage), 100);
        waitForBitmap(edit.findViewById(R.id.coverImage), 400);
        // The drawer's portrait in the main activity must also switch to the picked image.
        waitForBitmap(main.findViewById(R.id.drawer_root).findViewById(R.id.userImage), 100);
    }

    @Test
    public void userInfoLoadsAndSaves() throws Exception {
        User me = AppHost.signIn("me" + System.nanoTime());
        Activity info = openInfo(EditUserInfoActivity.class);
        // The fields load from the signed-in account before any edit is made.
        assertEquals(me.getFullName(), field(info, R.id.name).getTextString());
        assertEquals(me.getUsername(), field(info, R.id.username).getTextString());

        field(info, R.id.name).setText("New Name");
        field(info, R.id.bio).setText("My bio");
        field(info, R.id.location).setText("Irbid");
        field(info, R.id.website).setText("http://example.com");
        save(info);

        // The four fields are joined with bars, so a single assertion compares them all.
        UserInfo server = Api.UserApi.getUserInfoById(me.getId(), me.getAccessToken()).getUserInfo();
        assertEquals("New Name|My bio|Irbid|http://example.com",
                server.getFullName() + "|" + server.getBio() + "|" + server.getLocation() + "|" + server.getWebsite());
    }

    @Test
    public void channelInfoLoadsSavesAndTheDrawerAndProfileFollow() throws Exception {
        String username = "ch" + System.nanoTime();
        User me = AppHost.signIn(username);
        // The channel is set through the API first, so the screen has known values to load.
        Api.ChannelApi.editChannel(me.getAccessToken(), "Old Channel", username, "old words", "#old", "", "");
        // Logging in again fetches the account with its new channel, and that copy replaces the
        // stored user before the screen opens, so the fields load "Old Channel".
        me = Api.UserApi.login(username, "password1");
        UserPrefUtil.persistUser(RuntimeEnvironment.getApplication(), me);
        Activity info = openInfo(EditChannelInfoActivity.class);
        assertEquals("Old Channel", field(info, R.id.channelName).getTextString());
        assertEquals("#old", field(info, R.id.channelHashtags).getTextString());

        field(info, R.id.channelName).setText("New Channel");
        field(info, R.id.channelDescription).setText("new words");
        field(info, R.id.channelHashtags).setText("#news #sport");
        save(info);

        UserInfo server = Api.UserApi.getUserInfoById(me.getId(), me.getAccessToken()).getUserInfo();
        assertEquals("New Channel|new words|#news #sport",
                server.getChannelName() + "|" + server.getChannelDesc() + "|" + server.getChannelHashTags());
        // The drawer's name shows the new channel name, and the user's own profile shows the new
        // description as its bio.
        waitForText(main.findViewById(R.id.drawer_root), R.id.name, "New Channel");
        main.findViewById(R.id.drawer_item_userprofile).performClick();
        waitForText(main.findViewById(R.id.content), R.id.bio, "new words");
        // On this profile, the following field shows the tags label.
        assertEquals(main.getString(R.string.tags), text(main.findViewById(R.id.content), R.id.following));
    }

    @Test
    public void blankOrShortRequiredFieldsShowErrorsAndSendNothing() throws Exception {
        User me = AppHost.signIn("me" + System.nanoTime());
        Activity info = openInfo(EditUserInfoActivity.class);

        // A name made only of spaces counts as blank, and "abc", at three letters, is too short
        // for a username.
        field(info, R.id.name).setText("  ");
        field(info, R.id.username).setText("abc");
        // The bio is valid but must not be sent while other fields fail, which the null bio on the
        // server confirms.
        field(info, R.id.bio).setText("not sent");
        shadowOf(info).clickMenuItem(R.id.save);
        AppHost.settle();

        assertEquals(info.getString(R.string.error_empty_filed), error(info, R.id.name));
        assertEquals(info.getString(R.string.error_username_length), error(info, R.id.username));
        assertFalse(info.isFinishing());
        assertNull(Api.UserApi.getUserInfoById(me.getId(), me.getAccessToken()).getUserInfo().getBio());
    }

    private Activity openEditProfile() throws Exception {
        // Stores main in the field, then opens settings entry 0 and asserts that it is the
        // edit-profile screen.
        main = AppHost.launch();
        Activity edit = Steps.fromSettings(main, 0);
        assertEquals(EditUserProfileActivity.class, edit.getClass());
        return edit;
    }

    private Activity openInfo(Class<?> expected) throws Exception {
        final Activity info = clickAndOpen(openEditProfile(), R.id.userInfoContainer, expected);
        // Waits until the save item is visible before handing the screen back, so tests read and
        // type into the fields only after that point.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(info).getOptionsMenu().findItem(R.id.save).isVisible();
            }
        });
        return info;
    }

    /**
     * Taps an image's edit button, picks a new image from the gallery and returns to the edit
     * screen, checking the picked image shows on the way.
     */
    private static void pickImage(Activity edit, int button, Class<?> expected, int width, int height) throws Exception {
        edit.findViewById(button).performClick();
        // The intent is kept so that the picker's result can later reach the edit screen as the
        // answer to this same request.
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        final Activity picker = AppHost.open(started.intent);
        assertEquals(expected, picker.getClass());
        // Choosing the dialog's first item makes the picker ask for content, which the next lines
        // check.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Answers the gallery request with a file URI for a PNG of the given size.
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(Steps.png(width, height))));
        // The picker's content must show a bitmap of the picked width before the picker finishes.
        waitForBitmap(((ViewGroup) picker.findViewById(R.id.content)).getChildAt(0), width);
        // The picker finishes itself after the pick, and its result code is read only once it has
        // done so.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        // Passes the picker's result code, with no data intent, back to the edit screen under the
        // request kept earlier.
        shadowOf(edit).receiveResult(started.intent, shadowOf(picker).getResultCode(), null);
    }
}
