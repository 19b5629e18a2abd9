/*
 * Holds a page of posts that may arrive under either the "posts" or the "playlist" JSON key, both
 * landing in one list exposed as the base type's data list. The next-page cursor comes from the
 * last post's id.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.caltebex.network.beans.EndlessSowtJsonBaseBean;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class TimeLine extends EndlessSowtJsonBaseBean<Post> {

  private List<Post> posts;


  public TimeLine() {
  }

  public TimeLine(final TimeLine obj) {
    super(obj);
  }

  public List<Post> getPosts() {
    return posts;
  }

  @JsonProperty("posts")
  public void setPosts(final List<Post> posts) {
    this.posts = posts;
  }

  /**
   * A second setter for the same field lets the "playlist" key fill the list; if both keys appear,
   * the one parsed later replaces the other.
   */
  @JsonProperty("playlist")
  public void setPlayList(final List<Post> posts) {
    this.posts = posts;
  }

  @Override
  public List<Post> getDataList() {
    return getPosts();
  }

  @Override
  public void setDataList(final List<Post> data) {
    this.posts = data;
  }

  @Override
  public String toString() {
    return "TimeLine{" +
           "posts=" + posts +
           "} " + super.toString();
  }

  /**
   * Needs a non-null, non-empty list; with posts a, b, c it returns c's getNextId, which is c's
   * id.
   */
  @Override
  public String getNextId() {
    return getDataList().get(getDataList().size() - 1).getNextId();
  }
}
