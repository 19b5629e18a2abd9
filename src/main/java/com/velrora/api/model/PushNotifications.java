/*
 * Binds five push-notification settings from JSON keys into ints and reads each one as a boolean
 * that is true only for the value 1. A copy constructor duplicates all five through the setters.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.caltebex.network.beans.SowtJsonBaseBean;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class PushNotifications extends SowtJsonBaseBean {
  @JsonProperty("notify_push_follow")
  private int follow;
  @JsonProperty("notify_push_like")
  private int like;
  /**
   * The JSON key notify_push_response lands in the comment field, so isComment reports that key.
   */
  @JsonProperty("notify_push_response")
  private int comment;
  @JsonProperty("notify_push_echo")
  private int echo;
  @JsonProperty("notify_push_tag")
  private int tag;


  public PushNotifications() {
  }

  /**
   * Copies each setting from obj; a null obj leaves all five at their default of 0, so every is*
   * method then returns false.
   */
  public PushNotifications(final PushNotifications obj) {

    if (obj != null) {
      setFollow(obj.getFollow());
      setLike(obj.getLike());
      setComment(obj.getComment());
      setEcho(obj.getEcho());
      setTag(obj.getTag());
    }
  }

  public int getTag() {
    return tag;
  }

  public void setTag(int tag) {
    this.tag = tag;
  }

  public int getEcho() {
    return echo;
  }

  public void setEcho(int echo) {
    this.echo = echo;
  }

  public int getComment() {
    return comment;
  }

  public void setComment(int comment) {
    this.comment = comment;
  }

  public int getLike() {
    return like;
  }

  public void setLike(int like) {
    this.like = like;
  }

  public int getFollow() {
    return follow;
  }

  public void setFollow(int follow) {
    this.follow = follow;
  }

  /**
   * Only an exact 1 counts as enabled: 0, 2 or -1 all return false. The other four is* methods
   * follow the same rule.
   */
  public boolean isFollow() {
    return getFollow() == 1;
  }

  public boolean isLike() {
    return getLike() == 1;
  }

  public boolean isComment() {
    return getComment() == 1;
  }

  public boolean isEcho() {
    return getEcho() == 1;
  }

  public boolean isTag() {
    return getTag() == 1;
  }

  @Override
  public String toString() {
    return "EmailNotification{" +
           "follow=" + follow +
           ", like=" + like +
           ", comment=" + comment +
           ", echo=" + echo +
           ", tag=" + tag +
           "} " + super.toString()
      ;
  }
}
