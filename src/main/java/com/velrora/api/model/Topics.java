/*
 * Wraps the reply that lists topics. Each element under "topics" becomes a Tag and other keys are
 * skipped. getTopics returns null rather than an empty list when the key is absent.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.caltebex.network.beans.SowtJsonBaseBean;

import java.util.List;

/**
 * The topics to discover, read from the "topics" key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class Topics extends SowtJsonBaseBean {

    @JsonProperty("topics")
    private List<Tag> topics;

    public List<Tag> getTopics() {
        return topics;
    }
}
