/*
 * Holds an id, name, email and Location through plain getters and setters; Properties is a set of
 * field names, filled by its Builder, that has() checks.
 */
package com.sromku.simple.fb.entities;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Simple Facebook library's user profile (see SimpleFacebook).
 */
public class Profile {

    private String id;
    private String name;
    private String email;
    private Location location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * The profile fields to fetch.
     */
    public static class Properties {
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String EMAIL = "email";
        public static final String LOCATION = "location";

        private final Set<String> properties;

        private Properties(Set<String> properties) {
            this.properties = properties;
        }

        public boolean has(String property) {
            return properties.contains(property);
        }

        public static class Builder {
            private final Set<String> properties = new HashSet<>();

            public Builder add(String property) {
                properties.add(property);
                return this;
            }

            public Properties build() {
                return new Properties(properties);
            }
        }
    }
}
