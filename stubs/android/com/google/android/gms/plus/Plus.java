package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for Google Play services' Google+ API. The signed-in account and its circles come from
 * the stand-in profile file: the system property "velrora.standin.profile", by default
 * stubs/standin-profile.properties (keys google.id, google.display_name, google.nickname,
 * google.location, google.account, google.circles as comma-separated person ids).
 */
public class Plus {

    public static final Object API = new Object();
    public static final Object SCOPE_PLUS_LOGIN = new Object();

    public static final People PeopleApi = new People() {
        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            Properties profile = profile();
            if (!client.isConnected() || profile.getProperty("google.id") == null) return null;
            return new Person(profile.getProperty("google.id"), profile.getProperty("google.display_name"),
                    profile.getProperty("google.nickname"), profile.getProperty("google.location"));
        }

        @Override
        public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
            final List<Person> people = new ArrayList<>();
            String circles = profile().getProperty("google.circles", "");
            for (String id : circles.split(",")) {
                if (id.trim().length() > 0) people.add(new Person(id.trim(), null, null, null));
            }
            // One page holds everyone, so there is no next page.
            return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
                @Override
                public PersonBuffer getPersonBuffer() {
                    return new PersonBuffer(people);
                }

                @Override
                public String getNextPageToken() {
                    return null;
                }
            });
        }
    };

    public static final Account AccountApi = new Account();

    public static class Account {

        public String getAccountName(GoogleApiClient client) {
            return profile().getProperty("google.account");
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            GoogleApiClient.setAccountChosen(client.getContext(), false);
        }
    }

    /**
     * The file is reread on every call. When it is missing or unreadable, a stack trace is printed
     * and the properties come back empty, so getCurrentPerson gives null and loadVisible gives an
     * empty buffer.
     */
    static Properties profile() {
        Properties profile = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("velrora.standin.profile", "stubs/standin-profile.properties"))) {
            profile.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profile;
    }
}
