package app.velrora.com.ui.fragment.search;

/**
 * Implemented by search result fragments so a new keyword can re-run their search in place.
 */
public interface ExecuteNewSearch {

    /**
     * @param searchKey New search key
     */
    public void executeNewSearch(final String searchKey);
}
