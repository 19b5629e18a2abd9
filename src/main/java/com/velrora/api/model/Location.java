/*
 * Jackson maps the "lat" and "lng" numbers onto two doubles and skips unknown keys. A missing key
 * leaves its coordinate at 0.0.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Where a post or comment was made ("loc"), as the point sent with it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Location {

    @JsonProperty("lat")
    private double latitude;
    @JsonProperty("lng")
    private double longitude;
}
