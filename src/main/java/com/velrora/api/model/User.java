/*
 * Carries the signed-in user's account fields. Jackson binds them from the sign-in style replies
 * and skips unknown keys, and the object can also be built or changed through the setters so it
 * can be kept and restored outside a reply. Every getter just returns its field, and
 * isEmailVerified is the only derived value. The flags is_channel, is_premium and verified_email
 * arrive as ints rather than booleans. A key missing from the reply leaves its int or long field
 * at 0 and its String field at null.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.caltebex.network.beans.SowtJsonBaseBean;

/**
 * The signed-in user as the sign-in, social sign-in and registration calls return it, with the access
 * token every other call sends. UserPrefUtil stores and reads these members.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class User extends SowtJsonBaseBean {

    @JsonProperty("_id")
    private String id;
    /**
     * Stays null if the reply has no "access_token" key. setAccessToken lets a kept token be put
     * back without a new reply.
     */
    @JsonProperty("access_token")
    private String accessToken;
    @JsonProperty("username")
    private String username;
    @JsonProperty("full_name")
    private String fullName;
    @JsonProperty("email")
    private String email;
    @JsonProperty("facebook_id")
    private String facebookId;
    @JsonProperty("twitter_id")
    private String twitterId;
    @JsonProperty("google_id")
    private String googleId;
    /**
     * 1 when the user's channel is active.
     */
    @JsonProperty("is_channel")
    private int isChannel;
    /**
     * Read as a raw int; unlike verified_email, no helper turns it into a boolean.
     */
    @JsonProperty("is_premium")
    private int isPremium;
    /**
     * Longest recording allowed for a post and for a comment, in seconds.
     */
    @JsonProperty("seconds")
    private int seconds;
    @JsonProperty("comment_seconds")
    private int commentSeconds;
    /**
     * Held as the long that was received; this class applies no unit or time zone to it.
     */
    @JsonProperty("last_login")
    private long lastLogin;
    @JsonProperty("login_via")
    private String loginVia;
    @JsonProperty("verified_email")
    private int verifiedEmail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public int getIsChannel() {
        return isChannel;
    }

    public void setIsChannel(int isChannel) {
        this.isChannel = isChannel;
    }

    public int getIsPremium() {
        return isPremium;
    }

    public void setIsPremium(int isPremium) {
        this.isPremium = isPremium;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getCommentSeconds() {
        return commentSeconds;
    }

    public void setCommentSeconds(int commentSeconds) {
        this.commentSeconds = commentSeconds;
    }

    public long getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(long lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getLoginVia() {
        return loginVia;
    }

    public void setLoginVia(String loginVia) {
        this.loginVia = loginVia;
    }

    public int getVerifiedEmail() {
        return verifiedEmail;
    }

    /**
     * Setting this to 1 is the only way isEmailVerified turns true.
     */
    public void setVerifiedEmail(int verifiedEmail) {
        this.verifiedEmail = verifiedEmail;
    }

    /**
     * True only for exactly 1.
     */
    public boolean isEmailVerified() {
        // Compares the raw int, so 0, 2, or a missing "verified_email" key (which leaves the field
        // at 0) all give false.
        return getVerifiedEmail() == 1;
    }
}
