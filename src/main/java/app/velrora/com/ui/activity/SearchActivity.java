/*
 * Shows results for the ACTION_SEARCH query in the current intent, or an empty-state fragment when
 * there is no non-blank query. Each query is saved to the recent-suggestions provider and becomes
 * the action bar title. A new intent delivered to this activity replaces the stored intent and
 * runs the search again, reusing the existing result fragment when there is one. The options menu
 * holds a SearchView whose listeners keep textInSearchView up to date, so that focusing an empty
 * field puts the current query back. The search item collapses on submit, on a suggestion click
 * and on pause.
 */
package app.velrora.com.ui.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.velrora.com.R;
import app.velrora.com.ui.fragment.search.EmptyStateSearchFragment;
import app.velrora.com.ui.fragment.search.SearchResultFragment;
import app.velrora.com.ui.provider.AppSearchRecentSuggestionProvider;

import com.caltebex.network.util.StringUtils;

public class SearchActivity extends PlayerAwareActivity {

    /**
     * Set in onCreateOptionsMenu and null until then, which is why every use checks for null.
     */
    MenuItem mSearchItem;

    /*
     * The text currently typed in the search view, or null once a search
     * is submitted or the search view is closed.
     */
    String textInSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // Only on first creation; after recreation the FragmentManager restores whichever fragment
        // was shown.
        if (savedInstanceState == null) {
            performSearch();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so that performSearch, the focus listener and the menu all read
        // the new query.
        setIntent(intent);
        performSearch();
    }


    private void performSearch() {
        Intent intent = getIntent();

        // A blank query counts as no search. For example, a query of "  " shows the empty state
        // and is not saved.
        boolean isSearchAction = Intent.ACTION_SEARCH.equals(getIntent().getAction()) && !StringUtils.isBlank(intent.getStringExtra(SearchManager.QUERY));

        if (isSearchAction) {
            final String query = intent.getStringExtra(SearchManager.QUERY);
            saveQueryInSuggestionDatabase(query);
            getSupportActionBar().setTitle(query);

            FragmentManager fm = getSupportFragmentManager();

            // If a result fragment already exists, it is told to run the new query instead of
            // being replaced.
            SearchResultFragment fr = (SearchResultFragment) fm.findFragmentByTag(SearchResultFragment.TAG);
            if (fr == null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content, SearchResultFragment.newInstance(query), SearchResultFragment.TAG);
                ft.commit();
                fm.executePendingTransactions();
            } else {
                fr.executeNewSearch(query);
            }
        } else {
            // The empty state replaces whatever the container holds, including earlier results.
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, new EmptyStateSearchFragment(), EmptyStateSearchFragment.TAG);
            ft.commit();
            fm.executePendingTransactions();
        }
        // Rebuilds the menu so onCreateOptionsMenu checks again, against the current intent,
        // whether to expand the search item.
        supportInvalidateOptionsMenu();
    }

    private void saveQueryInSuggestionDatabase(String query) {
        // The recent-query store is opened with the provider's authority and mode; the null
        // argument means no second display line is saved.
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                AppSearchRecentSuggestionProvider.AUTHORITY, AppSearchRecentSuggestionProvider.MODE);
        suggestions.saveRecentQuery(query, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_support_search, menu);
        mSearchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The SearchView uses this activity's own searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Refinement lets a suggestion's text be copied into the field for editing instead of
        // being submitted.
        searchView.setQueryRefinementEnabled(true);

        /**
         * Listener used to track current query in searchView.
         */
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (mSearchItem != null) {
                    MenuItemCompat.collapseActionView(mSearchItem);
                }
                textInSearchView = null;
                // Returning false lets SearchView run its default submit handling after the item
                // has collapsed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                textInSearchView = s;
                return false;
            }
        });

        /*
         * Listener used when user closes search view
         *
         */
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                textInSearchView = null;
                return false;
            }
        });

        /*
         * Listener used when user clicks a suggestion
         */
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int i) {
                // Returning false keeps SearchView's default handling for suggestion selection and
                // clicks.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int i) {
                if (mSearchItem != null) {
                    MenuItemCompat.collapseActionView(mSearchItem);
                }
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A null value and an empty string both count as an empty field.
                boolean isSearchViewTextEmpty = textInSearchView == null || textInSearchView.length() == 0;
                if (hasFocus && isSearchViewTextEmpty) {
                    /*
                        Put the current query back into the empty search view when it gains focus.
                     */
                    searchView.setQuery(getIntent().getStringExtra(SearchManager.QUERY), false);

                }
            }
        });
        Intent intent = getIntent();
        // Without a search query, the search item is expanded at once so the user can start
        // typing.
        boolean isSearchAction = Intent.ACTION_SEARCH.equals(getIntent().getAction()) && !StringUtils.isBlank(intent.getStringExtra(SearchManager.QUERY));
        if (!isSearchAction) {
            MenuItemCompat.expandActionView(mSearchItem);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The search item is added only once the menu has been created.
        if (mSearchItem != null) {
            /*
                Collapse the search view when leaving the screen
            */
            MenuItemCompat.collapseActionView(mSearchItem);
        }

    }
}
