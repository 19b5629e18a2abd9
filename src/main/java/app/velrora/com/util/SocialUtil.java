/*
 * Keeps social-login state for Twitter, Google+ and Facebook in one private SharedPreferences
 * file. That state is a Twitter access token, stored as a token and secret pair, and three
 * auto-share flags that default to off. Every read and write opens the same file through
 * getSharedPreference and wraps keys in StringPreference or BooleanPreference helpers, so the key
 * strings used here must match the code that stores the token. disconnectAllSocial runs the
 * cleanup for a logout: it removes the Twitter keys, then signs out of Google+ and Facebook
 * through their client libraries.
 */
package app.velrora.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.velrora.com.auth.ui.fragment.DummyFacebookLogoutListener;
import app.velrora.com.auth.util.PlusUtil;
import app.velrora.com.util.pref.BooleanPreference;
import app.velrora.com.util.pref.StringPreference;

import com.google.android.gms.common.api.GoogleApiClient;
import com.sromku.simple.fb.SimpleFacebook;

import twitter4j.auth.AccessToken;

/**
 * Some simple helper methods for social integration
 */
public class SocialUtil {

    /**
     * Returns true only when both halves of the token are present; a token without its secret
     * counts as not stored, which matches the check in getStoredTwitterAccessToken.
     */
    public static boolean isTwitterAccessTokenStored(Context context) {

        SharedPreferences pref = getSharedPreference(context);

        StringPreference accessToken = new StringPreference(pref,
                "!twitter_access_token", null);
        StringPreference accessTokenSecret = new StringPreference(pref,
                "!twitter_access_token_secret", null);

        return accessToken.isSet() && accessTokenSecret.isSet();

    }

    /**
     * Removes only the two Twitter keys and leaves the auto-share flags in place; commit writes
     * synchronously, so a following isTwitterAccessTokenStored call sees false.
     */
    public static void clearTwitterAccessToken(Context context) {
        SharedPreferences pref = getSharedPreference(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.remove("!twitter_access_token");
        editor.remove("!twitter_access_token_secret");
        editor.commit();
    }

    /**
     * Wipes every key in the file, including the Twitter token and all three auto-share flags, so
     * afterwards each flag reads as its default false.
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = getSharedPreference(context).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Return stored twitter accesstoken if already stored
     * 
     * @param context
     * @return the stored access token, or null if none is stored
     */
    public static AccessToken getStoredTwitterAccessToken(Context context) {

        SharedPreferences pref = getSharedPreference(context);

        StringPreference accessToken = new StringPreference(pref,
                "!twitter_access_token", null);
        StringPreference accessTokenSecret = new StringPreference(pref,
                "!twitter_access_token_secret", null);

        // Both values must be set before an AccessToken is built; if either is missing the method
        // returns null rather than a half-filled token.
        if (accessToken.isSet() && accessTokenSecret.isSet()) {
            return new AccessToken(accessToken.get(),
                    accessTokenSecret.get());
        }

        return null;
    }

    private static SharedPreferences getSharedPreference(Context context) {

        // Every method in the class goes through here, so all social state lives in this one file
        // opened in private mode; changing the name would leave already stored values unread.
        return context.getSharedPreferences(
                "2134546^%$2432", Context.MODE_PRIVATE); // 0 - for
                                                         // private
                                                         // mode
    }

    // /////////////////////////
    // settings save and get api
    // /////////////////////////

    public static boolean isTwitterAutoShareOn(Context context) {
        SharedPreferences pref = getSharedPreference(context);

        // The key string must stay identical in this getter and the setter below; the false
        // default keeps auto-share off until setTwitterAutoShare(context, true) is called.
        BooleanPreference flag = new BooleanPreference(pref,
                "!twiiter_auto_Share_flag", false);
        return flag.get();
    }

    public static void setTwitterAutoShare(Context context, boolean on) {
        SharedPreferences pref = getSharedPreference(context);

        BooleanPreference flag = new BooleanPreference(pref,
                "!twiiter_auto_Share_flag", false);
        flag.set(on);
    }

    public static boolean isPlusAutoShareOn(Context context) {
        SharedPreferences pref = getSharedPreference(context);

        BooleanPreference flag = new BooleanPreference(pref,
                "!plus_auto_share_flag", false);
        return flag.get();
    }

    public static void setPlusAutoShare(Context context, boolean on) {
        SharedPreferences pref = getSharedPreference(context);

        BooleanPreference flag = new BooleanPreference(pref,
                "!plus_auto_share_flag", false);
        flag.set(on);
    }

    public static boolean isFacebookAutoShareOn(Context context) {
        SharedPreferences pref = getSharedPreference(context);

        BooleanPreference flag = new BooleanPreference(pref,
                "!facebook_auto_share_flag", false);
        return flag.get();
    }

    public static void setFacebookAutoShare(Context context, boolean on) {
        SharedPreferences pref = getSharedPreference(context);

        BooleanPreference flag = new BooleanPreference(pref,
                "!facebook_auto_share_flag", false);
        flag.set(on);
    }

    // /////////////////////////////
    // END settings save and get api
    // ///////////////////////////////

    /**
     * disconnect all social on current login out of sowt
     * 
     * @param activity
     *            required
     * @param googleApiClient
     *            not required, skipped when null
     */
    public static void disconnectAllSocial(Activity activity,
            GoogleApiClient googleApiClient) {

        // Clear twitter token
        clearTwitterAccessToken(activity);

        // Sign out from Google plus
        if (googleApiClient != null) {
            // The Google+ sign-out runs only when the caller supplies a client; a null client
            // skips this step while the Twitter and Facebook steps still run.
            PlusUtil.signOutGooglePlus(googleApiClient);
        }

        // Sign out from facebook
        SimpleFacebook simpleFacebook;
        simpleFacebook = SimpleFacebook.getInstance(activity);
        // Checks for a null instance and for an active session so that logout is requested only
        // when a Facebook login exists.
        if (simpleFacebook != null && simpleFacebook.isLogin()) {
            simpleFacebook.logout(DummyFacebookLogoutListener.getInstance());
        }

    }

}
