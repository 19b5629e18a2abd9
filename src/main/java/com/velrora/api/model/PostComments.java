/*
 * Wraps the reply that lists one post's comments. Jackson fills a List of Comment from "comments"
 * and skips other keys. The list is null, not empty, when that key is missing.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.caltebex.network.beans.SowtJsonBaseBean;

import java.util.List;

/**
 * All comments of one post, read from the "comments" key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class PostComments extends SowtJsonBaseBean {

    @JsonProperty("comments")
    private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }
}
