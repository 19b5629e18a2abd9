/*
 * Shows channel search results in a three-column grid, driven by a single loader. onAttach reads
 * the access token and keyword, and onActivityCreated installs the adapter and starts the loader.
 * onCreateLoader builds a SearchChannelsLoader from those two fields. onLoadFinished hands
 * successful results to the adapter and lets the shared helper set the loading, empty or error
 * state. executeNewSearch swaps the keyword and restarts the same loader, so the grid refreshes in
 * place.
 */
package app.velrora.com.ui.fragment.search;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import app.velrora.com.R;
import app.velrora.com.ui.activity.UserProfileActivity;
import app.velrora.com.ui.adapter.search.ChannelSearchAdapter;

import com.caltebex.network.loader.ErrorAwareLoader;
import com.caltebex.network.ui.MultiStateAbsFragment;
import com.caltebex.network.ui.MultiStateAbsFragmentWithLoader;
import com.caltebex.network.util.LoaderErrorAwareHelper;
import com.velrora.api.loader.SearchChannelsLoader;
import com.velrora.api.model.SearchChannels;
import com.velrora.api.model.UserInfo;
import com.velrora.api.pref.UserPrefUtil;

public class SearchChannelsFragment extends MultiStateAbsFragmentWithLoader implements
        ExecuteNewSearch, LoaderManager.LoaderCallbacks<SearchChannels> {

    // ------------------------ Static Variables ---------------------------------------------- //

    private static final int LOADER_ID = 1;

    /**
     * Key under which getArgs stores the keyword, which onAttach reads and executeNewSearch
     * overwrites.
     */
    private static final String ARG_KEYWORD = "keyword";

    public static final int PAGER_TITLE = R.string.channels;

    public static final String TAG = SearchChannelsFragment.class.getSimpleName();

    /**
     * Returned by getLoaderIds; it holds the one id passed to both initLoader and restartLoader.
     */
    private static final int[] LOADER_IDS = {LOADER_ID};

    // ------------------------ Callback Methods ---------------------------------------------- //

    @Override
    protected MultiStateAbsFragment.LIST_TYPE getListType() {
        return MultiStateAbsFragment.LIST_TYPE.GRID_VIEW;
    }

    @Override
    public int[] getLoaderIds() {
        return LOADER_IDS;
    }

    @Override
    public void onAbsListItemClick(AbsListView l, View v, int position, long id) {
        super.onAbsListItemClick(l, v, position, id);

        // The position indexes the adapter's current results; tapping a channel opens the profile
        // for that item's user id.
        final UserInfo userInfo = adapter.getItem(position);

        startActivity(UserProfileActivity.createIntent(getActivity(), userInfo.getId()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final GridView grid = (GridView) getAbsListView();

        // Setting selector to transparent
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Converts 2 dp to pixels for the current screen, for example 2 dp at density 3.0 gives 6
        // px; the cast drops any fraction.
        int spacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2f, getResources().getDisplayMetrics()));

        grid.setVerticalSpacing(spacing);
        grid.setHorizontalSpacing(spacing);
        // With a fixed three columns, stretching widens each column to share the width left after
        // the spacing.
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setNumColumns(3);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is created after onAttach has set the keyword and token, and before
        // initLoader, so onLoadFinished always has an adapter to deliver to.
        adapter = new ChannelSearchAdapter(getActivity(), false);
        setListAdapter(adapter);

        // The loading state stays until onLoadFinished lets the helper replace it. initLoader
        // reuses an existing loader with the same id, so a recreated view reconnects to it instead
        // of starting a fresh search.
        showLoadingUI(true);
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    // ------------------------ View + Class Variables ---------------------------------------- //

    private String keyword;

    private String accessToken;

    /**
     * Package-visible and assigned in onActivityCreated; the click and load callbacks use it.
     */
    ChannelSearchAdapter adapter;

    // ------------------------ Methods ------------------------------------------------------- //

    /**
     * @param keyWord Search keyword
     * @return {@link android.os.Bundle} args for this fragment
     */
    public static Bundle getArgs(final String keyWord) {

        // Capacity 1 matches the single keyword entry.
        final Bundle bundle = new Bundle(1);
        bundle.putString(ARG_KEYWORD, keyWord);
        return bundle;
    }

    /**
     * Factory method
     *
     * @param keyword Search keyword
     * @return an instance of {@link app.velrora.com.ui.fragment.search.SearchChannelsFragment}
     */
    public static SearchChannelsFragment newInstance(final String keyword) {
        final SearchChannelsFragment fr = new SearchChannelsFragment();
        // Going through this factory guarantees arguments exist, which onAttach and
        // executeNewSearch need.
        fr.setArguments(SearchChannelsFragment.getArgs(keyword));
        return fr;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Fetch the access token
        accessToken = UserPrefUtil.getUser(activity).getAccessToken();
        // Fragments created without newInstance/getArgs have no arguments, and this call then
        // throws. The stored keyword is re-read from the arguments on every attach, which
        // executeNewSearch keeps up to date.
        keyword = getArguments().getString(ARG_KEYWORD);
    }

    @Override
    protected View getEmptyView(final ViewGroup container) {
        final TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(
                R.layout.list_empty_text, container, false);
        // The base class shows this view when a load ends with no results.
        textView.setText(R.string.search_empty_channels);
        return textView;
    }

    // --------------------- LoaderManager.LoaderCallbacks ------------------------------------ //

    @Override
    public Loader<SearchChannels> onCreateLoader(int i, Bundle bundle) {
        // The fields are read when the loader is created, so a restart after a keyword change
        // queries the new keyword; the id and bundle parameters are not used. The token is passed
        // before the keyword here.
        return new SearchChannelsLoader(getActivity(), null, accessToken, keyword);
    }

    @Override
    public void onLoadFinished(Loader<SearchChannels> searchChannelsLoader,
                               SearchChannels searchChannels) {
        // A null result, or one whose status flag is false, leaves the adapter's previous contents
        // in place. The status helper still runs either way, so the state view is always updated.
        if (searchChannels != null && searchChannels.isStatus()) {
            adapter.deliverNewResult(searchChannels);
            adapter.notifyDataSetChanged();
        }

        // Update the data view status
        LoaderErrorAwareHelper.updateSingleLoaderStatus(this,
                (ErrorAwareLoader) searchChannelsLoader);

    }

    @Override
    public void onLoaderReset(Loader<SearchChannels> searchChannelsLoader) {

    }

    // ---------------------------------------------------------------------------------------- //

    @Override
    public void executeNewSearch(String searchKey) {
        // The loader manager is only usable while the fragment is added. The key is kept in the
        // arguments too, which the next attach reads.
        getArguments().putString(ARG_KEYWORD, searchKey);
        if (isAdded()) {

            // Update the search keyword
            this.keyword = searchKey;

            // The grid switches back to the loading state before the restart, so earlier results
            // are not presented as the answer to the new keyword.
            showLoadingUI(true);

            // Restart the loader
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        }
    }

}
