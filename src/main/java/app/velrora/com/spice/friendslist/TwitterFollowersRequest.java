/*
 * Takes the consumer key and secret from the configured Twitter client and the user's token pair
 * from storage. It passes all four credentials to ContactUtil's follower lookup.
 */
package app.velrora.com.spice.friendslist;

import android.content.Context;

import app.velrora.com.auth.twitter.TwitterAuthenticationService;
import app.velrora.com.util.ContactUtil;
import app.velrora.com.util.SocialUtil;

import com.velrora.api.robospice.SowtRequest;

import java.util.List;

import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;

/**
 * The Twitter ids of the signed-in Twitter account's followers, with the stored access token.
 */
public class TwitterFollowersRequest extends SowtRequest<List<String>> {

    private final Context context;

    public TwitterFollowersRequest(Context context) {
        super(List.class);
        this.context = context.getApplicationContext();
    }

    @Override
    public List<String> loadDataFromNetwork() throws Exception {
        // The client is used only for its configuration, which supplies the OAuth consumer key and
        // secret.
        Configuration conf = TwitterAuthenticationService.getTwitterClient(context, true).getConfiguration();
        // A stored token must exist; without one, the getToken call below throws and the request
        // fails.
        AccessToken token = SocialUtil.getStoredTwitterAccessToken(context);
        return ContactUtil.getTwitterFollowersIds(conf.getOAuthConsumerKey(), conf.getOAuthConsumerSecret(),
                token.getToken(), token.getTokenSecret());
    }
}
