/*
 * Reads the user's token on attach, sets a three-column grid, attaches a TopicsAdapter, shows
 * loading and starts one TopicsLoader. When the load finishes, good data goes to the adapter and
 * the shared helper updates the screen state from the loader. Tapping a cell opens discovery for
 * that topic's name.
 */
package app.velrora.com.ui.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import app.velrora.com.ui.activity.TopicDiscoverActivity;
import app.velrora.com.ui.adapter.TopicsAdapter;

import com.caltebex.network.loader.ErrorAwareLoader;
import com.caltebex.network.ui.MultiStateAbsFragment;
import com.caltebex.network.ui.MultiStateAbsFragmentWithLoader;
import com.caltebex.network.util.LoaderErrorAwareHelper;
import com.velrora.api.loader.TopicsLoader;
import com.velrora.api.model.Topics;
import com.velrora.api.pref.UserPrefUtil;

/**
 * Grid of the server's topics (hashtags); one opens TopicDiscoverActivity for its hashtag.
 */
public class TopicsFragment extends MultiStateAbsFragmentWithLoader implements LoaderManager.LoaderCallbacks<Topics> {

    public static final String TAG = TopicsFragment.class.getSimpleName();

    private static final int LOADER_ID = 1;
    /**
     * The base class reads these through getLoaderIds; only loader 1 is listed, matching the one
     * started in onActivityCreated.
     */
    private static final int[] LOADER_IDS = {LOADER_ID};

    private String accessToken;
    private TopicsAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read once here, so requests use the token stored when the fragment attached; a stored
        // user must exist at that point.
        accessToken = UserPrefUtil.getUser(activity).getAccessToken();
    }

    @Override
    protected MultiStateAbsFragment.LIST_TYPE getListType() {
        return MultiStateAbsFragment.LIST_TYPE.GRID_VIEW;
    }

    @Override
    public int[] getLoaderIds() {
        return LOADER_IDS;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((GridView) getAbsListView()).setNumColumns(3);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new TopicsAdapter(getActivity());
        setListAdapter(adapter);
        // Loading is shown before the loader starts; the helper in onLoadFinished then updates the
        // state from the loader.
        showLoadingUI(true);
        // If the loader already exists, for example after rotation, the last result is delivered
        // again without a new fetch.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onAbsListItemClick(AbsListView l, View v, int position, long id) {
        super.onAbsListItemClick(l, v, position, id);
        // The tapped topic's name is passed on as the hashtag to open.
        startActivity(TopicDiscoverActivity.createIntent(getActivity(), adapter.getItem(position).getName()));
    }

    @Override
    public Loader<Topics> onCreateLoader(int id, Bundle args) {
        return new TopicsLoader(getActivity(), null, accessToken);
    }

    @Override
    public void onLoadFinished(Loader<Topics> loader, Topics data) {
        // A null or failed result keeps the previous topics in the adapter; the helper below runs
        // in every case and reads the status from the loader itself.
        if (data != null && data.isStatus()) {
            adapter.setTopics(data.getTopics());
        }
        // The cast relies on TopicsLoader being an ErrorAwareLoader.
        LoaderErrorAwareHelper.updateSingleLoaderStatus(this, (ErrorAwareLoader) loader);
    }

    @Override
    public void onLoaderReset(Loader<Topics> loader) {
    }
}
