/*
 * Shows channels in a three-column grid, and a tapped item opens that user's profile. Data comes
 * from one ChannelsLoader built with the signed-in user's access token, and ChannelsAdapter turns
 * it into grid items. The token is read in onAttach, before the loader is created. Endless loading
 * is switched off.
 */
package app.velrora.com.ui.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import app.velrora.com.ui.activity.UserProfileActivity;
import app.velrora.com.ui.adapter.ChannelsAdapter;

import com.caltebex.network.ui.EndlessMultiStateAbsListFragment;
import com.caltebex.network.ui.RefreshableEndlessMultiStateAbsListFragment;
import com.velrora.api.loader.ChannelsLoader;
import com.velrora.api.model.Channels;
import com.velrora.api.model.UserInfo;
import com.velrora.api.pref.UserPrefUtil;

public class ChannelsFragment extends RefreshableEndlessMultiStateAbsListFragment.GridRefreshableEndlessMultiStateFragment<Channels> {

    public static final String TAG = ChannelsFragment.class.getSimpleName();

    private static final int LOADER_ID_CHANNELS = 1;
    /**
     * The only loader id this fragment reports; the same id is returned as the endless network
     * loader id.
     */
    private static final int[] LOADER_IDS = new int[]{
            LOADER_ID_CHANNELS
    };

    private String accessToken;

    public static final ChannelsFragment newInstance() {
        return new ChannelsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final GridView grid = (GridView) getAbsListView();
        //Spacing between views, specified once for both width and height
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // The 2dp gap is converted to pixels and truncated: at density 1.5 it becomes 3px, and at
        // 0.75 it gives 1.5, which becomes 1px.
        grid.setVerticalSpacing(spacing);
        grid.setHorizontalSpacing(spacing);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setNumColumns(3);
    }

    @Override
    protected boolean supportEndless() {
        return false;
    }

    @Override
    public void onAbsListItemClick(AbsListView l, View v, int position, long id) {
        super.onAbsListItemClick(l, v, position, id);
        // The main adapter's item at the clicked position must be a UserInfo, or this cast throws.
        UserInfo info = (UserInfo) getAdapter().getMainAdapter().getItem(position);
        startActivity(UserProfileActivity.createIntent(getActivity(), info.getId()));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read on attach, which comes before onCreateLoader, so the loader is built with this
        // user's token.
        accessToken = UserPrefUtil.getUser(activity).getAccessToken();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected int getEndlessNetworkLoaderId() {
        return LOADER_ID_CHANNELS;
    }

    @Override
    public Loader<Channels> onCreateLoader(int id, Bundle args) {
        // The token read in onAttach is the last argument; every other argument is fixed for every
        // load.
        return new ChannelsLoader(getActivity(), false, true, false, "0", null, accessToken);
    }

    @Override
    protected EndlessMultiStateAbsListFragment.MainNetworkAdapter<Channels> getMainAdapter(Context context) {
        return new ChannelsAdapter(getActivity(), false);
    }

    /**
     * Nothing is released when the loader is reset.
     */
    @Override
    public void onLoaderReset(Loader<Channels> loader) {

    }

    @Override
    public int[] getLoaderIds() {
        return LOADER_IDS;
    }

}
