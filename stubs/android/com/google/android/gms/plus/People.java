/*
 * Declares the current-person lookup and a paged visible-people load.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

/**
 * Stand-in for Google Play services' Google+ people API (see Plus).
 */
public interface People {

    Person getCurrentPerson(GoogleApiClient client);

    PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken);

    interface LoadPeopleResult {
        PersonBuffer getPersonBuffer();

        String getNextPageToken();
    }
}
