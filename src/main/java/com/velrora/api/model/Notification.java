/*
 * Binds one notification entry from JSON and skips unknown keys. Every field is exposed read-only
 * through a getter, and nothing in the class changes a field after parsing. By implementing
 * NextToken, it gives its own _id as the next-id value, so code written against NextToken can
 * handle notifications.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.caltebex.network.beans.NextToken;

/**
 * One notification. type is 1 to 9 in the order of the notifications_text array: follow, like of a
 * post, like of a comment, echo, comment on your post, comment on a post you commented on, tag in a
 * post, tag in a comment, reply to your comment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notification implements NextToken {

    @JsonProperty("_id")
    private String id;
    /**
     * A missing "type" key leaves this at 0, which matches none of the nine listed kinds.
     */
    @JsonProperty("type")
    private int type;
    /**
     * Who acted.
     */
    @JsonProperty("uid")
    private String uid;
    @JsonProperty("full_name")
    private String fullName;
    @JsonProperty("portrait")
    private String portrait;
    @JsonProperty("post_id")
    private String postId;
    /**
     * How long ago, as text to show.
     */
    @JsonProperty("age")
    private String age;
    /**
     * 0 until the notifications are cleared.
     */
    @JsonProperty("read")
    private int read;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getPostId() {
        return postId;
    }

    public String getAge() {
        return age;
    }

    public int getRead() {
        return read;
    }

    /**
     * Returns exactly what getId returns, including null when the entry had no "_id".
     */
    @Override
    public String getNextId() {
        return getId();
    }
}
