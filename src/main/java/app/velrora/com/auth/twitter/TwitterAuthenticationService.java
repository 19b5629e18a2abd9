/*
 * Drives Twitter's three-legged OAuth with twitter4j on an IntentService worker thread. A caller
 * first sends ACTION_AUTHENTICATION_URL, which gets a request token, keeps it in a static field
 * and posts the authorization url. After TwitterAuthWebViewActivity returns a verifier, the caller
 * sends ACTION_ACCESS_TOKEN. That step trades token and verifier for an access token, writes it to
 * preferences and posts the verified user. getTwitterClient builds every client from the same host
 * and consumer keys, so the OAuth steps and other callers share one configuration.
 */
package app.velrora.com.auth.twitter;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import app.velrora.com.auth.twitter.beans.TwitterAccessTokenResult;
import app.velrora.com.auth.twitter.beans.TwitterAuthorizationUrlResult;
import app.velrora.com.bus.BusUtil;
import app.velrora.com.util.SocialUtil;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter's OAuth sign-in in two steps, each posting its result on the app bus:
 * ACTION_AUTHENTICATION_URL gets a request token and posts TwitterAuthorizationUrlResult with the
 * url of Twitter's authorization page; ACTION_ACCESS_TOKEN trades the page's "oauth_verifier"
 * extra for an access token, stores it where SocialUtil reads it and posts
 * TwitterAccessTokenResult with the signed-in user.
 * <p/>
 * Twitter's host is the system property "velrora.twitter.host" (scheme, name and port), by default
 * https://api.twitter.com.
 */
public class TwitterAuthenticationService extends IntentService
{
    public static final String ACTION_AUTHENTICATION_URL = "app.velrora.com.ACTION.authentication_url";
    public static final String ACTION_ACCESS_TOKEN = "app.velrora.com.ACTION.access_token";
    public static final String HOST_PROPERTY = "velrora.twitter.host";
    /**
     * Where Twitter's authorization page sends the browser back; TwitterAuthWebViewActivity stops
     * there.
     */
    public static final String CALLBACK_URL = "velrora-twitter://callback";
    /**
     * Placeholders for the key pair the app is registered with at Twitter.
     */
    public static final String CONSUMER_KEY = "velrora-twitter-consumer-key";
    public static final String CONSUMER_SECRET = "velrora-twitter-consumer-secret";

    /**
     * Same preferences file and keys as SocialUtil.
     */
    private static final String PREF_NAME = "2134546^%$2432";
    /**
     * SocialUtil reads the token back through these keys; changing them on one side only would
     * leave stored tokens unread.
     */
    private static final String KEY_ACCESS_TOKEN = "!twitter_access_token";
    private static final String KEY_ACCESS_TOKEN_SECRET = "!twitter_access_token_secret";

    /**
     * The request token of the sign-in under way, kept between the two steps.
     */
    private static RequestToken requestToken;


    public TwitterAuthenticationService()
    {
        super(TwitterAuthenticationService.class.getSimpleName());
    }


    /**
     * withStoredAccessToken signs the client's calls with the access token stored on this device,
     * when there is one.
     */
    public static Twitter getTwitterClient(Context context, boolean withStoredAccessToken)
    {
        // Each call builds a fresh configuration and factory, so a client reflects the host
        // property as it is at the time of the call.
        String host = host();
        ConfigurationBuilder cb = new ConfigurationBuilder()
                .setOAuthConsumerKey(CONSUMER_KEY)
                .setOAuthConsumerSecret(CONSUMER_SECRET)
                .setRestBaseURL(host + "/1.1/")
                .setOAuthRequestTokenURL(host + "/oauth/request_token")
                .setOAuthAccessTokenURL(host + "/oauth/access_token");
        TwitterFactory factory = new TwitterFactory(cb.build());
        // With withStoredAccessToken false, or no stored token, the client carries only the
        // consumer keys, which is what the two OAuth steps use.
        AccessToken accessToken = withStoredAccessToken ? SocialUtil.getStoredTwitterAccessToken(context) : null;
        return accessToken == null ? factory.getInstance() : factory.getInstance(accessToken);
    }


    private static String host()
    {
        return System.getProperty(HOST_PROPERTY, "https://api.twitter.com");
    }


    @Override
    protected void onHandleIntent(Intent intent)
    {
        // An IntentService handles intents one at a time on one worker thread, so the two steps
        // never run at once.
        if (ACTION_AUTHENTICATION_URL.equals(intent.getAction()))
        {
            TwitterAuthorizationUrlResult result = new TwitterAuthorizationUrlResult();
            try
            {
                // Replaces any earlier request token, so only the most recently fetched
                // authorization page can be completed.
                requestToken = getTwitterClient(this, false).getOAuthRequestToken(CALLBACK_URL);
                // Built here: RequestToken.getAuthorizationURL reads twitter4j's global configuration.
                result.setAuthorizationUrl(host() + "/oauth/authorize?oauth_token=" + requestToken.getToken());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result.setError(e);
            }
            BusUtil.getAppBus().post(result);
        }
        else if (ACTION_ACCESS_TOKEN.equals(intent.getAction()))
        {
            TwitterAccessTokenResult result = new TwitterAccessTokenResult();
            try
            {
                Twitter twitter = getTwitterClient(this, false);
                // Uses the request token from the first step, so ACTION_AUTHENTICATION_URL must
                // have run earlier in this process.
                AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, intent.getStringExtra("oauth_verifier"));
                // commit writes synchronously, so the token is stored before verifyCredentials
                // runs and before the result is posted.
                getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit()
                        .putString(KEY_ACCESS_TOKEN, accessToken.getToken())
                        .putString(KEY_ACCESS_TOKEN_SECRET, accessToken.getTokenSecret())
                        .commit();
                // The same client is used, now carrying the access token it just obtained.
                result.setCurrentLoggedInUser(twitter.verifyCredentials());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result.setError(e);
            }
            BusUtil.getAppBus().post(result);
        }
    }
}
