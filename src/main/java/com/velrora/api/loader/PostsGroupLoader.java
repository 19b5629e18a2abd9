/*
 * Decides at construction how a post feed is requested and paged, then fetches each page through
 * Api.UserApi.getPostsFromUrl. The constructor compares the url with fixed strings to choose the
 * HTTP method and a MAX_TYPE. On each page, getMax rewrites the cursor from the last post of the
 * TimeLine that getData returns. init is the only method that changes the keyword.
 */
package com.velrora.api.loader;

import android.content.Context;

import com.caltebex.network.loader.SowtEndlessNetworkLoader;
import com.velrora.api.core.Api;
import com.velrora.api.model.Post;
import com.velrora.api.model.TimeLine;

/**
 * Loads a paged feed of posts from the given url. The playlist url is requested
 * with POST, all others with GET. The keyword can be replaced through init(String).
 */
public class PostsGroupLoader extends SowtEndlessNetworkLoader<TimeLine> {
    /**
     * Set once from the url and filter_by; it decides which field of the last post getMax appends
     * to the cursor.
     */
    private final MAX_TYPE type;
    private final String accessToken;
    private final String userId;
    private final String url;
    /**
     * Declared volatile so that a keyword written by init is visible to whichever thread next runs
     * doInBackground.
     */
    private volatile String keyword;
    private final String hashTag;
    private final String filter_by;
    private final boolean usePostMethod;

    public PostsGroupLoader(Context context, boolean isLoading, boolean hasMore, boolean hasError, String limit, String next, String accessToken, String url, String userId, String keyword, String hashtag, String filter_by) {
        super(context, isLoading, hasMore, hasError, limit, next);
        this.accessToken = accessToken;
        this.url = url;
        this.userId = userId;
        this.keyword = keyword;
        this.hashTag = hashtag;
        this.filter_by = filter_by;
        // POST is chosen only on an exact string match. A url that differs even by a trailing
        // slash or a query uses GET.
        if ("https://audio-social.example/api2/user/playlist/".equals(url)) {
            usePostMethod = true;
        } else {
            usePostMethod = false;
        }
        // Each ranked url maps to its own type. For the hash-tag url, filter_by decides: "2" pages
        // by response count, "3" by echo count, and anything else, including null, is NORMAL.
        // Every other url is NORMAL.
        if ("https://audio-social.example/api2/discover/most_responded/".equals(url)) {
            type = MAX_TYPE.MOST_COMMENTED;
        } else if ("https://audio-social.example/api2/discover/most_echoed/".equals(url)) {
            type = MAX_TYPE.MOST_ECHOOED;
        } else if ("https://audio-social.example/api2/discover/most_featured/".equals(url)) {
            type = MAX_TYPE.FEATURED;
        } else if ("https://audio-social.example/api2/discover/post_by_hash_tag/".equals(url)) {
            if ("2".equals(filter_by)) {
                type = MAX_TYPE.DISCOVER_HASH_TAG_COMMENTED;
            } else if ("3".equals(filter_by)) {
                type = MAX_TYPE.DISCOVER_HASH_TAG_ECHOED;
            } else {
                type = MAX_TYPE.NORMAL;
            }
        } else {
            type = MAX_TYPE.NORMAL;
        }
    }

    @Override
    protected TimeLine doInBackground(String next, String limit) {
        // Only the cursor is rewritten, by getMax; the limit and all other arguments are passed as
        // stored.
        return Api.UserApi.getPostsFromUrl(url, userId, accessToken, getMax(next), limit, usePostMethod, keyword, filter_by, hashTag);
    }

    @Override
    protected TimeLine returnNewObjectIfNotNull(TimeLine object) {
        return object == null ? null : new TimeLine(object);
    }

    // Ranked feeds page by the last post's sort value appended to the cursor.
    private String getMax(String next) {
        // A null cursor stays null, and the stored data is not consulted.
        if (next == null) {
            return null;
        }
        TimeLine timeLine = getData();
        // With no stored posts there is no last post to read, so the cursor goes out unchanged.
        if (timeLine == null ||
                timeLine.getDataList() == null ||
                timeLine.getDataList().isEmpty()) {
            return next;
        }

        Post lastPost = timeLine.getDataList().get(timeLine.getDataList().size() - 1);

        // Example: cursor "abc" on MOST_ECHOOED with a last post of echo count 12 gives "abc_12".
        // FEATURED appends getScore's string form, and NORMAL leaves "abc" as is.
        switch (type) {
            case NORMAL:
                break;
            case MOST_ECHOOED:
            case DISCOVER_HASH_TAG_ECHOED:
                next = new StringBuilder(next).append("_").append(Integer.toString(lastPost.getEchosCount())).toString();
                break;
            case MOST_COMMENTED:
            case DISCOVER_HASH_TAG_COMMENTED:
                next = new StringBuilder(next).append("_").append(Integer.toString(lastPost.getResponseCount())).toString();
                break;
            case FEATURED:
                next = new StringBuilder(next).append("_").append(lastPost.getScore()).toString();
                break;
        }

        return next;
    }

    /**
     * Calls the base reset first, then swaps the keyword. The url, type, token and other filters
     * stay fixed for this instance.
     */
    public void init(String keyword) {
        super.init();
        this.keyword = keyword;
    }

    /**
     * Selects which post field, if any, getMax appends to the cursor; NORMAL appends nothing.
     */
    public enum MAX_TYPE {NORMAL, MOST_ECHOOED, MOST_COMMENTED, FEATURED, DISCOVER_HASH_TAG_ECHOED, DISCOVER_HASH_TAG_COMMENTED}
}
