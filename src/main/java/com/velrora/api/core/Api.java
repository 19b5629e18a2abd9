/*
 * Wraps each server endpoint in a static method that lists its parameters as alternating name and
 * value strings and hands them to a few shared helpers. get, post and upload resolve the path
 * against the configured host, send it through HttpUtil, and read the whole answer into the model
 * class with unknown members ignored; getOrNull turns any failure into null. The nested classes
 * only group the endpoints by area. findFriends, getPostsFromUrl and getNotificationCount build
 * their requests directly instead of using those helpers.
 */
package com.velrora.api.core;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.velrora.api.common.HttpUtil;
import com.velrora.api.common.ParsingUtil;
import com.velrora.api.common.Util;
import com.velrora.api.model.AddNewPost;
import com.velrora.api.model.Channels;
import com.velrora.api.model.EmailNotification;
import com.velrora.api.model.GetNotificationLanguage;
import com.velrora.api.model.LoggedInUserInfo;
import com.velrora.api.model.People;
import com.velrora.api.model.PostComments;
import com.velrora.api.model.PushNotifications;
import com.velrora.api.model.SearchChannels;
import com.velrora.api.model.SinglePost;
import com.velrora.api.model.TimeLine;
import com.velrora.api.model.Topics;
import com.velrora.api.model.User;
import com.velrora.api.model.UserHashTagList;
import com.velrora.api.model.UserNotification;
import com.velrora.api.model.UserProfileInfo;
import com.velrora.api.util.IOUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Client of the app's server. Every method sends one request and reads the JSON answer into a model.
 * <p/>
 * Host: urls are written against the production host {@link #PRODUCTION_HOST}; when a request is sent
 * that prefix is replaced by the configured host, the system property "velrora.api.host"
 * (e.g. "http://localhost:8080"), read each time; without it, the production host is used.
 * <p/>
 * Protocol (paths are relative to {@link #BASE_URL}, i.e. "https://audio-social.example/api2/"):
 * <ul>
 * <li>GET: the parameters go in the query string, built by Util.buildGetURL(url,
 * Util.createParameter(name, value, ...)); blank values are left out.</li>
 * <li>POST: a form body (application/x-www-form-urlencoded) built by Util.createRequestBody(name,
 * value, ...); null values are left out.</li>
 * <li>Uploads: POST multipart/form-data (okhttp MultipartBuilder.FORM); the text parameters are form
 * fields, each file is a part with its file name.</li>
 * <li>Every request also carries "sig": the lowercase hex SHA-1 of "name1=value1&name2=value2..." (the
 * pairs in the order sent, before blank values are dropped from a GET) followed by a fixed salt (see
 * Util). The server may ignore it.</li>
 * <li>"access_token" is the token the sign-in calls return in the User answer.</li>
 * <li>Answer: one JSON object, the model's members at the top level, always with "status" (true or
 * false) and, on failure, "errors": a list of objects read by com.caltebex.network.beans.ApiError
 * (its "msg" / "error" text). Unknown members are ignored. Answers must not carry HTTP cache
 * headers.</li>
 * <li>Paging: "limit" is the page size (a number as text); "next" is absent for the first page, else
 * the next id of the last item of the previous page: for a post its "_id"; for a user its "index"
 * when the answer gave one, else its "_id"; for a notification its "_id". The ranked feeds
 * (discover/most_responded, most_echoed, most_featured and post_by_hash_tag with filter_by 2 or 3)
 * get "next" as "&lt;id&gt;_&lt;sort value of that post&gt;" (responses_count, echos_count, score).
 * A page holds at most limit items; fewer means the end; limit "0" asks for all.</li>
 * <li>The JSON member names of each answer are the @JsonProperty names of its model in
 * com.velrora.api.model (the list key of a paged model is named below in brackets). File urls in
 * answers (audio_file, image_file, portrait, cover_image, user_portrait) are absolute urls the client
 * can fetch.</li>
 * </ul>
 * Methods that the endless loaders call return null when the request fails (no answer); all others
 * throw the failure.
 * <p/>
 * Endpoints (method, path: parameters -> model):
 * <pre>
 * POST user/login/: username, password -> User
 * POST user/social_login/: social_network (1 Facebook, 2 Twitter, 3 Google+), social_id -> User
 * POST user/register/: social_network (0 for native), social_id, location, name, password, email, username -> User
 * POST user/logout/: access_token -> SowtJsonBaseBean
 * GET  user/info/: access_token -> LoggedInUserInfo
 * GET  user/profile/: id, access_token -> UserProfileInfo
 * POST user/edit/: access_token, username, full_name, bio, website, location -> SowtJsonBaseBean
 * POST user/portrait/ (multipart): access_token, file part "portrait" -> SowtJsonBaseBean
 * POST user/cover/ (multipart): access_token, file part "cover_image" -> SowtJsonBaseBean
 * POST user/change_email/: access_token, new_email, password -> SowtJsonBaseBean
 * POST user/change_password/: access_token, old_password, new_password -> SowtJsonBaseBean
 * POST user/follow/ | user/unfollow/: access_token, user_id -> SowtJsonBaseBean
 * GET  user/following/ | user/followers/: id, access_token, next, limit -> People ("following" | "followers")
 * POST user/find_friends/: access_token, find_in (0 email, 1 Facebook, 2 Twitter, 3 Google+), ids (repeated) -> People ("users")
 * POST user/playlist/add/ | user/playlist/remove/: access_token, post_id -> SowtJsonBaseBean
 * GET  user/email_notifications/: access_token -> EmailNotification
 * POST user/email_notifications/update/: access_token, notify_follow, notify_like, notify_response, notify_echo, notify_tag -> SowtJsonBaseBean
 * GET  user/push_notifications/: access_token -> PushNotifications
 * POST user/push_notifications/update/: access_token, notify_push_follow, notify_push_like, notify_push_response, notify_push_echo, notify_push_tag -> SowtJsonBaseBean
 * GET  user/notification_language/: access_token -> GetNotificationLanguage
 * POST user/notification_language/update/: access_token, send_lang, receive_competitions_ar -> SowtJsonBaseBean
 * POST user/social_connect/: access_token, user_id, social_id, connect_via (1 Facebook, 2 Twitter, 3 Google+) -> SowtJsonBaseBean
 * GET  post/likes/ | post/echoes/: post_id, access_token, next, limit -> People ("users")
 * GET  comment/likes/: comment_id, access_token, next, limit -> People ("users")
 * Feeds (the url is the caller's; GET, but POST with a form body for user/playlist/):
 *      user/timeline/, user/likes/, user/posts/, user/playlist/, discover/most_recent/,
 *      discover/most_responded/, discover/most_echoed/, discover/most_featured/,
 *      discover/post_by_hash_tag/, search/posts/, channels/tags/:
 *      user_id, access_token, next, limit, keyword, filter_by (1 recent, 2 most responded, 3 most echoed), hash_tag
 *      -> TimeLine ("posts", or "playlist")
 * POST post/add/ (multipart): access_token, description, loc_str, loc ("lat,lng"), file parts "audio_file", "image_file" (optional) -> AddNewPost
 * GET  post/get/: access_token, post_id -> SinglePost
 * POST post/like/ | post/unlike/: access_token, post_id -> SowtJsonBaseBean
 * POST post/echo/ | post/unecho/: access_token, post_id -> SowtJsonBaseBean
 * POST post/delete/: access_token, post_id -> SowtJsonBaseBean
 * POST comment/add/ (multipart): access_token, post_id, response_text, file part "audio_file" (absent for a text comment) -> SowtJsonBaseBean
 * GET  comment/list/: access_token, post_id -> PostComments
 * POST comment/delete/: access_token, post_id, comment_id -> SowtJsonBaseBean
 * POST comment/like/ | comment/unlike/: access_token, comment_id -> SowtJsonBaseBean
 * GET  channels/list/: access_token, next, limit -> Channels ("users")
 * POST channels/edit/: access_token, channel_name, username, channel_desc, channel_hashtags, website, location -> SowtJsonBaseBean
 * GET  discover/topics/: access_token -> Topics
 * GET  discover/user_hash_tags/: access_token -> UserHashTagList
 * POST flag/post/: access_token, post_id -> SowtJsonBaseBean
 * POST flag/comment/: access_token, comment_id -> SowtJsonBaseBean
 * GET  notification/list/: user_id, access_token, next, limit -> UserNotification ("notifications")
 * GET  notification/count/: user_id, access_token -> {"status": true, "count": n}
 * POST notification/clear/: user_id, access_token -> SowtJsonBaseBean
 * GET  search/users/: access_token, keyword, next, limit -> People ("users")
 * GET  search/channels/: access_token, keyword, next, limit -> SearchChannels ("users")
 * </pre>
 */
public class Api {

    /**
     * Kept apart from BASE_URL so that resolve can match and strip exactly this prefix.
     */
    public static final String PRODUCTION_HOST = "https://audio-social.example";
    public static final String BASE_URL = PRODUCTION_HOST + "/api2/";
    public static final String HOST_PROPERTY = "velrora.api.host";

    /**
     * Content type of every uploaded file part, whatever the file holds.
     */
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    /**
     * The url with the production host replaced by the configured one.
     */
    static String resolve(String url) {
        // Example: with the property set, BASE_URL + "user/info/" becomes the configured host
        // followed by "/api2/user/info/". A url with any other prefix passes through unchanged,
        // and without the property the url comes back as it was.
        return url.startsWith(PRODUCTION_HOST)
                ? System.getProperty(HOST_PROPERTY, PRODUCTION_HOST) + url.substring(PRODUCTION_HOST.length()) : url;
    }

    /**
     * Reads the whole answer before parsing it: an answer closed before its end makes okhttp 2.2
     * discard the rest under a deadline that races with the next call on the same connection.
     */
    private static <T> T read(InputStream in, Class<T> clazz) throws Exception {
        String body = IOUtils.convertInputStreamToString(in);
        // Reading from a string means the stream has been read to its end before parsing. The
        // reader leaves out FAIL_ON_UNKNOWN_PROPERTIES only for this call, so members the model
        // lacks are skipped while the shared mapper keeps its own settings.
        return ParsingUtil.getMapper().reader(clazz).without(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).readValue(body);
    }

    /**
     * Util.createParameter pairs the alternating names and values, and buildGetURL appends them to
     * the resolved url as a query string.
     */
    static <T> T get(String path, Class<T> clazz, String... parameters) throws Exception {
        return read(HttpUtil.executeGet(Util.buildGetURL(resolve(BASE_URL + path), Util.createParameter(parameters))), clazz);
    }

    /**
     * get, giving null when the request fails: the endless loaders' calls.
     */
    static <T> T getOrNull(String path, Class<T> clazz, String... parameters) {
        try {
            // Any exception, whether from the network, the answer or parsing, is printed and
            // becomes null.
            return get(path, clazz, parameters);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the same alternating parameter list as get, sent as a form body instead of a query
     * string.
     */
    static <T> T post(String path, Class<T> clazz, String... parameters) throws Exception {
        return read(HttpUtil.executePost(resolve(BASE_URL + path), Util.createRequestBody(parameters)), clazz);
    }

    /**
     * files holds part name, file path pairs; a pair with a blank path is left out.
     */
    static <T> T upload(String path, Class<T> clazz, String[] files, String... parameters) throws Exception {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // All text fields are added before any file part.
        Map<String, String> fields = Util.createParameter(parameters);
        for (String key : fields.keySet()) {
            builder.addFormDataPart(key, fields.get(key));
        }
        // Pairs are read two at a time; a trailing name with no path is ignored, because the loop
        // needs i + 1 in range.
        for (int i = 0; i + 1 < files.length; i += 2) {
            // A null or blank path leaves the part out, which is how addPost drops a missing image
            // and addComment sends a text comment.
            if (files[i + 1] != null && files[i + 1].trim().length() > 0) {
                File file = new File(files[i + 1]);
                // The part's filename is the file's own name, not the part name.
                builder.addFormDataPart(files[i], file.getName(), RequestBody.create(FILE, file));
            }
        }
        return read(HttpUtil.executePost(resolve(BASE_URL + path), builder.build()), clazz);
    }

    /**
     * Account, profile, follow, playlist, settings and feed calls, each a fixed parameter list
     * over the helpers above.
     */
    public static class UserApi {

        public static User login(String username, String password) throws Exception {
            return post("user/login/", User.class, "username", username, "password", password);
        }

        public static User socialLogin(int socialNetworkId, String socialId) throws Exception {
            // The network id is sent as decimal text, so 2 becomes "2".
            return post("user/social_login/", User.class, "social_network", Integer.toString(socialNetworkId), "social_id", socialId);
        }

        public static User register(int socialNetworkId, String socialId, String location, String name, String password, String email, String username) throws Exception {
            return post("user/register/", User.class, "social_network", Integer.toString(socialNetworkId), "social_id", socialId,
                    "location", location, "name", name, "password", password, "email", email, "username", username);
        }

        public static SowtJsonBaseBean logout(String accessToken) throws Exception {
            return post("user/logout/", SowtJsonBaseBean.class, "access_token", accessToken);
        }

        public static LoggedInUserInfo getLoggedInUserInfo(String accessToken) throws Exception {
            // Failures reach the caller here; only the paged list calls through getOrNull give
            // null.
            return get("user/info/", LoggedInUserInfo.class, "access_token", accessToken);
        }

        public static UserProfileInfo getUserInfoById(String id, String accessToken) throws Exception {
            return get("user/profile/", UserProfileInfo.class, "id", id, "access_token", accessToken);
        }

        public static SowtJsonBaseBean editUserProfile(String accessToken, String userName, String name, String bio, String website, String location) throws Exception {
            return post("user/edit/", SowtJsonBaseBean.class, "access_token", accessToken, "username", userName, "full_name", name,
                    "bio", bio, "website", website, "location", location);
        }

        public static SowtJsonBaseBean changePortrait(String accessToken, String fileName) throws Exception {
            // The portrait goes in a part named "portrait"; a blank fileName leaves out the part
            // and sends the token alone.
            return upload("user/portrait/", SowtJsonBaseBean.class, new String[]{"portrait", fileName}, "access_token", accessToken);
        }

        public static SowtJsonBaseBean changeCover(String accessToken, String fileName) throws Exception {
            return upload("user/cover/", SowtJsonBaseBean.class, new String[]{"cover_image", fileName}, "access_token", accessToken);
        }

        public static SowtJsonBaseBean changeEmail(String accessToken, String newEmail, String password) throws Exception {
            return post("user/change_email/", SowtJsonBaseBean.class, "access_token", accessToken, "new_email", newEmail, "password", password);
        }

        public static SowtJsonBaseBean changePassword(String accessToken, String oldPassword, String newPassword) throws Exception {
            return post("user/change_password/", SowtJsonBaseBean.class, "access_token", accessToken, "old_password", oldPassword,
                    "new_password", newPassword);
        }

        public static SowtJsonBaseBean followUnfollow(boolean follow, String accessToken, String userId) throws Exception {
            // follow picks the path only; both paths get the same parameters.
            return post(follow ? "user/follow/" : "user/unfollow/", SowtJsonBaseBean.class, "access_token", accessToken, "user_id", userId);
        }

        public static People getFollowingFollowers(boolean isFollowing, String id, String accessToken, String next, String limit) {
            // Returns null on failure through getOrNull rather than throwing.
            return getOrNull(isFollowing ? "user/following/" : "user/followers/", People.class, "id", id, "access_token", accessToken,
                    "next", next, "limit", limit);
        }

        public static People findFriends(String findIn, List<String> ids, String accessToken) throws Exception {
            // Every id repeats the name "ids", so the body is built with the helper for duplicate
            // names rather than with post.
            List<String> parameters = new ArrayList<String>();
            parameters.add("access_token");
            parameters.add(accessToken);
            parameters.add("find_in");
            parameters.add(findIn);
            // A null list sends only the token and find_in.
            if (ids != null) {
                for (String id : ids) {
                    parameters.add("ids");
                    parameters.add(id);
                }
            }
            RequestBody body = Util.createRequestBodyWithDuplicateParameterNames(parameters.toArray(new String[parameters.size()]));
            // Unlike the paged lists, failures are thrown to the caller.
            return read(HttpUtil.executePost(resolve(BASE_URL + "user/find_friends/"), body), People.class);
        }

        public static SowtJsonBaseBean addRemoveToPlayList(boolean add, String postId, String accessToken) throws Exception {
            // add picks the path; both paths get the same parameters.
            return post(add ? "user/playlist/add/" : "user/playlist/remove/", SowtJsonBaseBean.class, "access_token", accessToken,
                    "post_id", postId);
        }

        /**
         * url is one of the feed urls (see the top comment); the playlist is fetched with POST.
         */
        public static TimeLine getPostsFromUrl(String url, String userId, String accessToken, String next, String limit, boolean usePostMethod,
                                               String keyword, String filterBy, String hashTag) {
            try {
                // The caller passes the whole feed url, so BASE_URL is not prepended here; resolve
                // still swaps the host.
                String[] parameters = {"user_id", userId, "access_token", accessToken, "next", next, "limit", limit, "keyword", keyword,
                        "filter_by", filterBy, "hash_tag", hashTag};
                // usePostMethod chooses a form body, as the playlist needs, over a query string.
                // The parameter list is the same either way.
                InputStream in = usePostMethod ? HttpUtil.executePost(resolve(url), Util.createRequestBody(parameters))
                        : HttpUtil.executeGet(Util.buildGetURL(resolve(url), Util.createParameter(parameters)));
                return read(in, TimeLine.class);
            } catch (Exception e) {
                e.printStackTrace();
                // As with getOrNull, any failure gives null.
                return null;
            }
        }

        public static People getPeopleLikePost(String postId, String accessToken, String next, String limit) {
            // Paged; returns null on failure through getOrNull.
            return getOrNull("post/likes/", People.class, "post_id", postId, "access_token", accessToken, "next", next, "limit", limit);
        }

        public static People getPeopleEchoPost(String postId, String accessToken, String next, String limit) {
            return getOrNull("post/echoes/", People.class, "post_id", postId, "access_token", accessToken, "next", next, "limit", limit);
        }

        public static People getPeopleWhoLikeComment(String commentId, String accessToken, String next, String limit) {
            return getOrNull("comment/likes/", People.class, "comment_id", commentId, "access_token", accessToken, "next", next, "limit", limit);
        }

        public static EmailNotification getEmailNotificationsSettings(String accessToken) throws Exception {
            return get("user/email_notifications/", EmailNotification.class, "access_token", accessToken);
        }

        public static SowtJsonBaseBean updateEmailNotificationSettings(String accessToken, String notifyFollow, String notifyLike,
                                                                       String notifyResponse, String notifyEcho, String notifyTag) throws Exception {
            return post("user/email_notifications/update/", SowtJsonBaseBean.class, "access_token", accessToken, "notify_follow", notifyFollow,
                    "notify_like", notifyLike, "notify_response", notifyResponse, "notify_echo", notifyEcho, "notify_tag", notifyTag);
        }

        public static PushNotifications getPushNotificationsSettings(String accessToken) throws Exception {
            return get("user/push_notifications/", PushNotifications.class, "access_token", accessToken);
        }

        public static SowtJsonBaseBean updatePushNotificationSettings(String accessToken, String notifyFollow, String notifyLike,
                                                                      String notifyResponse, String notifyEcho, String notifyTag) throws Exception {
            // The Java parameter names match those of the email settings, but each is sent under a
            // notify_push_ name.
            return post("user/push_notifications/update/", SowtJsonBaseBean.class, "access_token", accessToken, "notify_push_follow", notifyFollow,
                    "notify_push_like", notifyLike, "notify_push_response", notifyResponse, "notify_push_echo", notifyEcho,
                    "notify_push_tag", notifyTag);
        }

        public static GetNotificationLanguage getNotificationLanguage(String accessToken) throws Exception {
            return get("user/notification_language/", GetNotificationLanguage.class, "access_token", accessToken);
        }

        public static SowtJsonBaseBean setNotificationLanguage(String accessToken, String lang, String competitionsCheck) throws Exception {
            return post("user/notification_language/update/", SowtJsonBaseBean.class, "access_token", accessToken, "send_lang", lang,
                    "receive_competitions_ar", competitionsCheck);
        }

        public static SowtJsonBaseBean socialConnect(String socialId, String userId, String accessToken, String connectVia) throws Exception {
            return post("user/social_connect/", SowtJsonBaseBean.class, "access_token", accessToken, "user_id", userId, "social_id", socialId,
                    "connect_via", connectVia);
        }
    }

    /**
     * Post creation, lookup, like, echo and delete calls.
     */
    public static class PostApi {

        /**
         * location is "lat,lng"; imageFilePath may be null.
         */
        public static AddNewPost addPost(String accessToken, String audioFilePath, String description, String imageFilePath,
                                         String locationText, String location) throws Exception {
            // The image pair is dropped when imageFilePath is null or blank, so a post may carry
            // audio alone.
            return upload("post/add/", AddNewPost.class, new String[]{"audio_file", audioFilePath, "image_file", imageFilePath},
                    "access_token", accessToken, "description", description, "loc_str", locationText, "loc", location);
        }

        public static SinglePost getPostById(String accessToken, String postId) throws Exception {
            // Throws on failure, as every call in this class does.
            return get("post/get/", SinglePost.class, "access_token", accessToken, "post_id", postId);
        }

        public static SowtJsonBaseBean likeUnlikePost(String accessToken, String postId, boolean like) throws Exception {
            return post(like ? "post/like/" : "post/unlike/", SowtJsonBaseBean.class, "access_token", accessToken, "post_id", postId);
        }

        public static SowtJsonBaseBean echoUnEchoPost(String accessToken, String postId, boolean echo) throws Exception {
            return post(echo ? "post/echo/" : "post/unecho/", SowtJsonBaseBean.class, "access_token", accessToken, "post_id", postId);
        }

        public static SowtJsonBaseBean deletePost(String postId, String accessToken) throws Exception {
            return post("post/delete/", SowtJsonBaseBean.class, "access_token", accessToken, "post_id", postId);
        }
    }

    /**
     * Comment creation, listing, deletion and like calls.
     */
    public static class CommentsApi {

        /**
         * audioFile is null for a text comment.
         */
        public static SowtJsonBaseBean addComment(String postId, String audioFile, String text, String accessToken) throws Exception {
            return upload("comment/add/", SowtJsonBaseBean.class, new String[]{"audio_file", audioFile}, "access_token", accessToken,
                    "post_id", postId, "response_text", text);
        }

        public static PostComments getPostComments(String postId, String accessToken) throws Exception {
            return get("comment/list/", PostComments.class, "access_token", accessToken, "post_id", postId);
        }

        public static SowtJsonBaseBean deleteComment(String postId, String commentId, String accessToken) throws Exception {
            // The post id is sent along with the comment id.
            return post("comment/delete/", SowtJsonBaseBean.class, "access_token", accessToken, "post_id", postId, "comment_id", commentId);
        }

        public static SowtJsonBaseBean likeUnlikeComment(String commentId, boolean like, String accessToken) throws Exception {
            return post(like ? "comment/like/" : "comment/unlike/", SowtJsonBaseBean.class, "access_token", accessToken, "comment_id", commentId);
        }
    }

    /**
     * Channel listing and channel editing calls.
     */
    public static class ChannelApi {

        public static Channels getChannels(String accessToken, String next, String limit) {
            // Paged; returns null on failure through getOrNull.
            return getOrNull("channels/list/", Channels.class, "access_token", accessToken, "next", next, "limit", limit);
        }

        public static SowtJsonBaseBean editChannel(String accessToken, String name, String username, String description, String hashtags,
                                                   String website, String location) throws Exception {
            return post("channels/edit/", SowtJsonBaseBean.class, "access_token", accessToken, "channel_name", name, "username", username,
                    "channel_desc", description, "channel_hashtags", hashtags, "website", website, "location", location);
        }
    }

    /**
     * Topic and hashtag lookups, both of which throw on failure.
     */
    public static class DiscoverApi {

        public static Topics getTopics(String accessToken) throws Exception {
            return get("discover/topics/", Topics.class, "access_token", accessToken);
        }

        public static UserHashTagList getUserHashTagList(String accessToken) throws Exception {
            return get("discover/user_hash_tags/", UserHashTagList.class, "access_token", accessToken);
        }
    }

    /**
     * Report calls for posts and comments.
     */
    public static class FlagApi {

        public static SowtJsonBaseBean flagPost(String accessToken, String postId) throws Exception {
            return post("flag/post/", SowtJsonBaseBean.class, "access_token", accessToken, "post_id", postId);
        }

        public static SowtJsonBaseBean flagComment(String accessToken, String commentId) throws Exception {
            return post("flag/comment/", SowtJsonBaseBean.class, "access_token", accessToken, "comment_id", commentId);
        }
    }

    /**
     * Notification list, count and clearing calls.
     */
    public static class NotificationApi {

        public static UserNotification getNotification(String userId, String accessToken, String next, String limit) {
            // Paged; returns null on failure through getOrNull.
            return getOrNull("notification/list/", UserNotification.class, "user_id", userId, "access_token", accessToken, "next", next,
                    "limit", limit);
        }

        public static int getNotificationCount(String userId, String accessToken) throws Exception {
            // Builds its request directly because the answer is read as a JSON tree, not a model.
            InputStream in = HttpUtil.executeGet(Util.buildGetURL(resolve(BASE_URL + "notification/count/"),
                    Util.createParameter("user_id", userId, "access_token", accessToken)));
            // path never gives null: a missing count gives a missing node, and asInt turns that
            // into 0, so a missing count and a count of zero look the same.
            return ParsingUtil.getMapper().readTree(IOUtils.convertInputStreamToString(in)).path("count").asInt();
        }

        public static SowtJsonBaseBean clearNotification(String userId, String accessToken) throws Exception {
            // Here user_id comes before access_token, the reverse of the list call above.
            return post("notification/clear/", SowtJsonBaseBean.class, "user_id", userId, "access_token", accessToken);
        }
    }

    /**
     * User and channel search calls.
     */
    public static class SearchApi {

        public static People searchUsers(String accessToken, String keyword, String next, String limit) throws Exception {
            // Paged like the lists above, but failures are thrown rather than turned into null.
            return get("search/users/", People.class, "access_token", accessToken, "keyword", keyword, "next", next, "limit", limit);
        }

        public static SearchChannels searchChannels(String accessToken, String keyword, String next, String limit) throws Exception {
            return get("search/channels/", SearchChannels.class, "access_token", accessToken, "keyword", keyword, "next", next, "limit", limit);
        }
    }
}
