package com.google.android.gms.plus.model.people;

import java.util.List;

/**
 * Stand-in for Google Play services' buffer of Google+ people (see Plus).
 */
public class PersonBuffer {

    private final List<Person> people;

    public PersonBuffer(List<Person> people) {
        this.people = people;
    }

    public int getCount() {
        return people.size();
    }

    public Person get(int position) {
        return people.get(position);
    }

    /**
     * Empty here; Play services' buffer releases its data on close.
     */
    public void close() {
    }
}
