package app.velrora.com.util;

import android.content.Context;

import app.velrora.com.auth.twitter.TwitterAuthenticationService;

import twitter4j.Twitter;

/**
 * Shares a post on Twitter.
 */

public class SharePostOnTwitterTask implements Runnable {

    private final Context context;
    private final String tweet;

    public SharePostOnTwitterTask(Context context, String tweet) {
        this.context = context;
        this.tweet = tweet;
    }


    /**
     * Runs a blocking network call, so it belongs on a background thread. On any error the tweet
     * is not posted and the error is only logged.
     */
    @Override
    public void run() {
        try {
            Twitter twitterClient = TwitterAuthenticationService.getTwitterClient(context, true);
            twitterClient.updateStatus(tweet);

        } catch (Exception e) {
            // Post has not been shared! Don't crash on exception, just log this error
            e.printStackTrace();
        }
    }
}
