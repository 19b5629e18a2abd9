package com.google.android.gms.plus.model.people;

/**
 * Stand-in for Google Play services' Google+ person (see Plus).
 */
public class Person {

    private final String id;
    private final String displayName;
    private final String nickname;
    private final String currentLocation;

    /**
     * Play services' Person is an interface; here it is a plain value class.
     */
    public Person(String id, String displayName, String nickname, String currentLocation) {
        this.id = id;
        this.displayName = displayName;
        this.nickname = nickname;
        this.currentLocation = currentLocation;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCurrentLocation() {
        return currentLocation;
    }
}
