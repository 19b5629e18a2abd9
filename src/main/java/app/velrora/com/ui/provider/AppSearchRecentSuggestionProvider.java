/*
 * Content provider that records recent search queries, with no second display line, under
 * AUTHORITY. It also offers a static call that wipes that stored history.
 */
package app.velrora.com.ui.provider;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

public class AppSearchRecentSuggestionProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "app.swot.com.search.BronFmSuggestionProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public AppSearchRecentSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }


    /**
     * Builds SearchRecentSuggestions with the same authority and mode as the constructor, so it
     * clears the store this provider writes to.
     */
    public static void clearHistory(Context context) {
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(context,
                AUTHORITY, MODE);
        suggestions.clearHistory();
    }

}
