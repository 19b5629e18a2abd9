/*
 * Wraps a page of UserInfo results read from the "users" key, exposes that list as the data list
 * of its endless base type, and derives the next-page cursor from the last user.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.caltebex.network.beans.EndlessSowtJsonBaseBean;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class SearchChannels extends EndlessSowtJsonBaseBean<UserInfo> {

  @JsonProperty("users")
  private List<UserInfo> users;

  public SearchChannels() {
  }

  public SearchChannels(EndlessSowtJsonBaseBean<UserInfo> obj) {
    super(obj);
  }

  /**
   * getDataList, setDataList, getUsers and setUsers all read or write the same users field.
   */
  @Override
  public List<UserInfo> getDataList() {
    return users;
  }

  @Override
  public void setDataList(List<UserInfo> data) {
    this.users = data;
  }

  public List<UserInfo> getUsers() {
    return users;
  }

  public void setUsers(List<UserInfo> users) {
    this.users = users;
  }

  /**
   * Returns null for a missing or empty list; otherwise the cursor is the last user's getNextId.
   */
  @Override
  public String getNextId() {
    return users == null || users.isEmpty() ? null : users.get(users.size() - 1).getNextId();
  }
}
