/*
 * Builds the friends URL from the session's token and fetches it with an HTTP GET. It then reads
 * the id of each entry in the response's data array, in the order given.
 */
package app.velrora.com.spice.friendslist;

import com.facebook.Session;
import com.velrora.api.common.HttpUtil;
import com.velrora.api.robospice.SowtRequest;
import com.velrora.api.util.IOUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The Facebook ids of the signed-in Facebook user's friends, from Facebook's Graph API. The system
 * property velrora.facebook.graph points it at another Graph server.
 */
public class FacebookFriendsListRequest extends SowtRequest<List<String>> {

    private final Session session;

    public FacebookFriendsListRequest(Session session) {
        super(List.class);
        this.session = session;
    }

    @Override
    public List<String> loadDataFromNetwork() throws Exception {
        // The token is URL-encoded so characters such as '+' or '/' reach the server intact;
        // getAccessToken must return a token, since encoding null throws.
        String url = System.getProperty("velrora.facebook.graph", "https://graph.facebook.com")
                + "/me/friends?access_token=" + URLEncoder.encode(session.getAccessToken(), "UTF-8");
        // A body that is not JSON, or has no data array, throws JSONException, and the request
        // fails.
        JSONArray friends = new JSONObject(IOUtils.convertInputStreamToString(HttpUtil.executeGet(url))).getJSONArray("data");
        // Sized to the entry count, so the list does not need to grow while filling.
        List<String> ids = new ArrayList<String>(friends.length());
        for (int i = 0; i < friends.length(); i++) {
            ids.add(friends.getJSONObject(i).getString("id"));
        }
        return ids;
    }
}
