/*
 * Holds one page of users that Jackson reads from the "users" key and hands to the endless-paging
 * base bean through getDataList and setDataList. The cursor for the next page comes from the last
 * user in that list.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.caltebex.network.beans.EndlessSowtJsonBaseBean;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class Channels extends EndlessSowtJsonBaseBean<UserInfo> {

    @JsonProperty("users")
    private List<UserInfo> users;

    public List<UserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
    }

    public Channels() {
    }

    public Channels(EndlessSowtJsonBaseBean<UserInfo> obj) {
        super(obj);
    }

    @Override
    public List<UserInfo> getDataList() {
        return users;
    }

    @Override
    public void setDataList(List<UserInfo> data) {
        users = data;
    }

    @Override
    public String getNextId() {
        // The list must be non-null and non-empty: an empty list makes get(size - 1) become
        // get(-1), which throws.
        return getDataList().get(getDataList().size() -1).getNextId();
    }
}
