/*
 * Stand-in for the app's server (part of StandInServer): every endpoint that com.velrora.api.core.Api
 * calls, under /api2/, doing the work on data kept in memory for the run. Answers are one JSON object
 * with "status" and, on failure, "errors": [{"msg": text, "error": text}], the texts being those that
 * com.caltebex.network.beans.ErrorMessageUtil maps where one fits.
 */
package standin;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;
import standin.StandInServer.Upload;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AppApi {

    static final int FACEBOOK = 1, TWITTER = 2, GOOGLE = 3;
    private static final String[] NETWORK_NAMES = {"native", "facebook", "twitter", "google"};
    private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");
    private static final Pattern MENTION = Pattern.compile("@([\\p{L}\\p{N}_.]+)");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final int MAX_CHANNEL_TAGS = 10;
    private static final String[] EMAIL_SETTINGS = {"notify_follow", "notify_like", "notify_response", "notify_echo", "notify_tag"};
    private static final String[] PUSH_SETTINGS = {"notify_push_follow", "notify_push_like", "notify_push_response", "notify_push_echo",
            "notify_push_tag"};

    /**
     * Notification types, in the order of the app's notifications_text array.
     */
    static final int N_FOLLOW = 1, N_LIKE_POST = 2, N_LIKE_COMMENT = 3, N_ECHO = 4, N_COMMENT = 5, N_ALSO_COMMENTED = 6,
            N_TAG_POST = 7, N_TAG_COMMENT = 8, N_REPLY = 9;

    static class Account {
        String id;
        String username;
        String email;
        String password;
        String fullName;
        String portrait;
        String cover;
        String bio;
        String website;
        String location;
        boolean channel;
        long channelSince;
        String channelName;
        String channelDesc;
        String channelHashtags;
        final String[] socialIds = new String[4];
        final int[] notifyEmail = {1, 1, 1, 1, 1};
        final int[] notifyPush = {1, 1, 1, 1, 1};
        String sendLang = "en";
        int competitions;
        long createdOn;
        long lastLogin;
        String loginVia;
        /** Sign-up sends no mail here, so no account gets to verify its email. */
        boolean verifiedEmail;
        /**
         * Whom this user follows, and who follows this user: user id -> sequence of the follow.
         */
        final LinkedHashMap<String, Long> following = new LinkedHashMap<>();
        final LinkedHashMap<String, Long> followers = new LinkedHashMap<>();
        final LinkedHashMap<String, Long> playlist = new LinkedHashMap<>();
        final List<Notice> notices = new ArrayList<>();
    }

    static class Post {
        String id;
        String userId;
        /**
         * 1 an original post, 2 an echo of orgPostId.
         */
        int type = 1;
        String orgPostId;
        String description;
        String audio;
        String image;
        String locStr;
        double[] loc;
        int duration;
        long created;
        long updated;
        List<String> hashtags = new ArrayList<>();
        Set<String> mentions = new LinkedHashSet<>();
        final LinkedHashMap<String, Long> likes = new LinkedHashMap<>();
        /**
         * Echoer's user id -> id of the echo entry.
         */
        final LinkedHashMap<String, String> echoes = new LinkedHashMap<>();
        final Set<String> flags = new LinkedHashSet<>();
        final List<String> commentIds = new ArrayList<>();
    }

    static class Comment {
        String id;
        String postId;
        String userId;
        String text;
        String audio;
        int duration;
        double[] loc;
        long created;
        final LinkedHashMap<String, Long> likes = new LinkedHashMap<>();
        final Set<String> flags = new LinkedHashSet<>();
    }

    static class Notice {
        String id;
        int type;
        String fromUserId;
        String postId;
        long created;
        int read;
    }

    /**
     * A failure answered as status false with this message.
     */
    static class Failure extends RuntimeException {
        Failure(String message) {
            super(message);
        }
    }

    interface Endpoint {
        Map<String, Object> answer(Call call) throws Exception;
    }

    private final File filesDir;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private long sequence;
    private final LinkedHashMap<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final LinkedHashMap<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new HashMap<>();
    /** What the Facebook stand-in published or sent, by Graph edge and access token. */
    private final Map<String, List<Map<String, Object>>> facebookKept = new HashMap<>();

    AppApi(File filesDir) {
        this.filesDir = filesDir;
        endpoints.put("user/login/", this::login);
        endpoints.put("user/social_login/", this::socialLogin);
        endpoints.put("user/register/", this::register);
        endpoints.put("user/logout/", this::logout);
        endpoints.put("user/info/", c -> ok("user", userInfo(me(c), me(c), null)));
        endpoints.put("user/profile/", c -> ok("user", userInfo(account(c.param("id")), viewer(c), null)));
        endpoints.put("user/edit/", this::editUser);
        endpoints.put("user/portrait/", c -> changeImage(c, "portrait"));
        endpoints.put("user/cover/", c -> changeImage(c, "cover_image"));
        endpoints.put("user/change_email/", this::changeEmail);
        endpoints.put("user/change_password/", this::changePassword);
        endpoints.put("user/follow/", c -> follow(c, true));
        endpoints.put("user/unfollow/", c -> follow(c, false));
        endpoints.put("user/following/", c -> people(c, "following", account(c.param("id")).following));
        endpoints.put("user/followers/", c -> people(c, "followers", account(c.param("id")).followers));
        endpoints.put("user/find_friends/", this::findFriends);
        endpoints.put("user/playlist/add/", c -> playlist(c, true));
        endpoints.put("user/playlist/remove/", c -> playlist(c, false));
        endpoints.put("user/email_notifications/", c -> settings(me(c).notifyEmail, EMAIL_SETTINGS));
        endpoints.put("user/email_notifications/update/", c -> updateSettings(c, me(c).notifyEmail, EMAIL_SETTINGS));
        endpoints.put("user/push_notifications/", c -> settings(me(c).notifyPush, PUSH_SETTINGS));
        endpoints.put("user/push_notifications/update/", c -> updateSettings(c, me(c).notifyPush, PUSH_SETTINGS));
        endpoints.put("user/notification_language/", this::notificationLanguage);
        endpoints.put("user/notification_language/update/", this::updateNotificationLanguage);
        endpoints.put("user/social_connect/", this::socialConnect);
        endpoints.put("post/likes/", c -> people(c, "users", original(c.param("post_id")).likes));
        endpoints.put("post/echoes/", c -> people(c, "users", echoers(original(c.param("post_id")))));
        endpoints.put("comment/likes/", c -> people(c, "users", comment(c.param("comment_id")).likes));
        endpoints.put("post/add/", this::addPost);
        endpoints.put("post/get/", c -> ok("post", postJson(c, post(c.param("post_id")), viewer(c))));
        endpoints.put("post/like/", c -> likePost(c, true));
        endpoints.put("post/unlike/", c -> likePost(c, false));
        endpoints.put("post/echo/", c -> echo(c, true));
        endpoints.put("post/unecho/", c -> echo(c, false));
        endpoints.put("post/delete/", this::deletePost);
        endpoints.put("comment/add/", this::addComment);
        endpoints.put("comment/list/", this::listComments);
        endpoints.put("comment/delete/", this::deleteComment);
        endpoints.put("comment/like/", c -> likeComment(c, true));
        endpoints.put("comment/unlike/", c -> likeComment(c, false));
        endpoints.put("channels/list/", this::channels);
        endpoints.put("channels/edit/", this::editChannel);
        endpoints.put("discover/topics/", this::topics);
        endpoints.put("discover/user_hash_tags/", this::userHashTags);
        endpoints.put("flag/post/", c -> flag(c, original(c.param("post_id")).flags));
        endpoints.put("flag/comment/", c -> flag(c, comment(c.param("comment_id")).flags));
        endpoints.put("notification/list/", this::notifications);
        endpoints.put("notification/count/", this::notificationCount);
        endpoints.put("notification/clear/", this::clearNotifications);
        endpoints.put("search/users/", c -> searchUsers(c, false));
        endpoints.put("search/channels/", c -> searchUsers(c, true));
        for (String feed : new String[]{"user/timeline/", "user/likes/", "user/posts/", "user/playlist/", "discover/most_recent/",
                "discover/most_responded/", "discover/most_echoed/", "discover/most_featured/", "discover/post_by_hash_tag/",
                "search/posts/", "channels/tags/"}) {
            endpoints.put(feed, c -> feed(c, feed));
        }
    }

    Reply handle(Call call) throws IOException {
        String path = call.path.substring("/api2/".length());
        Endpoint endpoint = endpoints.get(path.endsWith("/") ? path : path + "/");
        if (endpoint == null) {
            return Reply.status(404, "no such endpoint");
        }
        Map<String, Object> answer;
        try {
            synchronized (this) {
                answer = endpoint.answer(call);
            }
        } catch (Failure f) {
            answer = failure(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer = failure(String.valueOf(e.getMessage()));
        }
        return Reply.json(answer);
    }

    // ---- answers

    static Map<String, Object> ok(Object... members) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", true);
        for (int i = 0; i + 1 < members.length; i += 2) {
            answer.put((String) members[i], members[i + 1]);
        }
        return answer;
    }

    static Map<String, Object> failure(String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("msg", message);
        error.put("error", message);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", false);
        answer.put("errors", Collections.singletonList(error));
        return answer;
    }

    private static String require(Call call, String name, String failure) {
        String value = call.param(name);
        if (value == null) {
            throw new Failure(failure);
        }
        return value;
    }

    private String nextId() {
        return Long.toString(++sequence);
    }

    // ---- lookups

    /**
     * The user of the access token; one is required.
     */
    private Account me(Call call) {
        Account me = viewer(call);
        if (me == null) {
            throw new Failure("Invalid access token");
        }
        return me;
    }

    /**
     * The user of the access token, or null without one.
     */
    private Account viewer(Call call) {
        String token = call.param("access_token");
        if (token == null) {
            return null;
        }
        String id = tokens.get(token);
        if (id == null) {
            throw new Failure("Invalid access token");
        }
        return accounts.get(id);
    }

    private Account account(String id) {
        Account a = id == null ? null : accounts.get(id);
        if (a == null) {
            throw new Failure("Account does not exist.");
        }
        return a;
    }

    private Post post(String id) {
        Post p = id == null ? null : posts.get(id);
        if (p == null) {
            throw new Failure("Post does not exist.");
        }
        return p;
    }

    /**
     * The post itself, or for an echo entry the post it echoes: likes, echoes and comments go there.
     */
    private Post original(String id) {
        Post p = post(id);
        return p.type == 2 ? post(p.orgPostId) : p;
    }

    private Comment comment(String id) {
        Comment c = id == null ? null : comments.get(id);
        if (c == null) {
            throw new Failure("Comment does not exist.");
        }
        return c;
    }

    private Account byUsername(String username) {
        for (Account a : accounts.values()) {
            if (a.username.equalsIgnoreCase(username)) {
                return a;
            }
        }
        return null;
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email != null && a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    private Account bySocialId(int network, String socialId) {
        for (Account a : accounts.values()) {
            if (socialId.equals(a.socialIds[network])) {
                return a;
            }
        }
        return null;
    }

    // ---- accounts

    private Map<String, Object> login(Call call) {
        String username = call.param("username");
        String password = call.param("password");
        Account a = username == null ? null : byUsername(username);
        if (a == null && username != null) {
            a = byEmail(username);
        }
        if (a == null || password == null || !password.equals(a.password)) {
            throw new Failure("Incorrect Login");
        }
        return signedIn(a, 0);
    }

    private Map<String, Object> socialLogin(Call call) {
        int network = network(call.param("social_network"));
        String socialId = call.param("social_id");
        Account a = network == 0 || socialId == null ? null : bySocialId(network, socialId);
        if (a == null) {
            throw new Failure("social_id not exist.");
        }
        return signedIn(a, network);
    }

    private static int network(String value) {
        try {
            int n = value == null ? 0 : Integer.parseInt(value);
            return n >= 0 && n <= GOOGLE ? n : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Map<String, Object> register(Call call) {
        int network = network(call.param("social_network"));
        String socialId = call.param("social_id");
        String username = call.param("username");
        String email = call.param("email");
        String password = call.param("password");
        String name = call.param("name");
        if (network != 0 && socialId == null) {
            throw new Failure("Unable to Create Account");
        }
        if (network != 0 && bySocialId(network, socialId) != null) {
            throw new Failure("This Social ID is already registered on sowt.");
        }
        if (!validUsername(username)) {
            throw new Failure("Username Already Used or Invalid, Unable to Create Account");
        }
        if (byUsername(username) != null) {
            throw new Failure("username already exist.");
        }
        if (email == null || !EMAIL.matcher(email).matches() || byEmail(email) != null) {
            throw new Failure("Email Already Used or Invalid,Unable to Create Account");
        }
        if (network == 0 && password == null || name == null) {
            throw new Failure("Unable to Create Account");
        }
        Account a = new Account();
        a.id = nextId();
        a.username = username;
        a.email = email;
        a.password = password;
        a.fullName = name;
        a.location = call.param("location");
        a.createdOn = System.currentTimeMillis();
        if (network != 0) {
            a.socialIds[network] = socialId;
        }
        accounts.put(a.id, a);
        return signedIn(a, network);
    }

    private static boolean validUsername(String username) {
        return username != null && username.matches("[\\p{L}\\p{N}_.\\-]{2,40}");
    }

    /**
     * A new access token for the user, answered as the User model.
     */
    private Map<String, Object> signedIn(Account a, int network) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.id);
        a.lastLogin = System.currentTimeMillis();
        a.loginVia = NETWORK_NAMES[network];
        return ok("_id", a.id, "access_token", token, "username", a.username, "full_name", a.fullName,
                "email", a.email, "facebook_id", a.socialIds[FACEBOOK], "twitter_id", a.socialIds[TWITTER],
                "google_id", a.socialIds[GOOGLE], "is_channel", a.channel ? 1 : 0, "is_premium", 0,
                "seconds", a.channel ? 300 : 180, "comment_seconds", 60, "last_login", a.lastLogin / 1000,
                "login_via", a.loginVia, "verified_email", a.verifiedEmail ? 1 : 0);
    }

    private Map<String, Object> logout(Call call) {
        me(call);
        tokens.remove(call.param("access_token"));
        return ok();
    }

    private Map<String, Object> editUser(Call call) {
        Account me = me(call);
        String username = call.param("username");
        if (username != null && !username.equalsIgnoreCase(me.username)) {
            if (!validUsername(username)) {
                throw new Failure("Unable to Update Account Information");
            }
            if (byUsername(username) != null) {
                throw new Failure("username already exist.");
            }
        }
        String name = call.param("full_name");
        if (name == null) {
            throw new Failure("Unable to Update Account Information");
        }
        if (username != null) {
            me.username = username;
        }
        me.fullName = name;
        me.bio = call.param("bio");
        me.website = call.param("website");
        me.location = call.param("location");
        return ok();
    }

    private Map<String, Object> changeImage(Call call, String part) throws IOException {
        Account me = me(call);
        Upload upload = call.files.get(part);
        BufferedImage image = upload == null ? null : ImageIO.read(new ByteArrayInputStream(upload.data));
        if (image == null) {
            throw new Failure("Unable to Update Account Information");
        }
        if (part.equals("cover_image") && (image.getWidth() < 360 || image.getHeight() < 288)) {
            throw new Failure("The cover image should not be less than width 360px and height 288px");
        }
        String url = store(call, upload);
        if (part.equals("portrait")) {
            me.portrait = url;
        } else {
            me.cover = url;
        }
        return ok();
    }

    private Map<String, Object> changeEmail(Call call) {
        Account me = me(call);
        String email = call.param("new_email");
        if (me.password != null && !me.password.equals(call.param("password"))) {
            throw new Failure("Incorrect Login");
        }
        Account other = email == null ? null : byEmail(email);
        if (email == null || !EMAIL.matcher(email).matches() || other != null && other != me) {
            throw new Failure("Email Already Used or Invalid");
        }
        me.email = email;
        return ok();
    }

    private Map<String, Object> changePassword(Call call) {
        Account me = me(call);
        String newPassword = call.param("new_password");
        if (me.password != null && !me.password.equals(call.param("old_password")) || newPassword == null) {
            throw new Failure("Unable to Change Password");
        }
        me.password = newPassword;
        return ok();
    }

    private Map<String, Object> socialConnect(Call call) {
        Account me = me(call);
        int network = network(call.param("connect_via"));
        String socialId = require(call, "social_id", "Unable to Update Account Information");
        if (call.param("user_id") != null && !me.id.equals(call.param("user_id")) || network == 0) {
            throw new Failure("Unable to Update Account Information");
        }
        Account other = bySocialId(network, socialId);
        if (other != null && other != me) {
            throw new Failure("This Social ID is already registered on sowt.");
        }
        me.socialIds[network] = socialId;
        return ok();
    }

    private Map<String, Object> settings(int[] flags, String... names) {
        Map<String, Object> answer = ok();
        for (int i = 0; i < names.length; i++) {
            answer.put(names[i], flags[i]);
        }
        return answer;
    }

    private Map<String, Object> updateSettings(Call call, int[] flags, String... names) {
        for (int i = 0; i < names.length; i++) {
            String value = call.param(names[i]);
            if (value != null) {
                flags[i] = "1".equals(value) || "true".equalsIgnoreCase(value) ? 1 : 0;
            }
        }
        return ok();
    }

    private Map<String, Object> notificationLanguage(Call call) {
        Account me = me(call);
        return ok("send_lang", me.sendLang, "receive_competitions_ar", me.competitions);
    }

    private Map<String, Object> updateNotificationLanguage(Call call) {
        Account me = me(call);
        String lang = call.param("send_lang");
        if (lang != null) {
            me.sendLang = lang;
        }
        String competitions = call.param("receive_competitions_ar");
        if (competitions != null) {
            me.competitions = "1".equals(competitions) || "true".equalsIgnoreCase(competitions) ? 1 : 0;
        }
        return ok();
    }

    // ---- follows and people

    private Map<String, Object> follow(Call call, boolean follow) {
        Account me = me(call);
        Account other = account(call.param("user_id"));
        if (other == me) {
            throw new Failure("You can't follow yourself");
        }
        if (follow && !me.following.containsKey(other.id)) {
            long seq = ++sequence;
            me.following.put(other.id, seq);
            other.followers.put(me.id, seq);
            notify(other, N_FOLLOW, me, null);
        } else if (!follow) {
            me.following.remove(other.id);
            other.followers.remove(me.id);
        }
        return ok();
    }

    private static LinkedHashMap<String, Long> echoers(Post post) {
        LinkedHashMap<String, Long> echoers = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : post.echoes.entrySet()) {
            echoers.put(e.getKey(), Long.parseLong(e.getValue()));
        }
        return echoers;
    }

    /**
     * A page of users, newest relation first; each carries its relation's sequence as "index", the
     * cursor of the next page.
     */
    private Map<String, Object> people(Call call, String member, Map<String, Long> relation) {
        Account viewer = viewer(call);
        List<Map.Entry<String, Long>> entries = new ArrayList<>(relation.entrySet());
        entries.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        long next = cursor(call.param("next"));
        int limit = limit(call);
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map.Entry<String, Long> e : entries) {
            if (e.getValue() < next && users.size() < limit && accounts.containsKey(e.getKey())) {
                users.add(userInfo(accounts.get(e.getKey()), viewer, Long.toString(e.getValue())));
            }
        }
        return ok(member, users);
    }

    private static long cursor(String next) {
        try {
            return next == null ? Long.MAX_VALUE : Long.parseLong(next);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    private static int limit(Call call) {
        try {
            // The app sends limit 0 for the server's own page size.
            String limit = call.param("limit");
            return limit == null || Integer.parseInt(limit) <= 0 ? 20 : Integer.parseInt(limit);
        } catch (NumberFormatException e) {
            return 20;
        }
    }

    private Map<String, Object> findFriends(Call call) {
        Account me = me(call);
        int in = network(call.param("find_in"));
        List<Map<String, Object>> users = new ArrayList<>();
        for (String id : new LinkedHashSet<>(call.params("ids"))) {
            Account a = in == 0 ? byEmail(id.trim()) : bySocialId(in, id.trim());
            if (a != null && a != me) {
                users.add(userInfo(a, me, null));
            }
        }
        return ok("users", users);
    }

    private Map<String, Object> searchUsers(Call call, boolean channels) {
        Account viewer = viewer(call);
        String keyword = call.param("keyword");
        String k = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT).replaceFirst("^[@#]", "");
        long next = cursor(call.param("next"));
        int limit = limit(call);
        List<Account> found = new ArrayList<>(accounts.values());
        Collections.reverse(found);
        List<Map<String, Object>> users = new ArrayList<>();
        for (Account a : found) {
            if (Long.parseLong(a.id) < next && users.size() < limit && (!channels || a.channel)
                    && contains(k, a.username, a.fullName, channels ? a.channelName : null, channels ? a.channelHashtags : null,
                    channels ? a.channelDesc : null)) {
                users.add(userInfo(a, viewer, null));
            }
        }
        return ok("users", users);
    }

    private static boolean contains(String keyword, String... texts) {
        for (String t : texts) {
            if (t != null && t.toLowerCase(Locale.ROOT).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    // ---- channels

    private Map<String, Object> channels(Call call) {
        Map<String, Long> channels = new LinkedHashMap<>();
        for (Account a : accounts.values()) {
            if (a.channel) {
                channels.put(a.id, a.channelSince);
            }
        }
        return people(call, "users", channels);
    }

    private Map<String, Object> editChannel(Call call) {
        Account me = me(call);
        String name = require(call, "channel_name", "Unable to Update Account Information");
        String username = call.param("username");
        if (username != null && !username.equalsIgnoreCase(me.username)) {
            if (!validUsername(username)) {
                throw new Failure("Unable to Update Account Information");
            }
            if (byUsername(username) != null) {
                throw new Failure("username already exist.");
            }
        }
        String hashtags = call.param("channel_hashtags");
        if (hashtags != null && hashtags.split("[\\s,#]+").length > MAX_CHANNEL_TAGS + (hashtags.matches("^[\\s,#].*") ? 1 : 0)) {
            throw new Failure("tags can't be more than 10 tags");
        }
        if (username != null) {
            me.username = username;
        }
        if (!me.channel) {
            me.channel = true;
            me.channelSince = ++sequence;
        }
        me.channelName = name;
        me.channelDesc = call.param("channel_desc");
        me.channelHashtags = hashtags;
        me.website = call.param("website");
        me.location = call.param("location");
        return ok();
    }

    // ---- posts

    private Map<String, Object> addPost(Call call) throws IOException {
        Account me = me(call);
        Upload audio = call.files.get("audio_file");
        if (audio == null || audio.data.length == 0) {
            throw new Failure("audio_file is required");
        }
        Post p = new Post();
        p.id = nextId();
        p.userId = me.id;
        p.description = call.param("description");
        p.audio = store(call, audio);
        p.duration = durationSeconds(audio.data);
        Upload image = call.files.get("image_file");
        if (image != null && image.data.length > 0) {
            p.image = store(call, image);
        }
        p.locStr = call.param("loc_str");
        p.loc = point(call.param("loc"));
        p.created = p.updated = System.currentTimeMillis();
        p.hashtags = hashtags(p.description);
        posts.put(p.id, p);
        for (Account tagged : mentioned(p.description, me)) {
            p.mentions.add(tagged.id);
            notify(tagged, N_TAG_POST, me, p);
        }
        return ok("post", postJson(call, p, me));
    }

    private static double[] point(String loc) {
        if (loc == null) {
            return null;
        }
        try {
            String[] parts = loc.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<String> hashtags(String text) {
        Set<String> tags = new LinkedHashSet<>();
        if (text != null) {
            Matcher m = HASHTAG.matcher(text);
            while (m.find()) {
                tags.add(m.group(1));
            }
        }
        return new ArrayList<>(tags);
    }

    private List<Account> mentioned(String text, Account author) {
        List<Account> found = new ArrayList<>();
        if (text != null) {
            Matcher m = MENTION.matcher(text);
            while (m.find()) {
                Account a = byUsername(m.group(1).replaceAll("\\.+$", ""));
                if (a != null && a != author && !found.contains(a)) {
                    found.add(a);
                }
            }
        }
        return found;
    }

    /**
     * Length of a WAV recording (its data size over its byte rate), in seconds; 0 if it is none.
     */
    static int durationSeconds(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data);
        if (data.length > 12 && new String(data, 0, 4, StandardCharsets.ISO_8859_1).equals("RIFF")) {
            b.order(ByteOrder.LITTLE_ENDIAN);
            long byteRate = 0;
            for (int i = 12; i + 8 <= data.length; ) {
                String chunk = new String(data, i, 4, StandardCharsets.ISO_8859_1);
                long size = b.getInt(i + 4) & 0xffffffffL;
                if (chunk.equals("fmt ") && i + 16 <= data.length) {
                    byteRate = b.getInt(i + 16) & 0xffffffffL;
                } else if (chunk.equals("data")) {
                    size = Math.min(size, data.length - i - 8);
                    return byteRate == 0 ? 0 : (int) Math.round((double) size / byteRate);
                }
                long next = i + 8 + size + (size & 1);
                if (next > data.length) {
                    break;
                }
                i = (int) next;
            }
        }
        return 0;
    }

    /**
     * Keeps the upload in the files directory and gives the url it is served at.
     */
    private String store(Call call, Upload upload) throws IOException {
        String name = upload.fileName == null ? "" : new File(upload.fileName).getName();
        int dot = name.lastIndexOf('.');
        String stored = nextId() + "-" + UUID.randomUUID().toString().substring(0, 8)
                + (dot >= 0 ? name.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "");
        Files.write(new File(filesDir, stored).toPath(), upload.data);
        return call.baseUrl + "/files/" + stored;
    }

    private Map<String, Object> likePost(Call call, boolean like) {
        Account me = me(call);
        Post p = original(call.param("post_id"));
        if (like && !p.likes.containsKey(me.id)) {
            p.likes.put(me.id, ++sequence);
            notify(accounts.get(p.userId), N_LIKE_POST, me, p);
        } else if (!like) {
            p.likes.remove(me.id);
        }
        return ok();
    }

    private Map<String, Object> echo(Call call, boolean echo) {
        Account me = me(call);
        Post p = original(call.param("post_id"));
        if (echo && p.userId.equals(me.id)) {
            throw new Failure("You can't echo your own post");
        }
        if (echo && !p.echoes.containsKey(me.id)) {
            Post e = new Post();
            e.id = nextId();
            e.type = 2;
            e.orgPostId = p.id;
            e.userId = me.id;
            e.created = e.updated = System.currentTimeMillis();
            posts.put(e.id, e);
            p.echoes.put(me.id, e.id);
            notify(accounts.get(p.userId), N_ECHO, me, p);
        } else if (!echo && p.echoes.containsKey(me.id)) {
            posts.remove(p.echoes.remove(me.id));
        }
        return ok();
    }

    private Map<String, Object> deletePost(Call call) {
        Account me = me(call);
        Post p = post(call.param("post_id"));
        if (!p.userId.equals(me.id)) {
            throw new Failure("Only the owner can delete this post");
        }
        if (p.type == 2) {
            Post org = posts.get(p.orgPostId);
            if (org != null) {
                org.echoes.remove(me.id);
            }
        } else {
            for (String echoId : p.echoes.values()) {
                posts.remove(echoId);
            }
            for (String commentId : p.commentIds) {
                comments.remove(commentId);
            }
            for (Account a : accounts.values()) {
                a.playlist.remove(p.id);
            }
        }
        posts.remove(p.id);
        return ok();
    }

    private Map<String, Object> playlist(Call call, boolean add) {
        Account me = me(call);
        Post p = original(call.param("post_id"));
        if (add && !me.playlist.containsKey(p.id)) {
            me.playlist.put(p.id, ++sequence);
        } else if (!add) {
            me.playlist.remove(p.id);
        }
        return ok();
    }

    private Map<String, Object> flag(Call call, Set<String> flags) {
        flags.add(me(call).id);
        return ok();
    }

    // ---- feeds

    /**
     * A page of a feed: the feed's posts in its order, after the post named by "next" ("id", or
     * "id_sortvalue" on the ranked feeds), at most "limit" of them.
     */
    private Map<String, Object> feed(Call call, String feed) {
        Account viewer = viewer(call);
        String userId = call.param("user_id");
        Account user = userId != null ? account(userId) : viewer;
        List<Post> list = new ArrayList<>();
        ToLongFunction<Post> rank = p -> Long.parseLong(p.id);
        String filter = call.param("filter_by");
        String member = "posts";
        boolean ranked = false;
        switch (feed) {
            case "user/timeline/":
                for (Post p : posts.values()) {
                    if (user != null && (p.userId.equals(user.id) || user.following.containsKey(p.userId))) {
                        list.add(p);
                    }
                }
                break;
            case "user/posts/":
                for (Post p : posts.values()) {
                    if (user != null && p.userId.equals(user.id)) {
                        list.add(p);
                    }
                }
                break;
            case "user/likes/":
                for (Post p : posts.values()) {
                    if (user != null && p.likes.containsKey(user.id)) {
                        list.add(p);
                    }
                }
                String liker = user == null ? null : user.id;
                rank = p -> p.likes.get(liker);
                break;
            case "user/playlist/":
                if (!"POST".equals(call.method)) {
                    throw new Failure("The playlist is read with POST");
                }
                member = "playlist";
                for (Post p : posts.values()) {
                    if (user != null && user.playlist.containsKey(p.id)) {
                        list.add(p);
                    }
                }
                Account owner = user;
                rank = p -> owner.playlist.get(p.id);
                break;
            case "channels/tags/":
                for (Post p : posts.values()) {
                    if (user != null && p.mentions.contains(user.id)) {
                        list.add(p);
                    }
                }
                break;
            case "search/posts/":
                String keyword = call.param("keyword");
                String k = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
                for (Post p : originals()) {
                    Account author = accounts.get(p.userId);
                    if (contains(k, p.description, author.username, author.fullName)) {
                        list.add(p);
                    }
                }
                break;
            case "discover/post_by_hash_tag/":
                String tag = call.param("hash_tag") == null ? "" : call.param("hash_tag").replaceFirst("^#", "");
                for (Post p : originals()) {
                    for (String t : p.hashtags) {
                        if (t.equalsIgnoreCase(tag)) {
                            list.add(p);
                            break;
                        }
                    }
                }
                rank = "2".equals(filter) ? p -> p.commentIds.size() : "3".equals(filter) ? p -> p.echoes.size() : rank;
                ranked = "2".equals(filter) || "3".equals(filter);
                break;
            case "discover/most_responded/":
                list.addAll(originals());
                rank = p -> p.commentIds.size();
                ranked = true;
                break;
            case "discover/most_echoed/":
                list.addAll(originals());
                rank = p -> p.echoes.size();
                ranked = true;
                break;
            case "discover/most_featured/":
                list.addAll(originals());
                rank = AppApi::score;
                ranked = true;
                break;
            default: // discover/most_recent/
                list.addAll(originals());
                break;
        }
        ToLongFunction<Post> key = rank;
        Comparator<Post> order = Comparator.comparingLong(key).thenComparingLong(p -> Long.parseLong(p.id)).reversed();
        list.sort(order);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Post p : after(list, call.param("next"), key, ranked)) {
            if (page.size() == limit(call)) {
                break;
            }
            page.add(postJson(call, p, viewer));
        }
        return ok(member, page);
    }

    private List<Post> originals() {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.type == 1) {
                list.add(p);
            }
        }
        return list;
    }

    private static long score(Post p) {
        return p.likes.size() + 2L * p.commentIds.size() + 3L * p.echoes.size();
    }

    /**
     * The posts of the ordered list that come after the cursor. A ranked feed reads its cursor as
     * "id_sortvalue"; a missing sort value counts as the highest.
     */
    private static List<Post> after(List<Post> ordered, String next, ToLongFunction<Post> key, boolean ranked) {
        if (next == null) {
            return ordered;
        }
        int sep = next.indexOf('_');
        long id = cursor(sep < 0 ? next : next.substring(0, sep));
        if (sep >= 0 || ranked) {
            long value = sep < 0 ? Long.MAX_VALUE : cursor(next.substring(sep + 1));
            List<Post> rest = new ArrayList<>();
            for (Post p : ordered) {
                long v = key.applyAsLong(p);
                if (v < value || v == value && Long.parseLong(p.id) < id) {
                    rest.add(p);
                }
            }
            return rest;
        }
        for (int i = 0; i < ordered.size(); i++) {
            if (Long.parseLong(ordered.get(i).id) == id) {
                return ordered.subList(i + 1, ordered.size());
            }
        }
        List<Post> rest = new ArrayList<>();
        for (Post p : ordered) {
            if (Long.parseLong(p.id) < id) {
                rest.add(p);
            }
        }
        return rest;
    }

    // ---- comments

    private Map<String, Object> addComment(Call call) throws IOException {
        Account me = me(call);
        Post p = original(call.param("post_id"));
        Upload audio = call.files.get("audio_file");
        String text = call.param("response_text");
        if ((audio == null || audio.data.length == 0) && text == null) {
            throw new Failure("Empty comment");
        }
        Comment c = new Comment();
        c.id = nextId();
        c.postId = p.id;
        c.userId = me.id;
        c.text = text;
        if (audio != null && audio.data.length > 0) {
            c.audio = store(call, audio);
            c.duration = durationSeconds(audio.data);
        }
        c.loc = point(call.param("loc"));
        c.created = System.currentTimeMillis();
        Set<String> earlier = new LinkedHashSet<>();
        for (String id : p.commentIds) {
            earlier.add(comments.get(id).userId);
        }
        comments.put(c.id, c);
        p.commentIds.add(c.id);
        Account owner = accounts.get(p.userId);
        notify(owner, N_COMMENT, me, p);
        for (String id : earlier) {
            if (!id.equals(p.userId)) {
                notify(accounts.get(id), me == owner ? N_REPLY : N_ALSO_COMMENTED, me, p);
            }
        }
        for (Account tagged : mentioned(text, me)) {
            notify(tagged, N_TAG_COMMENT, me, p);
        }
        return ok();
    }

    private Map<String, Object> listComments(Call call) {
        Account viewer = viewer(call);
        Post p = original(call.param("post_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : p.commentIds) {
            list.add(commentJson(comments.get(id), viewer));
        }
        return ok("comments", list);
    }

    private Map<String, Object> deleteComment(Call call) {
        Account me = me(call);
        Comment c = comment(call.param("comment_id"));
        Post p = posts.get(c.postId);
        if (!c.userId.equals(me.id) && (p == null || !p.userId.equals(me.id))) {
            throw new Failure("Only the owner can delete this comment");
        }
        comments.remove(c.id);
        if (p != null) {
            p.commentIds.remove(c.id);
        }
        return ok();
    }

    private Map<String, Object> likeComment(Call call, boolean like) {
        Account me = me(call);
        Comment c = comment(call.param("comment_id"));
        if (like && !c.likes.containsKey(me.id)) {
            c.likes.put(me.id, ++sequence);
            notify(accounts.get(c.userId), N_LIKE_COMMENT, me, posts.get(c.postId));
        } else if (!like) {
            c.likes.remove(me.id);
        }
        return ok();
    }

    // ---- topics and hashtags

    private Map<String, Object> topics(Call call) {
        viewer(call);
        Map<String, List<Post>> byTag = new LinkedHashMap<>();
        List<Post> recent = originals();
        Collections.reverse(recent);
        for (Post p : recent) {
            for (String t : p.hashtags) {
                byTag.computeIfAbsent(t.toLowerCase(Locale.ROOT), k -> new ArrayList<>()).add(p);
            }
        }
        List<Map.Entry<String, List<Post>>> entries = new ArrayList<>(byTag.entrySet());
        entries.sort((x, y) -> y.getValue().size() - x.getValue().size());
        List<Map<String, Object>> topics = new ArrayList<>();
        for (Map.Entry<String, List<Post>> e : entries) {
            Post latest = e.getValue().get(0);
            String photo = null;
            for (Post p : e.getValue()) {
                if (p.image != null) {
                    photo = p.image;
                    break;
                }
            }
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("name", tagAsWritten(latest, e.getKey()));
            tag.put("photo", photo != null ? photo : accounts.get(latest.userId).portrait);
            topics.add(tag);
        }
        return ok("topics", topics);
    }

    private static String tagAsWritten(Post p, String lower) {
        for (String t : p.hashtags) {
            if (t.toLowerCase(Locale.ROOT).equals(lower)) {
                return t;
            }
        }
        return lower;
    }

    private Map<String, Object> userHashTags(Call call) {
        Account me = me(call);
        Map<String, Integer> counts = new LinkedHashMap<>();
        List<Post> recent = originals();
        Collections.reverse(recent);
        for (Post p : recent) {
            if (p.userId.equals(me.id)) {
                for (String t : p.hashtags) {
                    counts.merge("#" + t, 1, Integer::sum);
                }
            }
        }
        List<String> tags = new ArrayList<>(counts.keySet());
        tags.sort((x, y) -> counts.get(y) - counts.get(x));
        return ok("hashtags", tags);
    }

    // ---- notifications

    private void notify(Account to, int type, Account from, Post post) {
        if (to == null || to == from) {
            return;
        }
        Notice n = new Notice();
        n.id = nextId();
        n.type = type;
        n.fromUserId = from.id;
        n.postId = post == null ? null : post.id;
        n.created = System.currentTimeMillis();
        to.notices.add(n);
    }

    private Account notified(Call call) {
        Account me = me(call);
        String userId = call.param("user_id");
        if (userId != null && !userId.equals(me.id)) {
            throw new Failure("Account does not exist.");
        }
        return me;
    }

    private Map<String, Object> notifications(Call call) {
        Account me = notified(call);
        long next = cursor(call.param("next"));
        int limit = limit(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = me.notices.size() - 1; i >= 0 && list.size() < limit; i--) {
            Notice n = me.notices.get(i);
            Account from = accounts.get(n.fromUserId);
            if (Long.parseLong(n.id) < next && from != null) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("_id", n.id);
                json.put("type", n.type);
                json.put("uid", from.id);
                json.put("full_name", from.fullName);
                json.put("portrait", from.portrait);
                json.put("post_id", n.postId);
                json.put("age", age(n.created));
                json.put("read", n.read);
                list.add(json);
            }
        }
        return ok("notifications", list);
    }

    private Map<String, Object> notificationCount(Call call) {
        int count = 0;
        for (Notice n : notified(call).notices) {
            count += n.read == 0 ? 1 : 0;
        }
        return ok("count", count);
    }

    private Map<String, Object> clearNotifications(Call call) {
        for (Notice n : notified(call).notices) {
            n.read = 1;
        }
        return ok();
    }

    // ---- JSON of the models

    /**
     * UserInfo as the viewer sees it; index is the paging cursor of a list, or null.
     */
    private Map<String, Object> userInfo(Account a, Account viewer, String index) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("_id", a.id);
        if (index != null) {
            u.put("index", index);
        }
        u.put("username", a.username);
        if (a == viewer) {
            u.put("email", a.email);
        }
        int mentions = 0, livePosts = 0, likes = 0;
        for (Post p : posts.values()) {
            mentions += p.mentions.contains(a.id) ? 1 : 0;
            livePosts += p.userId.equals(a.id) ? 1 : 0;
            likes += p.likes.containsKey(a.id) ? 1 : 0;
        }
        u.put("mentions_count", mentions);
        u.put("channel_name", a.channelName);
        u.put("channel_desc", a.channelDesc);
        u.put("channel_hashtags", a.channelHashtags);
        u.put("active_channel", a.channel ? "YES" : "NO");
        u.put("featured_channel", "NO");
        u.put("premium_channel", "NO");
        u.put("cover_image", a.cover);
        u.put("full_name", a.fullName);
        u.put("portrait", a.portrait);
        u.put("live_post", livePosts);
        u.put("facebook_id", a.socialIds[FACEBOOK]);
        u.put("twitter_id", a.socialIds[TWITTER]);
        u.put("bio", a.bio);
        u.put("created_on", date(a.createdOn));
        u.put("last_login", date(a.lastLogin));
        u.put("lang", a.sendLang);
        u.put("followers_count", a.followers.size());
        u.put("following_count", a.following.size());
        u.put("likes_count", likes);
        u.put("following_status", viewer != null && viewer.following.containsKey(a.id) ? 1 : 0);
        u.put("follower_status", viewer != null && a.following.containsKey(viewer.id) ? 1 : 0);
        u.put("location", a.location);
        u.put("active", "1");
        u.put("posts_count", livePosts);
        u.put("website", a.website);
        return u;
    }

    /**
     * Post as the viewer sees it; an echo entry carries the echoed post with the org_* members.
     */
    private Map<String, Object> postJson(Call call, Post entry, Account viewer) {
        Post p = entry.type == 2 ? posts.get(entry.orgPostId) : entry;
        Account poster = accounts.get(entry.userId);
        Account author = accounts.get(p.userId);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("_id", entry.id);
        j.put("short_url", call.baseUrl + "/p/" + p.id);
        j.put("post_url", call.baseUrl + "/p/" + p.id);
        if (p.loc != null) {
            Map<String, Object> loc = new LinkedHashMap<>();
            loc.put("lat", p.loc[0]);
            loc.put("lng", p.loc[1]);
            j.put("loc", loc);
        }
        j.put("loc_str", p.locStr);
        j.put("created_on", age(entry.created));
        j.put("created_on_unformated", date(entry.created));
        j.put("last_update", date(p.updated));
        j.put("score", Long.toString(score(p)));
        j.put("hash_keywords", String.join(",", p.hashtags));
        j.put("description", p.description);
        j.put("user_id", poster.id);
        j.put("uid", poster.id);
        j.put("user_username", poster.username);
        j.put("user_fullname", poster.fullName);
        j.put("user_portrait", poster.portrait);
        j.put("channel_name", poster.channelName);
        j.put("channel_desc", poster.channelDesc);
        j.put("channel_hashtags", poster.channelHashtags);
        j.put("active_channel", poster.channel ? 1 : 0);
        j.put("channel_post", author.channel ? 1 : 0);
        j.put("responses_count", p.commentIds.size());
        j.put("likes_count", p.likes.size());
        j.put("echos_count", p.echoes.size());
        j.put("status", 1);
        j.put("post_type", entry.type);
        j.put("response_enabled", 1);
        j.put("hide_post", 0);
        j.put("live", 1);
        j.put("flag_status", viewer != null && p.flags.contains(viewer.id) ? 1 : 0);
        j.put("broadcast", 0);
        if (entry.type == 2) {
            j.put("org_uid", author.id);
            j.put("org_postid", p.id);
            j.put("org_created_on", age(p.created));
            j.put("org_created_on_unformated", date(p.created));
            j.put("org_user_username", author.username);
            j.put("org_user_fullname", author.fullName);
            j.put("org_user_portrait", author.portrait);
            j.put("org_channel_name", author.channelName);
            j.put("org_channel_desc", author.channelDesc);
            j.put("org_channel_hashtags", author.channelHashtags);
            j.put("org_active_channel", author.channel ? 1 : 0);
        }
        j.put("audio_file", p.audio);
        j.put("image_file", p.image);
        j.put("like_status", viewer != null && p.likes.containsKey(viewer.id) ? 1 : 0);
        j.put("echo_status", viewer != null && p.echoes.containsKey(viewer.id) ? 1 : 0);
        j.put("playlist_status", viewer != null && viewer.playlist.containsKey(p.id) ? 1 : 0);
        j.put("duration", p.duration);
        return j;
    }

    private Map<String, Object> commentJson(Comment c, Account viewer) {
        Account author = accounts.get(c.userId);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("_id", c.id);
        j.put("post_id", c.postId);
        j.put("audio_file", c.audio);
        j.put("response_text", c.text);
        j.put("approved_channel", 1);
        j.put("created_on_unformated", date(c.created));
        if (c.loc != null) {
            Map<String, Object> loc = new LinkedHashMap<>();
            loc.put("lat", c.loc[0]);
            loc.put("lng", c.loc[1]);
            j.put("loc", loc);
        }
        j.put("response_type", c.audio != null ? 1 : 2);
        j.put("user_id", author.id);
        j.put("user_username", author.username);
        j.put("user_fullname", author.fullName);
        j.put("active_channel", author.channel ? 1 : 0);
        j.put("user_portrait", author.portrait);
        j.put("created_on", age(c.created));
        j.put("last_update", date(c.created));
        j.put("status", 1);
        j.put("duration", Integer.toString(c.duration));
        j.put("likes_count", c.likes.size());
        j.put("likes_status", viewer != null && c.likes.containsKey(viewer.id) ? 1 : 0);
        j.put("flag_status", viewer != null && c.flags.contains(viewer.id) ? 1 : 0);
        return j;
    }

    private static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /**
     * How long ago, as shown: "now", "5m", "3h", "2d", then the date.
     */
    static String age(long millis) {
        long s = Math.max(0, (System.currentTimeMillis() - millis) / 1000);
        if (s < 60) {
            return "now";
        } else if (s < 3600) {
            return s / 60 + "m";
        } else if (s < 86400) {
            return s / 3600 + "h";
        } else if (s < 7 * 86400) {
            return s / 86400 + "d";
        }
        return new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * Facebook's friends list, for the Graph stand-in: every account that joined or connected with
     * Facebook is a friend of everyone.
     */
    synchronized Map<String, Object> facebookFriends() {
        // No access token is read here and each friend carries only an id, whereas Graph's friends
        // edge needs a valid token and lists only that user's friends who also use the app.
        List<Map<String, Object>> data = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.socialIds[FACEBOOK] != null) {
                Map<String, Object> friend = new LinkedHashMap<>();
                friend.put("id", a.socialIds[FACEBOOK]);
                data.add(friend);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", data);
        return answer;
    }

    /**
     * Graph's wall posts and invites (/me/feed, /me/apprequests) for the Facebook stand-in: a POST
     * keeps what it was handed under a new id for its access token and answers the id; a GET lists
     * what was kept for the token.
     */
    synchronized Map<String, Object> facebookEdge(String edge, Call call) {
        // Any token is accepted, and a missing one is kept under the text null; Graph refuses a
        // call without a valid access token.
        List<Map<String, Object>> kept = facebookKept.computeIfAbsent(edge + " " + call.param("access_token"), k -> new ArrayList<>());
        Map<String, Object> answer = new LinkedHashMap<>();
        if (call.method.equals("POST")) {
            Map<String, Object> item = new LinkedHashMap<>();
            // A bare sequence number becomes the id here, while Graph gives feed posts ids that
            // join the user's id and the post's own id with an underscore.
            item.put("id", nextId());
            for (Map.Entry<String, List<String>> p : call.params.entrySet()) {
                if (!p.getKey().equals("access_token")) {
                    item.put(p.getKey(), p.getValue().get(0));
                }
            }
            kept.add(item);
            answer.put("id", item.get("id"));
        } else {
            // A GET lists the kept items oldest first and with no paging member, whereas Graph
            // lists a feed newest first and pages it.
            answer.put("data", kept);
        }
        return answer;
    }
}
