/*
 * Lists people matching a search keyword in a spaced list and lets the user follow or unfollow
 * each one from a popup menu. Loading works as in the channel search: onAttach reads the token and
 * keyword, and onActivityCreated installs the adapter and starts one loader. onLoadFinished
 * delivers successful results, and executeNewSearch restarts the loader with a new keyword. Each
 * row's overflow button reaches setupOverflowButton through mOverflowClickListener; that method
 * builds a popup whose follow item sends a request through the SpiceManager. The manager is
 * started in onStart and stopped in onStop, where any open popup is also dismissed.
 */
package app.velrora.com.ui.fragment.search;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.PopupMenu;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import app.velrora.com.R;
import app.velrora.com.ui.activity.UserProfileActivity;
import app.velrora.com.ui.adapter.PeopleAdapter;
import app.velrora.com.util.UIUtil;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.caltebex.network.beans.SowtJsonBaseBean;
import com.caltebex.network.loader.ErrorAwareLoader;
import com.caltebex.network.ui.MultiStateAbsFragment;
import com.caltebex.network.ui.MultiStateAbsFragmentWithLoader;
import com.caltebex.network.util.LoaderErrorAwareHelper;
import com.velrora.api.loader.SearchUsersLoader;
import com.velrora.api.model.People;
import com.velrora.api.model.UserInfo;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.SowtSpiceService;
import com.velrora.api.robospice.request.UserFollowUnFollowRequest;

public class SearchPeopleFragment extends MultiStateAbsFragmentWithLoader implements
        ExecuteNewSearch, LoaderManager.LoaderCallbacks<People> {

    // ------------------------ Static Variables ---------------------------------------------- //

    private static final int LOADER_ID = 1;

    /**
     * Argument key shared by getArgs, onAttach and executeNewSearch.
     */
    private static final String ARG_KEYWORD = "keyword";

    public static final int PAGER_TITLE = R.string.people;

    public static final String TAG = SearchPeopleFragment.class.getSimpleName();

    /**
     * Returned by getLoaderIds; it holds the one id used by initLoader and restartLoader.
     */
    private static final int[] LOADER_IDS = {LOADER_ID};

    /**
     * Spice
     */
    private SpiceManager spiceManager = new SpiceManager(SowtSpiceService.class);

    // ------------------------ Callback Methods ---------------------------------------------- //

    @Override
    protected MultiStateAbsFragment.LIST_TYPE getListType() {
        return MultiStateAbsFragment.LIST_TYPE.LIST_VIEW;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new PeopleAdapter(getActivity(), false);
        // The listener is attached before the adapter is set, so each row's overflow button can
        // forward its clicks to setupOverflowButton.
        adapter.setOverflowClickListener(mOverflowClickListener);
        setListAdapter(adapter);

        // As in the channel search, the loading state stays until onLoadFinished. initLoader
        // reuses an existing loader with this id rather than repeating the search.
        showLoadingUI(true);
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ListView listView = (ListView) getAbsListView();
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // Turns the divider into 5 dp of transparent space between rows, for example 15 px at
        // density 3.0; the cast drops any fraction.
        listView.setDividerHeight((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5f, getResources().getDisplayMetrics())));
    }

    @Override
    public void onAbsListItemClick(AbsListView l, View v, int position, long id) {
        super.onAbsListItemClick(l, v, position, id);

        // The position indexes the adapter's current rows; tapping a person opens that user's
        // profile by id.
        final UserInfo userInfo = adapter.getItem(position);

        startActivity(UserProfileActivity.createIntent(getActivity(), userInfo.getId()));
    }

    // ------------------------ View + Class Variables ---------------------------------------- //

    private String keyword;

    private String accessToken;

    /**
     * Assigned in onActivityCreated; the click, load and overflow paths all use it after that
     * point.
     */
    private PeopleAdapter adapter;


    // --------------------------------------------------------------------------------------- //

    private View.OnClickListener mOverflowClickListener = new View.OnClickListener() {
        // Forwards every overflow click; setupOverflowButton ignores views whose id is not the
        // overflow id.
        @Override
        public void onClick(final View v) {
            setupOverflowButton(v);
        }
    };

    // ------------------------ Methods ------------------------------------------------------- //

    /**
     * @param keyWord Search keyword
     * @return {@link android.os.Bundle} args for this fragment
     */
    public static Bundle getArgs(final String keyWord) {

        // Capacity 1 for the single keyword entry.
        final Bundle bundle = new Bundle(1);
        bundle.putString(ARG_KEYWORD, keyWord);
        return bundle;
    }

    /**
     * Factory method
     *
     * @param keyWord Search keyword
     * @return an instance of {@link app.velrora.com.ui.fragment.search.SearchPeopleFragment}
     */
    public static SearchPeopleFragment newInstance(final String keyWord) {
        final SearchPeopleFragment fr = new SearchPeopleFragment();
        // The arguments must exist, because onAttach and executeNewSearch call getArguments
        // without a null check.
        fr.setArguments(SearchPeopleFragment.getArgs(keyWord));
        return fr;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Fetch the access token
        accessToken = UserPrefUtil.getUser(activity).getAccessToken();
        // Re-read on every attach; executeNewSearch writes each new key into the arguments, so a
        // later attach picks up the latest one.
        keyword = getArguments().getString(ARG_KEYWORD);
    }

    @Override
    protected View getEmptyView(final ViewGroup container) {
        final TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(
                R.layout.list_empty_text, container, false);
        // The base class shows this text when a load ends with no results.
        textView.setText(R.string.search_empty_people);
        return textView;
    }

    // --------------------- LoaderManager.LoaderCallbacks ------------------------------------ //

    @Override
    public Loader<People> onCreateLoader(int i, Bundle bundle) {
        // The fields are read when the loader is created, so a restart uses the updated keyword.
        // The keyword is passed before the token here, the reverse of the channel loader.
        return new SearchUsersLoader(getActivity(), null, keyword, accessToken);
    }

    @Override
    public void onLoadFinished(Loader<People> peopleLoader, People people) {
        // A null result, or one whose status flag is false, keeps the previous rows. The helper
        // still updates the loading, empty or error state.
        if (people != null && people.isStatus()) {
            adapter.deliverNewResult(people);
            adapter.notifyDataSetChanged();
        }

        // Update the data view status
        LoaderErrorAwareHelper.updateSingleLoaderStatus(this, (ErrorAwareLoader) peopleLoader);
    }

    @Override
    public void onLoaderReset(Loader<People> peopleLoader) {
    }

    // ---------------------------------------------------------------------------------------- //

    @Override
    public int[] getLoaderIds() {
        // The one id shared by initLoader and restartLoader.
        return LOADER_IDS;
    }

    @Override
    public void executeNewSearch(String searchKey) {
        // Same guard as the channel search, and the key is kept in the arguments too. The keyword
        // must be set before restartLoader so onCreateLoader picks it up.
        getArguments().putString(ARG_KEYWORD, searchKey);
        if (isAdded()) {

            // Update the search keyword
            this.keyword = searchKey;

            // The list switches to the loading state before the restart, so old rows are not taken
            // as results for the new keyword.
            showLoadingUI(true);

            // Restart the loader
            getLoaderManager().restartLoader(LOADER_ID, null, this);

        }
    }

    // --------------------------------------------------------------------------------------- //

    // Overflow PopupMenu which will be displayed on click of Overflow button
    private PopupMenu mOverflowMenu;

    /**
     * The user whose menu is open, or null after dismissal. buildOverflow compares against it so
     * that a late request result only relabels a menu still showing that same user.
     */
    private UserInfo currentDisplayedUserInfoInOverflowMenu;

    private void setupOverflowButton(final View overflowButton) {
        // Only the overflow button is handled. Its tag is read as the row's UserInfo, so the row
        // must carry that tag when bound.
        if (overflowButton.getId() == R.id.overflow) {

            final UserInfo userInfo = (UserInfo) overflowButton.getTag();

            if (userInfo.getFollowingStatus() == 0) {

            }

            // Create a popupMenu and store it in member variable
            mOverflowMenu = new PopupMenu(getActivity(), overflowButton);

            // Set listener on the popup menu
            mOverflowMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // True only for the follow item; any other item returns false from the default
                    // branch.
                    boolean consumed = true;

                    switch (item.getItemId()) {
                        case R.id.follow_status:

                            // Decided when the item is clicked: status 0 means not yet followed,
                            // so a follow is sent; any other value sends an unfollow.
                            final boolean follow = userInfo.getFollowingStatus() == 0;

                            spiceManager.execute(new UserFollowUnFollowRequest(follow,
                                            userInfo.getId(), UserPrefUtil.getUser(getActivity()
                                    ).getAccessToken()),
                                    new RequestListener<SowtJsonBaseBean>() {
                                        @Override
                                        public void onRequestFailure(SpiceException spiceException) {
                                            // On failure the local status is left unchanged, so
                                            // the menu label stays as it was.
                                            UIUtil.showError(getActivity(), spiceException);
                                        }

                                        @Override
                                        public void onRequestSuccess(SowtJsonBaseBean baseBean) {
                                            // The response can arrive after the fragment is
                                            // detached; isAdded skips the update then. A false
                                            // status also leaves the user unchanged.
                                            if (isAdded() && baseBean != null
                                                    && baseBean.isStatus()) {
                                                if (follow) {
                                                    // Mirrors the server change locally, for example 0
                                                    // becomes 1 after a follow, so the next menu and the
                                                    // next click use the new state.
                                                    userInfo.setFollowingStatus(1);
                                                } else {
                                                    userInfo.setFollowingStatus(0);
                                                }
                                                // The forced build relabels only if the menu is
                                                // still open for this same user; otherwise the new
                                                // status shows the next time a menu is built.
                                                buildOverflow(true, userInfo);
                                            }
                                        }
                                    });
                            break;

                        default:
                            consumed = false;
                            break;
                    }
                    return consumed;
                }
            });
            mOverflowMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                    // Clearing the tracked user makes a later forced buildOverflow skip a menu
                    // that is no longer shown.
                    currentDisplayedUserInfoInOverflowMenu = null;
                }
            });

            // The menu must be inflated before buildOverflow looks up the follow item by id.
            mOverflowMenu.inflate(R.menu.overflow_people);

            // Build the menu
            currentDisplayedUserInfoInOverflowMenu = userInfo;
            // The tracked user is set before building. The unforced call always applies the label
            // from the current status.
            buildOverflow(false, userInfo);

            // Show the popup menu.
            mOverflowMenu.show();

        }
    }

    /**
     * Sets the follow item's title from the user's status: 0 shows the follow label, anything else
     * the unfollow label. Unforced calls always apply it. Forced calls apply it only while the
     * open menu belongs to the same UserInfo instance, compared by reference.
     */
    private void buildOverflow(boolean forceUpdate, UserInfo userInfo) {

        if (!forceUpdate || (currentDisplayedUserInfoInOverflowMenu != null
                && currentDisplayedUserInfoInOverflowMenu == userInfo)) {

            final boolean follow = userInfo.getFollowingStatus() == 0;

            final MenuItem followItem =
                    mOverflowMenu.getMenu().findItem(R.id.follow_status);
            followItem.setTitle(follow ? R.string.follow_all_cap : R.string.unfollow_all_cap);
        }
    }

    // Spice
    @Override
    public void onStart() {
        super.onStart();
        // The manager is started here and stopped in onStop, which brackets the period in which
        // follow requests are sent.
        spiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mOverflowMenu != null) {
            // Closes any popup left open, so it does not outlive the visible fragment.
            mOverflowMenu.dismiss();
        }

        // The stop is requested only if the manager was started, matching the start in onStart.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }
}
