/*
 * Shows a paged list of people tied to one user, either the accounts that user follows or the
 * accounts following them, chosen by a boolean argument, and lets the viewer follow or unfollow
 * each entry from a popup menu. onAttach reads the user id and mode from the arguments, and
 * onCreateLoader hands them to the loader; the base fragment drives loading and paging through the
 * loader id and the adapter returned here. Clicks forwarded from a view with id overflow open a
 * PopupMenu built around the UserInfo in that view's tag. Choosing the follow item sends a request
 * through the SpiceManager, which runs between onStart and onStop. On success the status and menu
 * title change, and on the viewer's own following list an unfollowed user is removed.
 */
package app.velrora.com.ui.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.widget.PopupMenu;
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
import com.caltebex.network.ui.EndlessMultiStateAbsListFragment;
import com.velrora.api.loader.FollowingFollowersLoader;
import com.velrora.api.model.People;
import com.velrora.api.model.UserInfo;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.SowtSpiceService;
import com.velrora.api.robospice.request.UserFollowUnFollowRequest;

public class PeopleFragment extends
		EndlessMultiStateAbsListFragment.ListEndlessMultiStateFragment<People> {

	public static final String TAG = PeopleFragment.class.getSimpleName();

	/**
	 * Bundle keys written by getArgs and read back in onAttach; both places must use the same
	 * strings.
	 */
	private static final String ARGS_USER_ID = "user_id";
	private static final String ARG_IS_FOLLOWING = "is_following";
	/**
	 * The user whose list is shown; it is also compared with the signed-in user's id to decide
	 * whether an unfollow removes the row.
	 */
	private String userId;
	/**
	 * Signed-in user's token, read once in onAttach and passed to the loader; follow requests read
	 * the token again when they are sent.
	 */
	private String accessToken;

	private static final int LOADER_ID = 1;
	/**
	 * Returned by getLoaderIds; it holds the same single id that getEndlessNetworkLoaderId
	 * reports.
	 */
	private static final int[] LOADER_IDS = {LOADER_ID};

    /**
     * True lists the accounts the user follows and false the accounts following them; it picks
     * both the loader's mode and the empty text.
     */
    private boolean isFollowing;

    /**
     * The popup built most recently; it is replaced on every overflow click and dismissed in
     * onStop.
     */
    private PopupMenu mOverflowMenu;
    /**
     * The UserInfo whose popup is open, or null once it is dismissed; a finished request retitles
     * the menu only while this is the same object.
     */
    private UserInfo currentDisplayedUserInfoInOverflowMenu;
    /**
     * Kept so the success path can remove an unfollowed user from the list this adapter holds.
     */
    private PeopleAdapter adapter;
    /**
     * Started in onStart and stopped in onStop, so follow requests run only while the fragment is
     * started.
     */
    private SpiceManager spiceManager   = new SpiceManager(SowtSpiceService.class);

	/**
	 * Returns a bundle with arguments to create an instance of this fragment.
	 * Used with {@link Fragment#setArguments(android.os.Bundle)}
	 * 
	 * @param userId The id of the user whose list is to be shown
	 * @param isFollowing True if {@link app.velrora.com.ui.fragment.main.PeopleFragment} is being used to display followings.
	 */
	public static Bundle getArgs(String userId, boolean isFollowing) {
		Bundle args = new Bundle(2);
		args.putString(ARGS_USER_ID, userId);
        args.putBoolean(ARG_IS_FOLLOWING, isFollowing);
		return args;
	}

	public static PeopleFragment newInstance(String userId, boolean isFollowing) {
		PeopleFragment fr = new PeopleFragment();
		fr.setArguments(getArgs(userId, isFollowing));
		return fr;
	}

	/**
	 * The bundle should come from getArgs: a missing key gives a null user id or a false follow
	 * mode in onAttach.
	 */
	public static PeopleFragment newInstance(Bundle args) {
		PeopleFragment fr = new PeopleFragment();
		fr.setArguments(args);
		return fr;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getArguments() must be non-null here, so the fragment has to get its arguments through
		// newInstance or setArguments before it attaches.
		userId = getArguments().getString(ARGS_USER_ID);
		accessToken = UserPrefUtil.getUser(activity).getAccessToken();
        isFollowing = getArguments().getBoolean(ARG_IS_FOLLOWING);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast requires the base fragment's list view to be a ListView; any other AbsListView
		// would throw ClassCastException.
		final ListView list = (ListView) getAbsListView();
		// Removes the list selector
		list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		list.setCacheColorHint(Color.TRANSPARENT);
	}

	@Override
	protected int getEndlessNetworkLoaderId() {
		return LOADER_ID;
	}

	@Override
	protected EndlessMultiStateAbsListFragment.MainNetworkAdapter<People> getMainAdapter(Context context) {
		// A new adapter is made on each call and the field is overwritten, so the success path
		// edits the adapter returned most recently.
		adapter = new PeopleAdapter(context, false);
        // Clicks the adapter forwards to this listener end in setupOverflowButton.
        adapter.setOverflowClickListener(this.mOverflowClickListener);
        return adapter;
	}

	@Override
	protected View getEmptyView(ViewGroup parent) {
		TextView emptyView = (TextView) LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_empty_text, parent, false);
		// For example, isFollowing true shows empty_following and false shows empty_followers.
		emptyView.setText(isFollowing ? R.string.empty_following : R.string.empty_followers);
		return emptyView;
	}

	@Override
	public Loader<People> onCreateLoader(int id, Bundle args) {
		// The id and args parameters are unused; each load is built from the user id, token and
		// mode stored in onAttach, with the other arguments fixed.
		return new FollowingFollowersLoader(getActivity(), false, true, false, "0",
                null, userId, accessToken, isFollowing);
	}

	/**
	 * Nothing from the loader's data is held here, so there is nothing to release.
	 */
	@Override
	public void onLoaderReset(Loader<People> data) {
	}

	@Override
	public int[] getLoaderIds() {
		return LOADER_IDS;
	}

    /**
     * Builds and shows a fresh popup for the clicked view and ignores views with any other id. The
     * view's tag must be the row's UserInfo, which both the menu listener and the request callback
     * capture.
     */
    private void setupOverflowButton(View overflowButton) {
        if(overflowButton.getId() == R.id.overflow) {
            final UserInfo userInfo = (UserInfo)overflowButton.getTag();
            mOverflowMenu = new PopupMenu(getActivity(), overflowButton);
            mOverflowMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.follow_status:
                            // Status 0 is treated as not followed, so it asks to follow; any other
                            // value, for example 1, gives followRequested false and asks to
                            // unfollow.
                            final boolean followRequested = (userInfo.getFollowingStatus() == 0);
                            spiceManager.execute(new UserFollowUnFollowRequest(followRequested, userInfo.getId(),
                                            UserPrefUtil.getUser(getActivity()).getAccessToken()),
                                    new RequestListener<SowtJsonBaseBean>() {
                                        @Override
                                        public void onRequestFailure(SpiceException spiceException) {
                                            // A failure only shows the error; the stored status
                                            // and the menu title stay as they were.
                                            UIUtil.showError(getActivity(), spiceException);
                                        }

                                        @Override
                                        public void onRequestSuccess(SowtJsonBaseBean sowtJsonBaseBean) {
                                            // A response after the fragment has left its activity,
                                            // a null body or a false status leaves the row
                                            // unchanged.
                                            if (PeopleFragment.this.isAdded() && sowtJsonBaseBean != null && sowtJsonBaseBean.isStatus()) {
                                                // Set the new status
                                                if(followRequested)
                                                    userInfo.setFollowingStatus(1);
                                                else {
                                                    userInfo.setFollowingStatus(0);
                                                    // On the current user's own followings, drop the unfollowed user
                                                    if(isFollowing && userId.equals(UserPrefUtil.getUser(getActivity()).getId())) {
                                                        // List.remove(Object) drops the first element equal
                                                        // to this UserInfo; notifyDataSetChanged on the
                                                        // wrapping adapter then redraws the list.
                                                        adapter.getPeopleList().remove(userInfo);
                                                        getAdapter().notifyDataSetChanged();
                                                    }
                                                }
                                                // With change true the title changes only if the
                                                // open menu still shows this user, so a popup opened
                                                // since on another row is left alone.
                                                buildOverflow(true, userInfo);
                                            }
                                        }
                                    });
                            // Returning true marks the click handled; any other item id falls
                            // through to false.
                            return true;
                    }
                    return false;
                }
            });
            mOverflowMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu popupMenu) {
                    // Clearing this makes a later success for the closed menu skip the retitle.
                    currentDisplayedUserInfoInOverflowMenu = null;
                }
            });
            // Inflating must come before buildOverflow, which looks up the follow_status item in
            // this menu.
            mOverflowMenu.inflate(R.menu.overflow_people);
            // Recorded before the menu is shown so that a success for this user can match it.
            currentDisplayedUserInfoInOverflowMenu = userInfo;
            // With change false the title is always set: FOLLOW for status 0, UNFOLLOW otherwise.
            buildOverflow(false, userInfo);
            mOverflowMenu.show();
        }
    }

    /**
     * A field initializer, so the listener exists before getMainAdapter hands it to the adapter.
     */
    private View.OnClickListener mOverflowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setupOverflowButton(view);
        }
    };

    /**
     * Sets the follow item's title from the current status. When change is false it always
     * applies; when true, only if the open menu shows this exact UserInfo, compared by reference.
     */
    private void buildOverflow(boolean change, UserInfo userInfo) {
        if(!change || currentDisplayedUserInfoInOverflowMenu!=null &&
                currentDisplayedUserInfoInOverflowMenu==userInfo) {
            // True when the status is 0, meaning the action offered is follow.
            boolean currentFollowState = (userInfo.getFollowingStatus() == 0);
            mOverflowMenu.getMenu().findItem(R.id.follow_status).setTitle(currentFollowState ?
                    R.string.follow_all_cap : R.string.unfollow_all_cap);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Closes any open popup so it does not stay on screen once the fragment has stopped.
        if(mOverflowMenu != null)
            mOverflowMenu.dismiss();
        // Stopped only if started, pairing each stop with the start in onStart.
        if (spiceManager.isStarted())
            spiceManager.shouldStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarted on every start, since follow clicks send their requests through this manager.
        spiceManager.start(getActivity());
    }

    @Override
	public void onAbsListItemClick(AbsListView l, View v, int position, long id) {
		super.onAbsListItemClick(l, v, position, id);
		// The position indexes the main adapter directly, and its item must be a UserInfo for the
		// cast to succeed.
		final UserInfo user = (UserInfo) getAdapter().getMainAdapter()
				.getItem(position);

		// Opens the profile of the tapped person by their id.
		startActivity(UserProfileActivity.createIntent(getActivity(),
				user.getId()));
	}
}
