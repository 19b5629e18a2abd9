/*
 * Jackson copies the response's "hashtags" array into a list and skips every other key; the list
 * stays null when the key is missing.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.caltebex.network.beans.SowtJsonBaseBean;

import java.util.List;

/**
 * The hash tags the signed-in user has used, each with its "#", read from the "hashtags" key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class UserHashTagList extends SowtJsonBaseBean {

    @JsonProperty("hashtags")
    private List<String> hashTags;

    /**
     * Returns the list Jackson filled, or null.
     */
    public List<String> getHashTags() {
        return hashTags;
    }
}
