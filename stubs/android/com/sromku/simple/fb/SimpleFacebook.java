package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Location;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnNewPermissionsListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Simple Facebook library (not served): a Facebook login needs Facebook's app
 * and servers. Login answers at once with the account of the stand-in profile file: the system
 * property "velrora.standin.profile", by default stubs/standin-profile.properties (keys
 * facebook.id, facebook.name, facebook.email, facebook.location, facebook.token, facebook.app_id,
 * facebook.permissions as a comma-separated list). Without facebook.id the login fails. The
 * login state is kept in the app's preferences.
 */
public class SimpleFacebook {

    private static final String PREFS = "simple_fb_standin";
    private static final String KEY_PERMISSIONS = "permissions";
    private static SimpleFacebook instance;

    private Activity activity;

    public static SimpleFacebook getInstance(Activity activity) {
        if (instance == null) instance = new SimpleFacebook();
        instance.activity = activity;
        return instance;
    }

    public void login(OnLoginListener listener) {
        listener.onThinking();
        Properties profile = profile();
        if (profile.getProperty("facebook.id") == null) {
            listener.onFail("No Facebook account");
            return;
        }
        prefs().edit().putString(KEY_PERMISSIONS, profile.getProperty("facebook.permissions", "public_profile")).commit();
        listener.onLogin();
    }

    public void logout(OnLogoutListener listener) {
        listener.onThinking();
        prefs().edit().clear().commit();
        listener.onLogout();
    }

    public boolean isLogin() {
        return prefs().contains(KEY_PERMISSIONS);
    }

    public List<String> getGrantedPermissions() {
        return isLogin() ? new ArrayList<>(Arrays.asList(prefs().getString(KEY_PERMISSIONS, "").split(","))) : null;
    }

    public void getProfile(OnProfileListener listener) {
        getProfile(null, listener);
    }

    /**
     * Only the requested properties are filled; null properties fill all.
     */
    public void getProfile(Profile.Properties properties, OnProfileListener listener) {
        listener.onThinking();
        if (!isLogin()) {
            listener.onFail("Not logged in");
            return;
        }
        Properties file = profile();
        Profile profile = new Profile();
        if (properties == null || properties.has(Profile.Properties.ID))
            profile.setId(file.getProperty("facebook.id"));
        if (properties == null || properties.has(Profile.Properties.NAME))
            profile.setName(file.getProperty("facebook.name"));
        if (properties == null || properties.has(Profile.Properties.EMAIL))
            profile.setEmail(file.getProperty("facebook.email"));
        if ((properties == null || properties.has(Profile.Properties.LOCATION)) && file.getProperty("facebook.location") != null)
            profile.setLocation(new Location(file.getProperty("facebook.location")));
        listener.onComplete(profile);
    }

    /**
     * An open session with the profile's token and the granted permissions, or null when logged
     * out.
     */
    public Session getSession() {
        if (!isLogin()) return null;
        Properties file = profile();
        Session session = new Session.Builder(activity).setApplicationId(file.getProperty("facebook.app_id", "0")).build();
        session.open(AccessToken.createFromExistingAccessToken(file.getProperty("facebook.token", ""), null, null,
                AccessTokenSource.TEST_USER, getGrantedPermissions()), null);
        return session;
    }

    public void publish(Feed feed, boolean withDialog, OnPublishListener listener) {
        listener.onThinking();
        if (!isLogin()) {
            listener.onFail("Not logged in");
            return;
        }
        listener.onComplete(profile().getProperty("facebook.id") + "_" + System.currentTimeMillis());
    }

    /**
     * Nobody is picked in the stand-in's invite dialog.
     */
    public void invite(String message, OnInviteListener listener, String data) {
        listener.onComplete(new ArrayList<String>(), Long.toString(System.currentTimeMillis()));
    }

    public void requestNewPermissions(Permission[] permissions, boolean showPublish, OnNewPermissionsListener listener) {
        listener.onThinking();
        if (!isLogin()) {
            listener.onFail("Not logged in");
            return;
        }
        List<String> granted = getGrantedPermissions();
        for (Permission permission : permissions) {
            if (!granted.contains(permission.getValue())) granted.add(permission.getValue());
        }
        StringBuilder value = new StringBuilder();
        for (String permission : granted) {
            value.append(value.length() == 0 ? "" : ",").append(permission);
        }
        prefs().edit().putString(KEY_PERMISSIONS, value.toString()).commit();
        listener.onSuccess(profile().getProperty("facebook.token"));
    }

    /**
     * The stand-in opens no Facebook screen, so no result is its own.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private SharedPreferences prefs() {
        return activity.getApplicationContext().getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    private static Properties profile() {
        Properties profile = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("velrora.standin.profile", "stubs/standin-profile.properties"))) {
            profile.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profile;
    }
}
