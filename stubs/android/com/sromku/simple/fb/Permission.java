package com.sromku.simple.fb;

/**
 * Stand-in for the Simple Facebook library's permissions (see SimpleFacebook).
 */
public enum Permission {
    USER_FRIENDS("user_friends");

    private final String value;

    Permission(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Empty here, while the library's Type lists READ and PUBLISH.
     */
    public enum Type {
    }
}
