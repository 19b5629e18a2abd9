/*
 * Shows a user's notifications in a list with swipe-to-refresh, loading them through one loader
 * whose id is reported to the base class. The user id comes from the fragment arguments and the
 * access token from the stored user at attach time; both feed the loader and the clear request.
 * When a successful load returns a non-empty list, a clear-notification request goes through a
 * RoboSpice manager that is started in onStart and stopped in onStop. A successful clear sets a
 * flag, which Icepick saves across recreation, and posts an update event on the app bus. Clicking
 * a row opens a profile or a post, depending on the notification type.
 */
package app.velrora.com.ui.fragment.main;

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
import android.widget.ListView;

import app.velrora.com.R;
import app.velrora.com.bus.BusUtil;
import app.velrora.com.ui.activity.PostDetailActivity;
import app.velrora.com.ui.activity.UserProfileActivity;
import app.velrora.com.ui.adapter.UserNotificationAdapter;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.caltebex.network.beans.SowtJsonBaseBean;
import com.caltebex.network.loader.ErrorAwareLoader;
import com.caltebex.network.ui.MultiStateAbsFragment;
import com.caltebex.network.ui.MultiStateAbsFragmentWithLoader;
import com.caltebex.network.util.LoaderErrorAwareHelper;
import com.velrora.api.loader.UserNotificationLoader;
import com.velrora.api.model.Notification;
import com.velrora.api.model.UserNotification;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.SowtSpiceService;
import com.velrora.api.robospice.request.ClearNotificationRequest;

import icepick.Icepick;
import icepick.Icicle;

public class UserNotificationFragment extends MultiStateAbsFragmentWithLoader implements LoaderManager.LoaderCallbacks<UserNotification> {
    public static final String TAG = UserNotificationFragment.class.getSimpleName();
    /**
     * Key for the user id in the arguments bundle; getArgs writes it and onAttach reads it back.
     */
    private static final String ARGS_USER_ID = "!user_id";
    private static final int DATA_LOADER_ID = 1;
    /**
     * Returned by getLoaderIds so the base class can track each loader; the only entry is
     * DATA_LOADER_ID.
     */
    private static final int[] LOADER_IDS = {DATA_LOADER_ID};
    private UserNotificationAdapter adapter;
    private String userId;
    private String accessToken;
    /**
     * Carries the clear request from onLoadFinished; it runs only between onStart and onStop.
     */
    private SpiceManager spiceManager = new SpiceManager(SowtSpiceService.class);
    /**
     * Set only after a clear request succeeds with a true status, and saved by Icepick, so a
     * recreated fragment does not send the request again.
     */
    @Icicle
    boolean didClearNotificationRequestFired;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the @Icicle flag into outState; onCreate reads it back.
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the flag before onActivityCreated starts the loader, so onLoadFinished sees the
        // saved value.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected boolean supportSwipeToRefreshLayout() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast holds because getListType returns LIST_VIEW.
        ListView absListView = (ListView) getAbsListView();
        absListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        absListView.setCacheColorHint(Color.TRANSPARENT);
        absListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // Converts 5 dp to pixels for the gap between rows; at density 2.0 this gives 10 px, and
        // the int cast truncates any fraction.
        absListView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));

    }

    @Override
    protected void onSwipeRefresh() {
        super.onSwipeRefresh();
        showLoadingUI(false);
        // restartLoader drops the current loader and builds a new one through onCreateLoader, so a
        // fresh load runs instead of reusing the cached result.
        getLoaderManager().restartLoader(DATA_LOADER_ID, null, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before the loader starts, because onLoadFinished writes into it.
        adapter = new UserNotificationAdapter(getActivity(), false);
        setListAdapter(adapter);
        showLoadingUI(true);
        // initLoader reuses an existing loader with this id, for example after rotation, and
        // delivers its last result instead of loading again.
        getLoaderManager().initLoader(DATA_LOADER_ID, null, this);
    }

    public static Bundle getArgs(String userId) {
        Bundle args = new Bundle(1);
        args.putString(ARGS_USER_ID, userId);
        return args;
    }

    public static UserNotificationFragment newInstance(String userId) {
        UserNotificationFragment fragment = new UserNotificationFragment();
        fragment.setArguments(getArgs(userId));
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields are set here, before onCreateLoader reads them once the activity is created.
        accessToken = UserPrefUtil.getUser(activity).getAccessToken();
        userId = getArguments().getString(ARGS_USER_ID);
    }

    @Override
    protected MultiStateAbsFragment.LIST_TYPE getListType() {
        return MultiStateAbsFragment.LIST_TYPE.LIST_VIEW;
    }

    @Override
    protected View getEmptyView(ViewGroup parent) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.empty_notification, parent, false);
    }

    @Override
    public Loader<UserNotification> onCreateLoader(int i, Bundle bundle) {
        return new UserNotificationLoader(getActivity(), false, true, false, "0", null, userId, accessToken);
    }

    @Override
    public void onLoaderReset(Loader<UserNotification> loader) {

    }

    @Override
    public void onLoadFinished(Loader<UserNotification> loader, UserNotification newUserNotification) {
        // Stops the refresh indicator on every result, failed ones included.
        setRefreshForSwipeRefreshLayout(false);
        if (null != newUserNotification && newUserNotification.isStatus()) {
            adapter.deliverNewResult(newUserNotification);
            adapter.notifyDataSetChanged();
        }
        // Only a successful, non-empty result from a fragment that is still added leads to a clear
        // request.
        if (isAdded() && newUserNotification != null && newUserNotification.isStatus()) {
            if (newUserNotification.getDataList() != null && !newUserNotification.getDataList().isEmpty()) {

                //only when we have data, we fired the clear notification request
                if (!didClearNotificationRequestFired) {
                    // The flag is not set here, only on success, so each load with data before a
                    // successful clear sends another request.
                    spiceManager.execute(new ClearNotificationRequest(userId, accessToken), mNotificationClearedListener);
                }
            }
        }
        // Reports this loader's outcome to the helper after the adapter has been updated.
        LoaderErrorAwareHelper.updateSingleLoaderStatus(this, (ErrorAwareLoader) loader, true);
    }

    /**
     * A failure leaves the flag false, so the next load that returns data tries again.
     */
    private RequestListener<SowtJsonBaseBean> mNotificationClearedListener = new RequestListener<SowtJsonBaseBean>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            //don't care even if it is failure
        }

        @Override
        public void onRequestSuccess(SowtJsonBaseBean sowtJsonBaseBean) {
            //mark cleared so that we don't ask again
            if (sowtJsonBaseBean.isStatus()) {
                didClearNotificationRequestFired = true;
                // Posts the drawer's UpdateNotification event on the app bus so its subscribers
                // can react to the cleared notifications.
                BusUtil.getAppBus().post(new NavigationDrawerFragment.UpdateNotification());
            }
        }
    };

    @Override
    public void onAbsListItemClick(AbsListView l, View v, int position, long id) {
        Notification notificationItem = adapter.getItem(position);
        // For example, type 5 opens the post detail for getPostId; types outside 1 to 9 match no
        // case, so the click does nothing.
        switch (notificationItem.getType()) {
            // opens the profile of the notifying user
            case 1:
                startActivity(UserProfileActivity.createIntent(getActivity(), notificationItem.getUid()));
                break;
            // opens the related post
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                startActivity(PostDetailActivity.createIntent(getActivity(), notificationItem.getPostId()));
                break;
        }
    }

    @Override
    public int[] getLoaderIds() {
        // Returns the same shared array on every call.
        return LOADER_IDS;
    }
    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        // Stops the manager only if onStart started it.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }
}
