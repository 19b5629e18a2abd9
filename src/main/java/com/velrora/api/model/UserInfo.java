/*
 * Holds one user's profile, channel, counter and notification-preference values as a Jackson-bound
 * bean. Each field is filled from the JSON key named in its annotation and is exposed through a
 * plain getter and setter. Identity rests on the id field alone: equals and hashCode both read
 * only it, so two instances with the same id compare equal whatever else differs. The class also
 * serves as a paging token through getNextId, which prefers index and falls back to id.
 * isThisUserChannel reads the activeChannel text as a yes/no flag.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.caltebex.network.beans.NextToken;
import com.caltebex.network.util.StringUtils;

/**
 * Unknown keys in the incoming JSON are skipped instead of failing the whole read, so the server
 * can send extra fields without breaking this bean; only the annotated keys below are bound.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo implements NextToken {

    /**
     * Bound from the JSON key _id rather than id. This is the only field that equals and hashCode
     * read, so it acts as the user's identity.
     */
    @JsonProperty("_id")
    private String id;

    @JsonProperty("username")
    private String username;

    @JsonProperty("email")
    private String email;

    /**
     * Numeric counters are primitives, so a key missing from the JSON leaves them at 0 rather than
     * null, and callers cannot tell an absent count from a real zero. This one is an int while the
     * other counters are long.
     */
    @JsonProperty("mentions_count")
    private int mentionsCount;
    @JsonProperty("active_score")
    private long activeScore;
    /**
     * Dates and times such as this one, lastActiveDate, channelCreatedOn, created_on and
     * last_login are stored as the raw strings from the JSON; no parsing or time-zone handling
     * happens in this class.
     */
    @JsonProperty("last_request")
    private String lastRequest;
    @JsonProperty("last_active_date")
    private String lastActiveDate;
    @JsonProperty("channel_name")
    private String channelName;
    @JsonProperty("channel_created_on")
    private String channelCreatedOn;

    @JsonProperty("channel_desc")
    private String channelDesc;
    /**
     * Kept as a single string exactly as received; no splitting into separate tags is done here.
     */
    @JsonProperty("channel_hashtags")
    private String channelHashTags;
    @JsonProperty("why_channel")
    private String whyChannel;
    /**
     * The request, active, featured and premium channel values are kept as raw text. Only
     * activeChannel is interpreted in this class, by isThisUserChannel, and the others pass
     * through unchanged.
     */
    @JsonProperty("request_channel")
    private String requestChannel;
    @JsonProperty("active_channel")
    private String activeChannel;
    @JsonProperty("featured_channel")
    private String featuredChannel;
    @JsonProperty("premium_channel")
    private String premiumChannel;
    @JsonProperty("moderate_comments")
    private String moderateComments;
    @JsonProperty("cover_image")
    private String coverImage;
    @JsonProperty("full_name")
    private String fullName;
    @JsonProperty("portrait")
    private String portrait;
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("last_name")
    private String lastName;
    @JsonProperty("live_post")
    private long livePost;
    @JsonProperty("facebook_id")
    private String facebookId;
    @JsonProperty("twitter_id")
    private String twitterId;

    @JsonProperty("bio")
    private  String bio;
    @JsonProperty("company")
    private  String company;
    /**
     * Bound from created_on although the Java name is createOn; the getter and setter follow the
     * Java name, so code must use getCreateOn and setCreateOn.
     */
    @JsonProperty("created_on")
    private  String createOn;
    @JsonProperty("last_login")
    private  String lastLogin;

    @JsonProperty("lang")
    private  String lang;
    @JsonProperty("email_lang")
    private  String emailLang;
    @JsonProperty("timezone")
    private  String timezone;
    /**
     * Follower, following, likes and posts counts are long, so values above the int range are held
     * without overflow.
     */
    @JsonProperty("followers_count")
    private long followersCount;
    @JsonProperty("following_count")
    private long followingCount;

    @JsonProperty("likes_count")
    private  long likesCount;
    /**
     * The following and follower status values are kept as plain ints, and this class gives no
     * meaning to their numbers; like the counters, they read as 0 when the key is absent.
     */
    @JsonProperty("following_status")
    private int followingStatus;
    @JsonProperty("follower_status")
    private int followerStatus;
    @JsonProperty("location")
    private  String location;
    /**
     * Kept as text and not read by any method here; unlike activeChannel it has no yes/no helper.
     */
    @JsonProperty("active")
    private  String active;

    @JsonProperty("posts_count")
    private long postsCount;
    @JsonProperty("website")
    private  String website;
    @JsonProperty("flag_status")
    private  int flagStatus;

    /**
     * Each notification preference below is a plain int copied from its JSON key without checks,
     * so any number the server sends is stored as is, and absent keys give 0.
     */
    @JsonProperty("notify_follow")
    private  int notifyFollow;
    @JsonProperty("notify_like")
    private  int notifyLike;
    @JsonProperty("notify_response")
    private  int notifyResponse;
    @JsonProperty("notify_echo")
    private  int notifyEcho;
    @JsonProperty("notify_tag")
    private  int notifyTag;
    @JsonProperty("notify_push_follow")
    private  int notifyPushFollow;
    @JsonProperty("notify_push_like")
    private  int notifyPushLike;
    @JsonProperty("notify_push_response")
    private  int notifyPushResponse;
    @JsonProperty("notify_push_echo")
    private  int notifyPushEcho;
    @JsonProperty("notify_push_tag")
    private  int notifyPushTag;
    @JsonProperty("notify_features_update")
    private  int notifyFeaturesUpdate;
    @JsonProperty("notify_campaigns")
    private int notifyCampaigns;
    @JsonProperty("notify_digests")
    private  int notifyDigests;

    /**
     * Bound from the JSON key index and read first by getNextId; when it is present and accepted,
     * it wins over id as the paging token.
     */
    @JsonProperty("index")
    private String index;

    public String getId() {
        return id;
    }

    /**
     * Changing id also changes equals and hashCode, so an instance should not be re-keyed while it
     * sits in a HashSet or serves as a HashMap key, or lookups will miss it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getMentionsCount() {
        return mentionsCount;
    }

    public void setMentionsCount(int mentionsCount) {
        this.mentionsCount = mentionsCount;
    }

    public long getActiveScore() {
        return activeScore;
    }

    public void setActiveScore(long activeScore) {
        this.activeScore = activeScore;
    }

    public String getLastRequest() {
        return lastRequest;
    }

    public void setLastRequest(String lastRequest) {
        this.lastRequest = lastRequest;
    }

    public String getLastActiveDate() {
        return lastActiveDate;
    }

    public void setLastActiveDate(String lastActiveDate) {
        this.lastActiveDate = lastActiveDate;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelCreatedOn() {
        return channelCreatedOn;
    }

    public void setChannelCreatedOn(String channelCreatedOn) {
        this.channelCreatedOn = channelCreatedOn;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    public String getChannelHashTags() {
        return channelHashTags;
    }

    public void setChannelHashTags(String channelHashTags) {
        this.channelHashTags = channelHashTags;
    }

    public String getWhyChannel() {
        return whyChannel;
    }

    public void setWhyChannel(String whyChannel) {
        this.whyChannel = whyChannel;
    }

    public String getRequestChannel() {
        return requestChannel;
    }

    public void setRequestChannel(String requestChannel) {
        this.requestChannel = requestChannel;
    }

    public String getActiveChannel() {
        return activeChannel;
    }

    /**
     * The value set here decides isThisUserChannel, which treats only a case-insensitive YES as
     * true.
     */
    public void setActiveChannel(String activeChannel) {
        this.activeChannel = activeChannel;
    }

    public String getFeaturedChannel() {
        return featuredChannel;
    }

    public void setFeaturedChannel(String featuredChannel) {
        this.featuredChannel = featuredChannel;
    }

    public String getPremiumChannel() {
        return premiumChannel;
    }

    public void setPremiumChannel(String premiumChannel) {
        this.premiumChannel = premiumChannel;
    }

    public String getModerateComments() {
        return moderateComments;
    }

    public void setModerateComments(String moderateComments) {
        this.moderateComments = moderateComments;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public long getLivePost() {
        return livePost;
    }

    public void setLivePost(long livePost) {
        this.livePost = livePost;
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

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCreateOn() {
        return createOn;
    }

    public void setCreateOn(String createOn) {
        this.createOn = createOn;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getEmailLang() {
        return emailLang;
    }

    public void setEmailLang(String emailLang) {
        this.emailLang = emailLang;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public long getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(long followersCount) {
        this.followersCount = followersCount;
    }

    public long getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(long followingCount) {
        this.followingCount = followingCount;
    }

    public long getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(long likesCount) {
        this.likesCount = likesCount;
    }

    public int getFollowingStatus() {
        return followingStatus;
    }

    public void setFollowingStatus(int followingStatus) {
        this.followingStatus = followingStatus;
    }

    public int getFollowerStatus() {
        return followerStatus;
    }

    public void setFollowerStatus(int followerStatus) {
        this.followerStatus = followerStatus;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public long getPostsCount() {
        return postsCount;
    }

    public void setPostsCount(long postsCount) {
        this.postsCount = postsCount;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int getFlagStatus() {
        return flagStatus;
    }

    public void setFlagStatus(int flagStatus) {
        this.flagStatus = flagStatus;
    }

    public int getNotifyFollow() {
        return notifyFollow;
    }

    public void setNotifyFollow(int notifyFollow) {
        this.notifyFollow = notifyFollow;
    }

    public int getNotifyLike() {
        return notifyLike;
    }

    public void setNotifyLike(int notifyLike) {
        this.notifyLike = notifyLike;
    }

    public int getNotifyResponse() {
        return notifyResponse;
    }

    public void setNotifyResponse(int notifyResponse) {
        this.notifyResponse = notifyResponse;
    }

    public int getNotifyEcho() {
        return notifyEcho;
    }

    public void setNotifyEcho(int notifyEcho) {
        this.notifyEcho = notifyEcho;
    }

    public int getNotifyTag() {
        return notifyTag;
    }

    public void setNotifyTag(int notifyTag) {
        this.notifyTag = notifyTag;
    }

    public int getNotifyPushFollow() {
        return notifyPushFollow;
    }

    public void setNotifyPushFollow(int notifyPushFollow) {
        this.notifyPushFollow = notifyPushFollow;
    }

    public int getNotifyPushLike() {
        return notifyPushLike;
    }

    public void setNotifyPushLike(int notifyPushLike) {
        this.notifyPushLike = notifyPushLike;
    }

    public int getNotifyPushResponse() {
        return notifyPushResponse;
    }

    public void setNotifyPushResponse(int notifyPushResponse) {
        this.notifyPushResponse = notifyPushResponse;
    }

    public int getNotifyPushEcho() {
        return notifyPushEcho;
    }

    public void setNotifyPushEcho(int notifyPushEcho) {
        this.notifyPushEcho = notifyPushEcho;
    }

    public int getNotifyPushTag() {
        return notifyPushTag;
    }

    public void setNotifyPushTag(int notifyPushTag) {
        this.notifyPushTag = notifyPushTag;
    }

    public int getNotifyFeaturesUpdate() {
        return notifyFeaturesUpdate;
    }

    public void setNotifyFeaturesUpdate(int notifyFeaturesUpdate) {
        this.notifyFeaturesUpdate = notifyFeaturesUpdate;
    }

    public int getNotifyCampaigns() {
        return notifyCampaigns;
    }

    public void setNotifyCampaigns(int notifyCampaigns) {
        this.notifyCampaigns = notifyCampaigns;
    }

    public int getNotifyDigests() {
        return notifyDigests;
    }

    public void setNotifyDigests(int notifyDigests) {
        this.notifyDigests = notifyDigests;
    }

    public String getIndex() {
        return index;
    }

    /**
     * Setting index to a usable value switches getNextId from id to this value.
     */
    public void setIndex(String index) {
        this.index = index;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of every field with index first. String fields are wrapped in
        // single quotes, and null ones print as the text null. For example, an instance with only
        // id set to u1 starts UserInfo{index='null', id='u1', while numbers print bare, as in
        // mentionsCount=0.
        return "UserInfo{" +
                "index='" + index + '\'' +
                ", id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", mentionsCount=" + mentionsCount +
                ", activeScore=" + activeScore +
                ", lastRequest='" + lastRequest + '\'' +
                ", lastActiveDate='" + lastActiveDate + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelCreatedOn='" + channelCreatedOn + '\'' +
                ", channelDesc='" + channelDesc + '\'' +
                ", channelHashTags='" + channelHashTags + '\'' +
                ", whyChannel='" + whyChannel + '\'' +
                ", requestChannel='" + requestChannel + '\'' +
                ", activeChannel='" + activeChannel + '\'' +
                ", featuredChannel='" + featuredChannel + '\'' +
                ", premiumChannel='" + premiumChannel + '\'' +
                ", moderateComments='" + moderateComments + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", fullName='" + fullName + '\'' +
                ", portrait='" + portrait + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", livePost=" + livePost +
                ", facebookId='" + facebookId + '\'' +
                ", twitterId='" + twitterId + '\'' +
                ", bio='" + bio + '\'' +
                ", company='" + company + '\'' +
                ", createOn='" + createOn + '\'' +
                ", lastLogin='" + lastLogin + '\'' +
                ", lang='" + lang + '\'' +
                ", emailLang='" + emailLang + '\'' +
                ", timezone='" + timezone + '\'' +
                ", followersCount=" + followersCount +
                ", followingCount=" + followingCount +
                ", likesCount=" + likesCount +
                ", followingStatus=" + followingStatus +
                ", followerStatus=" + followerStatus +
                ", location='" + location + '\'' +
                ", active='" + active + '\'' +
                ", postsCount=" + postsCount +
                ", website='" + website + '\'' +
                ", flagStatus=" + flagStatus +
                ", notifyFollow=" + notifyFollow +
                ", notifyLike=" + notifyLike +
                ", notifyResponse=" + notifyResponse +
                ", notifyEcho=" + notifyEcho +
                ", notifyTag=" + notifyTag +
                ", notifyPushFollow=" + notifyPushFollow +
                ", notifyPushLike=" + notifyPushLike +
                ", notifyPushResponse=" + notifyPushResponse +
                ", notifyPushEcho=" + notifyPushEcho +
                ", notifyPushTag=" + notifyPushTag +
                ", notifyFeaturesUpdate=" + notifyFeaturesUpdate +
                ", notifyCampaigns=" + notifyCampaigns +
                ", notifyDigests=" + notifyDigests +
                '}';
    }

    /**
     * This is the token used for the next page request. It returns index unless
     * StringUtils.isBlankOrNullStringHardCoded rejects it, and in that case returns id. If both
     * are unusable, the result is whatever id holds, possibly null.
     */
    @Override
    public String getNextId() {
        // Reads through the getters rather than the fields, so a subclass that overrides getIndex
        // or getId changes the token too.
        return StringUtils.isBlankOrNullStringHardCoded(getIndex()) ? getId() : getIndex();
    }

    @Override
    public boolean equals(Object o) {
        // A same-reference comparison returns true before any field is read.
        if (this == o) return true;
        // instanceof also rejects null, and it lets a subclass instance compare equal to a
        // UserInfo with the same id.
        if (!(o instanceof UserInfo)) return false;

        UserInfo userInfo = (UserInfo) o;

        // Only id is compared. Two users with id u1 are equal even if every other field differs,
        // and two instances whose id is null are also equal to each other.
        return id != null ? id.equals(userInfo.id) : userInfo.id == null;

    }

    public boolean isThisUserChannel() {
        // Uses the YES literal as the receiver, so a null activeChannel returns false instead of
        // throwing. YES, yes and Yes give true, while values such as Y or true give false.
        return "YES".equalsIgnoreCase(getActiveChannel());
    }

    @Override
    public int hashCode() {
        // Mirrors equals by hashing only id, with 0 for a null id, so equal instances always share
        // a hash code.
        return id != null ? id.hashCode() : 0;
    }
}
