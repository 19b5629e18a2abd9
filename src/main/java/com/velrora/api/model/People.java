/*
 * Holds one page of users for endless paging. Whichever of the "following", "followers" or "users"
 * keys a response carries fills the single users list, which the base bean reads through
 * getDataList.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.caltebex.network.beans.EndlessSowtJsonBaseBean;

import java.util.List;

/**
 * Represents a list of People.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class People extends EndlessSowtJsonBaseBean<UserInfo> {

    @JsonProperty("following")
    private List<UserInfo> users;

    public People() {
    }

    public People(EndlessSowtJsonBaseBean<UserInfo> obj) {
        super(obj);
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
    }

    @Override
    public List<UserInfo> getDataList() {
        return getUsers();
    }

    @Override
    public void setDataList(List<UserInfo> data) {
        users = data;
    }

    /**
     * As in the other paged beans, the list must be non-empty, or get(size - 1) throws.
     */
    @Override
    public String getNextId() {
        return getDataList().get(getDataList().size() -1).getNextId();
    }

    /**
     * Both extra setters write the same field as "following". If a response carries more than one
     * of these keys, the list Jackson sets last replaces the others.
     */
    @JsonProperty("followers")
    public void setFollowers(List<UserInfo> users) {
        this.users = users;
    }

    @JsonProperty("users")
    public void setFriends(List<UserInfo> users) {
        this.users = users;
    }



}
