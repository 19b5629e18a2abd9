/*
 * Wraps the reply that carries the signed-in user's record. Jackson binds the "user" object to a
 * UserInfo and ignores other keys, so getUserInfo returns null when that key is absent.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.caltebex.network.beans.SowtJsonBaseBean;

/**
 * The signed-in user's own record, with settings, read from the "user" key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class LoggedInUserInfo extends SowtJsonBaseBean {

    @JsonProperty("user")
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
