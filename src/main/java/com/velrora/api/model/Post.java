/*
 * Holds one post bound by Jackson from a JSON object: the post's own data, its author and channel,
 * counters, a set of integer flags, and a parallel set of "org_" fields that describe another
 * user's post. Most members are plain accessors. The behaviour sits at the end, where the
 * NextToken and PlayableEntry methods map these fields onto a shared shape. getNextId hands back
 * the post id, which TimeLine reads from its last post to continue a list, and getImageUrl picks
 * one of two portrait fields depending on isEchoed; equality and hashing depend only on the id.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.caltebex.network.beans.NextToken;
import com.velrora.api.model.desrializer.LocationDeserializer;

/**
 * Unknown JSON keys are skipped instead of failing the bind, so a response carrying extra keys
 * still parses, and any key not listed below is dropped without notice.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class Post implements NextToken, PlayableEntry {

  /**
   * The postType value that marks a post as echoed; isEchoed compares against it, and getImageUrl
   * uses that test to pick which portrait to return.
   */
  private static final int ECHOED_POST_TYPE = 2;
  @JsonProperty("_id")
  private String id;
  @JsonProperty("short_url")
  private String shortUrl;
  @JsonProperty("post_url")
  private String postUrl;
  /**
   * The "loc" value goes through LocationDeserializer instead of Jackson's default binding into
   * Location, so any change to its JSON shape has to be handled in that deserializer.
   */
  @JsonProperty("loc")
  @JsonDeserialize(using = LocationDeserializer.class)
  private Location location;
  @JsonProperty("loc_str")
  private String locationText;
  /**
   * Both creation times are kept as the strings received; nothing in this class parses or compares
   * them, so sorting or formatting has to happen in the caller.
   */
  @JsonProperty("created_on")
  private String createOn;
  @JsonProperty("created_on_unformated")
  private String createOnUnFormated;
  @JsonProperty("last_update")
  private String lastUpdate;
  /**
   * The score is stored as a string, not a number, so any numeric use needs explicit parsing by
   * whoever reads it.
   */
  @JsonProperty("score")
  private String score;
  @JsonProperty("hash_keywords")
  private String hashKeywords;
  @JsonProperty("description")
  private String description;
  @JsonProperty("user_id")
  private String userId;
  @JsonProperty("uid")
  private String uid;
  @JsonProperty("user_username")
  private String userUsername;
  @JsonProperty("user_fullname")
  private String userFullName;
  @JsonProperty("user_portrait")
  private String userPortrait;
  @JsonProperty("channel_name")
  private String channelName;
  @JsonProperty("channel_desc")
  private String channelDescription;
  @JsonProperty("channel_hashtags")
  private String channelHashtags;
  /**
   * The counts and flags from here on are primitive ints, so a key missing from the JSON leaves
   * the field at 0 rather than null, and a reader cannot tell an absent value from an explicit
   * zero.
   */
  @JsonProperty("active_channel")
  private int activeChannel;
  @JsonProperty("channel_post")
  private int channelPost;
  @JsonProperty("responses_count")
  private int responseCount;
  @JsonProperty("likes_count")
  private int likesCount;
  @JsonProperty("echos_count")
  private int echosCount;
  @JsonProperty("status")
  private int status;
  /**
   * postType is the only one of these ints the class itself interprets, through isEchoed; the rest
   * are stored and returned unchanged.
   */
  @JsonProperty("post_type")
  private int postType;
  @JsonProperty("response_enabled")
  private int responseEnabled;
  @JsonProperty("hide_post")
  private int hidePost;
  @JsonProperty("live")
  private int live;
  @JsonProperty("flag_status")
  private int flagStatus;
  @JsonProperty("broadcast")
  private int broadCast;
  /**
   * These org_ fields parallel the author and channel fields above under their own keys; among
   * them only orgUserPortrait is read inside this class, by getImageUrl when the post is echoed.
   */
  @JsonProperty("org_uid")
  private String orgId;
  @JsonProperty("org_postid")
  private String orgPostId;
  @JsonProperty("org_created_on")
  private String orgCreateOn;
  @JsonProperty("org_created_on_unformated")
  private String orgCreateOnUnformated;
  @JsonProperty("org_user_username")
  private String orgUserUserName;
  @JsonProperty("org_user_fullname")
  private String orgUserFullName;
  @JsonProperty("org_user_portrait")
  private String orgUserPortrait;
  @JsonProperty("org_channel_name")
  private String orgChannelName;
  @JsonProperty("org_channel_desc")
  private String orgChannelDescription;
  @JsonProperty("org_channel_hashtags")
  private String orgChannelHashTags;
  @JsonProperty("org_active_channel")
  private int orgActiveChannel;
  /**
   * audioFile is also returned by getAudioUrl and imageFile by getNotificationImage, so renaming
   * either JSON key changes both the plain getter and the interface view.
   */
  @JsonProperty("audio_file")
  private String audioFile;
  @JsonProperty("image_file")
  private String imageFile;
  @JsonProperty("like_status")
  private int likeStatus;
  @JsonProperty("echo_status")
  private int echoStatus;
  @JsonProperty("playlist_status")
  private int playlistStatus;
  @JsonProperty("duration")
  private int duration;

  public String getUserUsername() {
    return userUsername;
  }

  public void setUserUsername(final String userUsername) {
    this.userUsername = userUsername;
  }

  /**
   * getId serves as both the bean getter and an interface method, and getNextId delegates to it.
   */
  @Override
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getShortUrl() {
    return shortUrl;
  }

  public void setShortUrl(String shortUrl) {
    this.shortUrl = shortUrl;
  }

  public String getPostUrl() {
    return postUrl;
  }

  public void setPostUrl(String postUrl) {
    this.postUrl = postUrl;
  }

  public Location getLocation() {
    return location;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public String getLocationText() {
    return locationText;
  }

  public void setLocationText(String locationText) {
    this.locationText = locationText;
  }

  public String getCreateOn() {
    return createOn;
  }

  public void setCreateOn(String createOn) {
    this.createOn = createOn;
  }

  public String getCreateOnUnFormated() {
    return createOnUnFormated;
  }

  public void setCreateOnUnFormated(String createOnUnFormated) {
    this.createOnUnFormated = createOnUnFormated;
  }

  public String getLastUpdate() {
    return lastUpdate;
  }

  public void setLastUpdate(String lastUpdate) {
    this.lastUpdate = lastUpdate;
  }

  public String getScore() {
    return score;
  }

  public void setScore(String score) {
    this.score = score;
  }

  public String getHashKeywords() {
    return hashKeywords;
  }

  public void setHashKeywords(String hashKeywords) {
    this.hashKeywords = hashKeywords;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getUserFullName() {
    return userFullName;
  }

  public void setUserFullName(String userFullName) {
    this.userFullName = userFullName;
  }

  public String getUserPortrait() {
    return userPortrait;
  }

  public void setUserPortrait(String userPortrait) {
    this.userPortrait = userPortrait;
  }

  public String getChannelName() {
    return channelName;
  }

  public void setChannelName(String channelName) {
    this.channelName = channelName;
  }

  public String getChannelDescription() {
    return channelDescription;
  }

  public void setChannelDescription(String channelDescription) {
    this.channelDescription = channelDescription;
  }

  public String getChannelHashtags() {
    return channelHashtags;
  }

  public void setChannelHashtags(String channelHashtags) {
    this.channelHashtags = channelHashtags;
  }

  public int getActiveChannel() {
    return activeChannel;
  }

  public void setActiveChannel(int activeChannel) {
    this.activeChannel = activeChannel;
  }

  public int getChannelPost() {
    return channelPost;
  }

  public void setChannelPost(int channelPost) {
    this.channelPost = channelPost;
  }

  public int getResponseCount() {
    return responseCount;
  }

  public void setResponseCount(int responseCount) {
    this.responseCount = responseCount;
  }

  public int getLikesCount() {
    return likesCount;
  }

  public void setLikesCount(int likesCount) {
    this.likesCount = likesCount;
  }

  public int getEchosCount() {
    return echosCount;
  }

  public void setEchosCount(int echosCount) {
    this.echosCount = echosCount;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getPostType() {
    return postType;
  }

  public void setPostType(int postType) {
    this.postType = postType;
  }

  public int getResponseEnabled() {
    return responseEnabled;
  }

  public void setResponseEnabled(int responseEnabled) {
    this.responseEnabled = responseEnabled;
  }

  public int getHidePost() {
    return hidePost;
  }

  public void setHidePost(int hidePost) {
    this.hidePost = hidePost;
  }

  public int getLive() {
    return live;
  }

  public void setLive(int live) {
    this.live = live;
  }

  public int getFlagStatus() {
    return flagStatus;
  }

  public void setFlagStatus(int flagStatus) {
    this.flagStatus = flagStatus;
  }

  public int getBroadCast() {
    return broadCast;
  }

  public void setBroadCast(int broadCast) {
    this.broadCast = broadCast;
  }

  public String getOrgId() {
    return orgId;
  }

  public void setOrgId(String orgId) {
    this.orgId = orgId;
  }

  public String getOrgPostId() {
    return orgPostId;
  }

  public void setOrgPostId(String orgPostId) {
    this.orgPostId = orgPostId;
  }

  public String getOrgCreateOn() {
    return orgCreateOn;
  }

  public void setOrgCreateOn(String orgCreateOn) {
    this.orgCreateOn = orgCreateOn;
  }

  public String getOrgCreateOnUnformated() {
    return orgCreateOnUnformated;
  }

  public void setOrgCreateOnUnformated(String orgCreateOnUnformated) {
    this.orgCreateOnUnformated = orgCreateOnUnformated;
  }

  public String getOrgUserUserName() {
    return orgUserUserName;
  }

  public void setOrgUserUserName(String orgUserUserName) {
    this.orgUserUserName = orgUserUserName;
  }

  public String getOrgUserFullName() {
    return orgUserFullName;
  }

  public void setOrgUserFullName(String orgUserFullName) {
    this.orgUserFullName = orgUserFullName;
  }

  public String getOrgUserPortrait() {
    return orgUserPortrait;
  }

  public void setOrgUserPortrait(String orgUserPortrait) {
    this.orgUserPortrait = orgUserPortrait;
  }

  public String getOrgChannelName() {
    return orgChannelName;
  }

  public void setOrgChannelName(String orgChannelName) {
    this.orgChannelName = orgChannelName;
  }

  public String getOrgChannelDescription() {
    return orgChannelDescription;
  }

  public void setOrgChannelDescription(String orgChannelDescription) {
    this.orgChannelDescription = orgChannelDescription;
  }

  public String getOrgChannelHashTags() {
    return orgChannelHashTags;
  }

  public void setOrgChannelHashTags(String orgChannelHashTags) {
    this.orgChannelHashTags = orgChannelHashTags;
  }

  public int getOrgActiveChannel() {
    return orgActiveChannel;
  }

  public void setOrgActiveChannel(int orgActiveChannel) {
    this.orgActiveChannel = orgActiveChannel;
  }

  public String getAudioFile() {
    return audioFile;
  }

  public void setAudioFile(String audioFile) {
    this.audioFile = audioFile;
  }

  public String getImageFile() {
    return imageFile;
  }

  public void setImageFile(String imageFile) {
    this.imageFile = imageFile;
  }

  public int getLikeStatus() {
    return likeStatus;
  }

  public void setLikeStatus(int likeStatus) {
    this.likeStatus = likeStatus;
  }

  public int getEchoStatus() {
    return echoStatus;
  }

  public void setEchoStatus(int echoStatus) {
    this.echoStatus = echoStatus;
  }

  public int getPlaylistStatus() {
    return playlistStatus;
  }

  public void setPlaylistStatus(int playlistStatus) {
    this.playlistStatus = playlistStatus;
  }

  public int getDuration() {
    return duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  /**
   * Builds a debug string listing every field in declaration order, with Location printed through
   * its own toString; the trailing super.toString() is Object's, which adds the class name and
   * identity hash code.
   */
  @Override
  public String toString() {
    return "Post{" +
           "id='" + id + '\'' +
           ", shortUrl='" + shortUrl + '\'' +
           ", postUrl='" + postUrl + '\'' +
           ", location='" + location + '\'' +
           ", locationText='" + locationText + '\'' +
           ", createOn='" + createOn + '\'' +
           ", createOnUnFormated='" + createOnUnFormated + '\'' +
           ", lastUpdate='" + lastUpdate + '\'' +
           ", score='" + score + '\'' +
           ", hashKeywords='" + hashKeywords + '\'' +
           ", description='" + description + '\'' +
           ", userId='" + userId + '\'' +
           ", uid='" + uid + '\'' +
           ", userUsername='" + userUsername + '\'' +
           ", userFullName='" + userFullName + '\'' +
           ", userPortrait='" + userPortrait + '\'' +
           ", channelName='" + channelName + '\'' +
           ", channelDescription='" + channelDescription + '\'' +
           ", channelHashtags='" + channelHashtags + '\'' +
           ", activeChannel=" + activeChannel +
           ", channelPost=" + channelPost +
           ", responseCount=" + responseCount +
           ", likesCount=" + likesCount +
           ", echosCount=" + echosCount +
           ", status=" + status +
           ", postType=" + postType +
           ", responseEnabled=" + responseEnabled +
           ", hidePost=" + hidePost +
           ", live=" + live +
           ", flagStatus=" + flagStatus +
           ", broadCast=" + broadCast +
           ", orgId='" + orgId + '\'' +
           ", orgPostId='" + orgPostId + '\'' +
           ", orgCreateOn='" + orgCreateOn + '\'' +
           ", orgCreateOnUnformated='" + orgCreateOnUnformated + '\'' +
           ", orgUserUserName='" + orgUserUserName + '\'' +
           ", orgUserFullName='" + orgUserFullName + '\'' +
           ", orgUserPortrait='" + orgUserPortrait + '\'' +
           ", orgChannelName='" + orgChannelName + '\'' +
           ", orgChannelDescription='" + orgChannelDescription + '\'' +
           ", orgChannelHashTags='" + orgChannelHashTags + '\'' +
           ", orgActiveChannel=" + orgActiveChannel +
           ", audioFile='" + audioFile + '\'' +
           ", imageFile='" + imageFile + '\'' +
           ", likeStatus=" + likeStatus +
           ", echoStatus=" + echoStatus +
           ", playlistStatus=" + playlistStatus +
           ", duration=" + duration +
           "} " + super.toString()
      ;
  }

  /**
   * Two posts are equal when their ids are equal, whatever their other fields hold; two posts that
   * both have a null id also count as equal, and a non-Post argument, including null, gives false.
   */
  @Override
  public boolean equals(final Object o) {
    // Tracing the expression: with id "42" on both sides, !equals gives false and the outer
    // negation gives true; with "42" and "43" the result is false; with a null id here and "42"
    // there, the null branch yields true and the outer negation turns it to false.
    return this == o || o instanceof Post && !(id != null ? !id.equals(((Post) o).id) : ((Post) o).id != null);

  }

  /**
   * Hashes only the id, matching equals, with a null id hashing to 0, so hash-based collections
   * match posts purely by id, and changing the id after insertion leaves the entry under its old
   * hash.
   */
  @Override
  public int hashCode() {
    return id != null ? id.hashCode() : 0;
  }

  /**
   * The paging cursor is just the post id; TimeLine.getNextId returns this value from the last
   * post in its list.
   */
  @Override
  public String getNextId() {
    return getId();
  }

  /**
   * The displayed text is the description field as bound, with no trimming or fallback.
   */
  @Override
  public String getDisplayedText() {
    return getDescription();
  }

  /**
   * Returns the org user's portrait for echoed posts and the post's own user's portrait otherwise.
   */
  @Override
  public String getImageUrl() {
    // For example, postType 2 returns orgUserPortrait, while postType 0 or 1 returns userPortrait
    // even if orgUserPortrait is filled.
    return isEchoed() ? getOrgUserPortrait() : getUserPortrait();
  }

  @Override
  public String getAudioUrl() {
    return getAudioFile();
  }

  /**
   * Fixed to false; no field of the post affects the result.
   */
  @Override
  public boolean isComment() {
    return false;
  }

  /**
   * Exposes the username, not the full name, as the interface's user name.
   */
  @Override
  public String getUserName() {
    return getUserUsername();
  }

  /**
   * The notification image is imageFile, while getImageUrl returns a portrait, so the two images
   * can differ for the same post.
   */
  @Override
  public String getNotificationImage() {
    return getImageFile();
  }

  /**
   * True only when postType equals ECHOED_POST_TYPE exactly; a missing post_type binds as 0 and
   * reads as not echoed.
   */
  public boolean isEchoed() {
    return getPostType() == ECHOED_POST_TYPE;
  }
}
