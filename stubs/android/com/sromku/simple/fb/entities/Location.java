package com.sromku.simple.fb.entities;

/**
 * Stand-in for the Simple Facebook library's place entity (see SimpleFacebook).
 */
public class Location {

    private final String name;

    public Location(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
