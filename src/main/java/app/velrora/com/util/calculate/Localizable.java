package app.velrora.com.util.calculate;

import java.io.Serializable;
import java.util.Locale;

/**
 * Extends Serializable, so every implementation is Serializable; a non-localized implementation
 * returns getSourceString() from getLocalizedString(locale).
 */
public interface Localizable extends Serializable {

    /**
     * Gets the source, non-localized, string.
     * @return the source, non-localized, string.
     */
    public String getSourceString();

    /**
     * Get the localized string. This will be the same as calling {@link #getSourceString()}
     * if this is a non-localized object.
     * @param locale Locale in which the message should be translated
     * @return the localized message.
     */
    public String getLocalizedString(Locale locale);
}
