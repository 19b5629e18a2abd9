/*
 * Handles account-level actions: a local logout that clears social, user and push preferences and
 * cancels notifications, a Facebook friend-permission check, and helpers that decide who owns a
 * post and build its share text. getPostUserId feeds isThisPostForLoggedInUser, so an echoed post
 * is credited to its original author.
 */
package app.velrora.com.util;

import android.app.NotificationManager;
import android.content.Context;

import app.velrora.com.gcm.PushDataUtil;

import com.caltebex.network.util.StringUtils;
import com.velrora.api.model.Post;
import com.velrora.api.pref.UserPrefUtil;
import com.sromku.simple.fb.SimpleFacebook;

import java.util.List;

public class Util {

    public static void logout(Context context) {

        // Clears local social, user and push data, then cancels all notifications. Service
        // sign-outs are not done here; SocialUtil.disconnectAllSocial handles those.
        SocialUtil.clear(context);
        UserPrefUtil.clear(context);
        PushDataUtil.clear(context);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

    }

    /**
     * return false if permission not granted
     * 
     * @param simpleFacebook
     * @return whether the friend list permission is granted
     */
    public static boolean isUserFriendPermissionGranted(
            SimpleFacebook simpleFacebook) {
        // Starts false and stays false when the library reports no permission list, so a null list
        // counts as not granted.
        boolean granted = false;
        List<String> grantedPermissions = simpleFacebook
                .getGrantedPermissions();

        if (grantedPermissions != null) {
            granted = grantedPermissions
                    .contains("user_friends");
        }

        return granted;
    }

    public static String getPostUserId(Post post) {
        // An echoed post reports the original poster's id from getOrgId; any other post reports
        // its own user id.
        return post.isEchoed() ? post.getOrgId() : post.getUserId();
    }

    public static boolean isThisPostForLoggedInUser(Context context, Post post) {

        if (post == null) {
            return false;
        }

        // Compares the stored user's id with the owner from getPostUserId; a null post returns
        // false before the stored user is read.
        return UserPrefUtil.getUser(context).getId()
                .equals(getPostUserId(post));
    }

    public static String getShareText(Post post) {
        if (post == null) {
            return null;
        }

        // A description that isBlankOrNullStringHardCoded rejects becomes an empty prefix; the
        // fixed hashtag text and the post's short URL always follow.
        return new StringBuilder(StringUtils
                .isBlankOrNullStringHardCoded(post.getDescription()) ? ""
                : post.getDescription())
                .append(" #GetHeard @ExampleApp ").append(post.getShortUrl())
                .toString();
    }

}
