/*
 * Holds the reply to adding a post: Jackson reads the object under "post" into a Post, skips keys
 * it doesn't know, and getPost hands that Post back.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.caltebex.network.beans.SowtJsonBaseBean;

/**
 * The post just added, read from the "post" key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class AddNewPost extends SowtJsonBaseBean {

    @JsonProperty("post")
    private Post post;

    public Post getPost() {
        return post;
    }
}
