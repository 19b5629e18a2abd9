/*
 * Jackson binds the response's "user" object to a UserInfo and skips any other top-level key.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.caltebex.network.beans.SowtJsonBaseBean;

/**
 * One user's profile, read from the "user" key; following_status in it is seen from the asking user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class UserProfileInfo extends SowtJsonBaseBean {

    @JsonProperty("user")
    private UserInfo userInfo;

    /**
     * Null when the response had no "user" key, since nothing else sets the field.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }
}
