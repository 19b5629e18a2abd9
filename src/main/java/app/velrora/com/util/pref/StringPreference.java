/*
 * Reads one key of a SharedPreferences as a string with a fixed default. isSet tells a stored
 * value from a missing one, which get alone cannot show, because an absent key also returns the
 * default.
 */
package app.velrora.com.util.pref;

import android.content.SharedPreferences;

/**
 * One string value under one key of a preferences file.
 */
public class StringPreference {

    private final SharedPreferences preferences;
    private final String key;
    private final String defaultValue;

    public StringPreference(SharedPreferences preferences, String key, String defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String get() {
        return preferences.getString(key, defaultValue);
    }

    public boolean isSet() {
        return preferences.contains(key);
    }
}
