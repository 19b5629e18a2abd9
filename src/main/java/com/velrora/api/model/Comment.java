/*
 * Models one response to a post as Jackson reads it from JSON. Each private field maps to a
 * snake_case key, unknown keys are ignored, and "loc" goes through LocationDeserializer. As a
 * PlayableEntry it reports itself as a comment and serves its text, author portrait, audio file
 * and username to shared display and playback code. Identity rests on the server id alone, since
 * equals and hashCode look only at id.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velrora.api.model.desrializer.LocationDeserializer;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class Comment implements PlayableEntry {

    /**
     * Always true, so code holding a PlayableEntry can branch on the type without a cast.
     */
    @Override
    public boolean isComment() {
        return true;
    }

    /**
     * Returns the "_id" value, which is also the only input to equals and hashCode.
     */
    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getAudio_file() {
        return audio_file;
    }

    public void setAudio_file(String audio_file) {
        this.audio_file = audio_file;
    }

    public String getImage_file() {
        return image_file;
    }

    public void setImage_file(String image_file) {
        this.image_file = image_file;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getApprovedChannel() {
        return approvedChannel;
    }

    public void setApprovedChannel(int approvedChannel) {
        this.approvedChannel = approvedChannel;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public int getActiveChannel() {
        return activeChannel;
    }

    public void setActiveChannel(int activeChannel) {
        this.activeChannel = activeChannel;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * Holds the "created_on_unformated" value, kept apart from createdOn (from "created_on"). Both
     * stay strings and are not parsed here.
     */
    public String getCreateOnUnformated() {
        return createOnUnformated;
    }

    public void setCreateOnUnformated(String createOnUnformated) {
        this.createOnUnformated = createOnUnformated;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Kept as the raw JSON string and not converted to a number here.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getFlagStatus() {
        return flagStatus;
    }

    public void setFlagStatus(int flagStatus) {
        this.flagStatus = flagStatus;
    }

    /**
     * Lists every field; location is printed through its own toString.
     */
    @Override
    public String toString() {
        return "Comment{" + "id='" + id + '\'' + ", postId='" + postId + '\'' + ", audio_file='" + audio_file + '\'' +
                ", image_file='" + image_file + '\'' + ", text='" + text + '\'' + ", approvedChannel=" + approvedChannel +
                ", location=" + location + ", responseType=" + responseType + ", userId='" + userId + '\'' + ", username='" +
                username + '\'' + ", fullName='" + fullName + '\'' + ", activeChannel=" + activeChannel + ", userPortrait='" +
                userPortrait + '\'' + ", createdOn='" + createdOn + '\'' + ", createOnUnformated='" + createOnUnformated +
                '\'' + ", lastUpdated='" + lastUpdated + '\'' + ", status=" + status + ", duration='" + duration + '\'' +
                ", likeCount=" + likeCount + ", likeStatus=" + likeStatus + ", flagStatus=" + flagStatus + '}';
    }

    /**
     * Jackson sets these private fields directly by the key in each annotation, so a key may
     * differ from its field name, as "response_text" does for text.
     */
    @JsonProperty("_id")
    private String id;
    @JsonProperty("post_id")
    private String postId;
    @JsonProperty("audio_file")
    private String audio_file;
    @JsonProperty("image_file")
    private String image_file;
    @JsonProperty("response_text")
    private String text;
    /**
     * For each int field, a key missing from the JSON leaves the Java default of 0.
     */
    @JsonProperty("approved_channel")
    private int approvedChannel;
    @JsonProperty("created_on_unformated")
    private String createOnUnformated;
    /**
     * "loc" is built by LocationDeserializer rather than by Jackson's default bean mapping.
     */
    @JsonProperty("loc")
    @JsonDeserialize(using = LocationDeserializer.class)
    private Location location;
    @JsonProperty("response_type")
    private int responseType;
    @JsonProperty("user_id")
    private String userId;
    @JsonProperty("user_username")
    private String username;
    @JsonProperty("user_fullname")
    private String fullName;
    @JsonProperty("active_channel")
    private int activeChannel;
    /**
     * This portrait URL is what both getImageUrl and getNotificationImage return.
     */
    @JsonProperty("user_portrait")
    private String userPortrait;
    @JsonProperty("created_on")
    private String createdOn;
    @JsonProperty("last_update")
    private String lastUpdated;
    @JsonProperty("status")
    private int status;
    @JsonProperty("duration")
    private String duration;
    @JsonProperty("likes_count")
    private int likeCount;
    @JsonProperty("likes_status")
    private int likeStatus;
    @JsonProperty("flag_status")
    private int flagStatus;



    /**
     * Returns the response text read from "response_text".
     */
    @Override
    public String getDisplayedText() {
        return getText();
    }

    /**
     * Returns the author's portrait, not image_file.
     */
    @Override
    public String getImageUrl() {
        return getUserPortrait();
    }

    @Override
    public String getAudioUrl() {
        return getAudio_file();
    }

    @Override
    public String getUserName() {
        return getUsername();
    }

    /**
     * Goes through getImageUrl, so a subclass that overrides getImageUrl changes this result as
     * well.
     */
    @Override
    public String getNotificationImage() {
        return getImageUrl();
    }

    /**
     * Two comments with the same id are equal even when their other fields differ. The receiver's
     * id must be set, because id.equals runs on it once the object is not the same instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Comment)) return false;

        Comment comment = (Comment) o;

        return id.equals(comment.id);
    }

    /**
     * A null id hashes to 0, so hashing does not throw. Hashing on id alone matches equals.
     */
    @Override
    public int hashCode() {
        return null == id ? 0 : id.hashCode();
    }
}
