/*
 * Binds a topic's "name" and "photo" strings from JSON and ignores any other keys. Either getter
 * returns null when its key was missing.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A topic: a hash tag with the picture shown for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tag {

    @JsonProperty("name")
    private String name;
    @JsonProperty("photo")
    private String photo;

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}
