/*
 * Plain stand-in for Twitter's API (part of StandInServer), answering the calls twitter4j 4.0.2 makes
 * when pointed at it through its ConfigurationBuilder:
 *   setOAuthRequestTokenURL(base + "/twitter/oauth/request_token"),
 *   setOAuthAuthorizationURL(base + "/twitter/oauth/authorize"),
 *   setOAuthAccessTokenURL(base + "/twitter/oauth/access_token"),
 *   setRestBaseURL(base + "/twitter/1.1/").
 * The authorize page signs in the user named by its optional "screen_name" parameter (default
 * "tweeter") and sends the browser on to the request token's callback with the verifier. Every user
 * who has signed in here follows every other one. Signatures are not checked.
 */
package standin;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TwitterApi {

    private static final Pattern OAUTH_PARAM = Pattern.compile("(oauth_[a-z_]+)=\"([^\"]*)\"");
    private static final int IDS_PAGE = 5000;

    static class TwitterUser {
        long id;
        String screenName;
        long created = System.currentTimeMillis();
        final List<Map<String, Object>> tweets = new ArrayList<>();
    }

    static class Token {
        String secret;
        String callback;
        String verifier;
        TwitterUser user;
    }

    private long sequence = 1000;
    private final LinkedHashMap<String, TwitterUser> users = new LinkedHashMap<>();
    private final Map<String, Token> requestTokens = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();

    synchronized Reply handle(Call call) throws IOException {
        Map<String, String> oauth = oauthParams(call);
        switch (call.path.substring("/twitter".length())) {
            case "/oauth/request_token": {
                Token t = new Token();
                t.secret = random();
                t.callback = oauth.get("oauth_callback");
                String token = random();
                requestTokens.put(token, t);
                return form("oauth_token", token, "oauth_token_secret", t.secret, "oauth_callback_confirmed", "true");
            }
            case "/oauth/authorize": {
                String token = call.param("oauth_token");
                Token t = token == null ? null : requestTokens.get(token);
                if (t == null) {
                    return Reply.status(401, "Invalid request token");
                }
                t.user = user(call.param("screen_name") != null ? call.param("screen_name") : "tweeter");
                t.verifier = random();
                return Reply.redirect(t.callback + (t.callback.contains("?") ? "&" : "?") + "oauth_token=" + token
                        + "&oauth_verifier=" + t.verifier);
            }
            case "/oauth/access_token": {
                Token t = requestTokens.get(oauth.get("oauth_token"));
                if (t == null || t.user == null || !t.verifier.equals(oauth.get("oauth_verifier"))) {
                    return Reply.status(401, "Invalid request token or verifier");
                }
                requestTokens.remove(oauth.get("oauth_token"));
                Token access = new Token();
                access.secret = random();
                access.user = t.user;
                String token = t.user.id + "-" + random();
                accessTokens.put(token, access);
                return form("oauth_token", token, "oauth_token_secret", access.secret, "user_id", Long.toString(t.user.id),
                        "screen_name", t.user.screenName);
            }
            default:
                break;
        }
        Token access = accessTokens.get(oauth.get("oauth_token"));
        if (access == null) {
            return error(401, 89, "Invalid or expired token.");
        }
        TwitterUser me = access.user;
        String rest = call.path.startsWith("/twitter/1.1/") ? call.path.substring("/twitter/1.1".length()) : "";
        switch (rest) {
            case "/account/verify_credentials.json":
                return Reply.json(userJson(me));
            case "/followers/ids.json": {
                List<Long> ids = new ArrayList<>();
                for (TwitterUser u : users.values()) {
                    if (u != me) {
                        ids.add(u.id);
                    }
                }
                Collections.reverse(ids);
                long cursor = call.param("cursor") == null ? -1 : Long.parseLong(call.param("cursor"));
                // The cursor is just an index into the reversed id list, and "count" is never
                // read, so a page always holds up to 5000 ids. Twitter's cursors are opaque
                // values, and it honours a smaller count.
                int from = cursor <= 0 ? 0 : (int) Math.min(cursor, ids.size());
                int to = Math.min(from + IDS_PAGE, ids.size());
                Map<String, Object> page = new LinkedHashMap<>();
                page.put("ids", ids.subList(from, to));
                page.put("next_cursor", to < ids.size() ? to : 0);
                page.put("next_cursor_str", Integer.toString(to < ids.size() ? to : 0));
                page.put("previous_cursor", from == 0 ? 0 : -from);
                page.put("previous_cursor_str", Integer.toString(from == 0 ? 0 : -from));
                return Reply.json(page);
            }
            case "/statuses/update.json": {
                // No length limit is applied to the status text, whereas Twitter rejects a tweet
                // over its character limit.
                String text = call.param("status");
                if (text == null) {
                    return error(403, 170, "Missing required parameter: status.");
                }
                for (Map<String, Object> tweet : me.tweets) {
                    if (text.equals(tweet.get("text"))) {
                        return error(403, 187, "Status is a duplicate.");
                    }
                }
                long id = ++sequence;
                Map<String, Object> tweet = new LinkedHashMap<>();
                tweet.put("id", id);
                tweet.put("id_str", Long.toString(id));
                tweet.put("created_at", twitterDate(System.currentTimeMillis()));
                tweet.put("text", text);
                tweet.put("source", "web");
                me.tweets.add(tweet);
                Map<String, Object> answer = new LinkedHashMap<>(tweet);
                answer.put("user", userJson(me));
                return Reply.json(answer);
            }
            default:
                return error(404, 34, "Sorry, that page does not exist.");
        }
    }

    private TwitterUser user(String screenName) {
        TwitterUser u = users.get(screenName.toLowerCase(Locale.ROOT));
        if (u == null) {
            u = new TwitterUser();
            u.id = ++sequence;
            u.screenName = screenName;
            users.put(screenName.toLowerCase(Locale.ROOT), u);
        }
        return u;
    }

    private Map<String, Object> userJson(TwitterUser u) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", u.id);
        j.put("id_str", Long.toString(u.id));
        j.put("name", u.screenName);
        j.put("screen_name", u.screenName);
        j.put("location", "");
        j.put("description", "");
        j.put("followers_count", users.size() - 1);
        j.put("friends_count", users.size() - 1);
        j.put("statuses_count", u.tweets.size());
        j.put("created_at", twitterDate(u.created));
        // Profile image URLs are empty strings here, where Twitter gives links to real images.
        j.put("profile_image_url", "");
        j.put("profile_image_url_https", "");
        return j;
    }

    /**
     * The oauth_* parameters of the Authorization header (twitter4j sends them there), or of the request.
     */
    private static Map<String, String> oauthParams(Call call) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, List<String>> e : call.params.entrySet()) {
            if (e.getKey().startsWith("oauth_") && !e.getValue().isEmpty()) {
                params.put(e.getKey(), e.getValue().get(0));
            }
        }
        if (call.authorization != null) {
            Matcher m = OAUTH_PARAM.matcher(call.authorization);
            while (m.find()) {
                params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static Reply form(String... pairs) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            s.append(s.length() == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        return Reply.text(200, "application/x-www-form-urlencoded", s.toString());
    }

    private static Reply error(int code, int twitterCode, String message) throws IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", twitterCode);
        error.put("message", message);
        Reply r = Reply.json(Collections.singletonMap("errors", Collections.singletonList(error)));
        r.code = code;
        return r;
    }

    private static String twitterDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
