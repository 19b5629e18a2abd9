package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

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

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Simple Facebook library (not served): a Facebook login needs Facebook's app
 * and servers. Login answers, after the call returns as Facebook's login screen would, with the
 * account of the stand-in profile file: the system property "velrora.standin.profile", by default
 * stubs/standin-profile.properties (keys facebook.id, facebook.name, facebook.email,
 * facebook.location, facebook.token, facebook.app_id, facebook.permissions as a comma-separated
 * list). Without facebook.id the login fails. The login state is kept in the app's preferences.
 * Wall posts and invites go to the Graph server that the system property velrora.facebook.graph
 * names (the server stand-in's Facebook part), which keeps them.
 */
public class SimpleFacebook {

    private static final String PREFS = "simple_fb_standin";
    private static final String KEY_PERMISSIONS = "permissions";
    private static SimpleFacebook instance;

    private Activity activity;

    /**
     * Every call rebinds the one shared instance to the latest activity, whose application
     * preferences hold the login state.
     */
    public static SimpleFacebook getInstance(Activity activity) {
        if (instance == null) instance = new SimpleFacebook();
        instance.activity = activity;
        return instance;
    }

    public void login(final OnLoginListener listener) {
        listener.onThinking();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Properties profile = profile();
                if (profile.getProperty("facebook.id") == null) {
                    listener.onFail("No Facebook account");
                    return;
                }
                // Login grants the file's permissions, or public_profile, with no consent screen;
                // storing them is what isLogin checks afterwards.
                prefs().edit().putString(KEY_PERMISSIONS, profile.getProperty("facebook.permissions", "public_profile")).commit();
                listener.onLogin();
            }
        });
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
        // The access token's source is TEST_USER, and the app id falls back to 0 when the file
        // names none.
        Session session = new Session.Builder(activity).setApplicationId(file.getProperty("facebook.app_id", "0")).build();
        session.open(AccessToken.createFromExistingAccessToken(file.getProperty("facebook.token", ""), null, null,
                AccessTokenSource.TEST_USER, getGrantedPermissions()), null);
        return session;
    }

    /**
     * withDialog is ignored, so the post is sent directly with no dialog; when logged out, publish
     * fails at once without sending.
     */
    public void publish(Feed feed, boolean withDialog, final OnPublishListener listener) {
        listener.onThinking();
        if (!isLogin()) {
            listener.onFail("Not logged in");
            return;
        }
        send("feed", new Answer() {
            @Override
            public void answer(String id, Exception failure) {
                if (failure != null) listener.onException(failure);
                else listener.onComplete(id);
            }
        }, "message", feed.getMessage(), "link", feed.getLink(), "description", feed.getDescription());
    }

    /**
     * Nobody is picked in the stand-in's invite dialog; the request is sent with its message and data.
     */
    public void invite(String message, final OnInviteListener listener, String data) {
        if (!isLogin()) {
            listener.onFail("Not logged in");
            return;
        }
        send("apprequests", new Answer() {
            @Override
            public void answer(String id, Exception failure) {
                if (failure != null) listener.onException(failure);
                else listener.onComplete(new ArrayList<String>(), id);
            }
        }, "message", message, "data", data);
    }

    private interface Answer {
        void answer(String id, Exception failure);
    }

    /**
     * Posts the name-value pairs and the session's token to the user's edge on the Graph server,
     * off the main thread, and hands the id it answers, or the failure, to the main thread.
     */
    private void send(final String edge, final Answer answer, final String... params) {
        final String token = profile().getProperty("facebook.token", "");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = null;
                Exception failure = null;
                try {
                    // Only the token and the values are URL-encoded; parameter names are appended
                    // as they are, and a pair whose value is null is left out.
                    StringBuilder form = new StringBuilder("access_token=").append(URLEncoder.encode(token, "UTF-8"));
                    for (int i = 0; i < params.length; i += 2) {
                        if (params[i + 1] != null)
                            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                    }
                    HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("velrora.facebook.graph",
                            "https://graph.facebook.com") + "/me/" + edge).openConnection();
                    c.setDoOutput(true);
                    c.getOutputStream().write(form.toString().getBytes("UTF-8"));
                    try (InputStream in = c.getInputStream()) {
                        id = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("id");
                    }
                } catch (Exception e) {
                    failure = e;
                }
                final String sentId = id;
                final Exception sentFailure = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.answer(sentId, sentFailure);
                    }
                });
            }
        }).start();
    }

    /**
     * showPublish is ignored, and every requested permission is granted at once with no prompt.
     * New ones are appended to the stored comma list, skipping those already granted, and the
     * listener receives the profile's token.
     */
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
