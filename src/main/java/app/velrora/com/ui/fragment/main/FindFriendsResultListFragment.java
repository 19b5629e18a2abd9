/*
 * Shows the people found for a set of ids in one list and lets the user follow or unfollow each
 * one from an overflow menu. The search source and the ids arrive in the arguments built by
 * getArgs and set by newInstance. onAttach reads the ids, onActivityCreated builds the adapter and
 * shows the loading state, and onResume starts the single loader only when there are ids. The
 * loader result goes into the adapter, and the loader's status goes to the shared helper. The menu
 * callbacks share the current popup and its displayed user, and the spice manager runs only
 * between onStart and onStop.
 */
package app.velrora.com.ui.fragment.main;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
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
import com.caltebex.network.loader.ErrorAwareLoader;
import com.caltebex.network.ui.MultiStateAbsFragment;
import com.caltebex.network.ui.MultiStateAbsFragmentWithLoader;
import com.caltebex.network.util.LoaderErrorAwareHelper;
import com.velrora.api.loader.FindFriendsLoader;
import com.velrora.api.model.People;
import com.velrora.api.model.UserInfo;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.SowtSpiceService;
import com.velrora.api.robospice.request.UserFollowUnFollowRequest;

import java.util.ArrayList;
import java.util.List;

public class FindFriendsResultListFragment extends MultiStateAbsFragmentWithLoader
		implements LoaderManager.LoaderCallbacks<People> {

	public static final String TAG = FindFriendsResultListFragment.class.getSimpleName();

	private final static int LOADER_ID = 1;

	@Override
	protected View getEmptyView(ViewGroup parent) {
		TextView emptyView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_empty_text, parent, false);
		emptyView.setText(R.string.empty_friends);
		return emptyView;
	}

	/**
	 * Returned by getLoaderIds; it holds only LOADER_ID, the one loader this fragment starts in
	 * onResume.
	 */
	private final static int[] LOADER_IDS = { LOADER_ID };
	private static final String ARG_FIND_IN = "find_in";
	private static final String ARG_IDS = "ids";

	/**
	 * Builds the bundle read in onAttach and onCreateLoader; findIn is one of the FIND_IN_
	 * constants below, and ids must be an ArrayList at runtime because of the cast.
	 */
	public static Bundle getArgs(String findIn, List<String> ids) {
		Bundle args = new Bundle(2);
		args.putString(ARG_FIND_IN, findIn);
		args.putStringArrayList(ARG_IDS, (ArrayList<String>) ids);
		return args;
	}

	/**
	 * Values for findIn; the chosen string goes unchanged to FindFriendsLoader as the search
	 * source.
	 */
	public static final String FIND_IN_EMAIL = "0";

	public static final String FIND_IN_FACEBOOK = "1";

	public static final String FIND_IN_TWITTER = "2";

	public static final String FIND_IN_GOOGLE_PLUS = "3";

	/**
	 * Created in onActivityCreated, so it is null before that; the loader callback and item clicks
	 * both read from it.
	 */
	PeopleAdapter adapter;
	/**
	 * Read from the arguments in onAttach; null or empty means no loading state is shown and no
	 * loader is started.
	 */
	List<String> ids;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView listView = (ListView) getAbsListView();
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDividerHeight(0);
	}

	public static FindFriendsResultListFragment newInstance(Bundle arguments) {
		FindFriendsResultListFragment fr = new FindFriendsResultListFragment();
		fr.setArguments(arguments);
		return fr;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requires arguments set through newInstance, since getArguments() is dereferenced here.
		ids = getArguments().getStringArrayList(ARG_IDS);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new PeopleAdapter(getActivity(), false);
		adapter.setOverflowClickListener(mOverflowClickListener);
		setListAdapter(adapter);
		// Shows the loading state only when there is something to load, matching the condition
		// that starts the loader in onResume.
		if (hasIds())
			showLoadingUI(true);
	}

	private boolean hasIds() {
		return ids != null && !ids.isEmpty();
	}

	@Override
	public void onResume() {
		super.onResume();
		// initLoader reuses the existing loader for LOADER_ID when the fragment resumes again, so
		// coming back delivers the last result instead of running the search anew.
		if (hasIds())
			getLoaderManager().initLoader(LOADER_ID, null, FindFriendsResultListFragment.this);
	}

	@Override
	public int[] getLoaderIds() {
		return LOADER_IDS;
	}

	@Override
	protected MultiStateAbsFragment.LIST_TYPE getListType() {
		return MultiStateAbsFragment.LIST_TYPE.LIST_VIEW;
	}

	@Override
	public Loader<People> onCreateLoader(int id, Bundle args) {
		// Takes the stored user's access token each time the loader is created; the second
		// argument is passed as null.
		return new FindFriendsLoader(getActivity(), null, UserPrefUtil.getUser(getActivity()).getAccessToken(), getArguments()
				.getString(ARG_FIND_IN), ids);
	}

	@Override
	public void onLoadFinished(Loader<People> loader, People result) {
		// The new People result replaces the adapter data and the list redraws, then the helper
		// updates this fragment from the loader's error-aware status.
		adapter.deliverNewResult(result);
		adapter.notifyDataSetChanged();
		LoaderErrorAwareHelper.updateSingleLoaderStatus(this, (ErrorAwareLoader) loader);
	}

	@Override
	public void onLoaderReset(Loader<People> loader) {
	}

	@Override
	public void onAbsListItemClick(AbsListView l, View v, int position, long id) {
		// The position indexes straight into the adapter, and that user's id opens their profile.
		UserInfo data = adapter.getItem(position);
		startActivity(UserProfileActivity.createIntent(getActivity(), data.getId()));
	}

	// Overflow
	private PopupMenu mOverflowMenu;
	/**
	 * User whose menu is showing right now, or null once it is dismissed; buildOverflow compares
	 * against it so a late follow response cannot retitle a menu opened for someone else.
	 */
	private UserInfo currentDisplayedUserInfoInOverflowMenu;
	/**
	 * Started in onStart and stopped in onStop; follow requests from the menu run through it.
	 */
	private SpiceManager spiceManager = new SpiceManager(SowtSpiceService.class);

	private View.OnClickListener mOverflowClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setupOverflowButton(v);
		}
	};

	private void setupOverflowButton(View overflowButton) {
		// Only the overflow button reacts, and its tag must hold the UserInfo of that row.
		if (overflowButton.getId() == R.id.overflow) {
			final UserInfo userInfo = (UserInfo) overflowButton.getTag();
			// inflate a popup menu
			mOverflowMenu = new PopupMenu(getActivity(), overflowButton);
			mOverflowMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem menuItem) {
					boolean run = false;
					switch (menuItem.getItemId()) {
					case R.id.follow_status:
						// Status 0 means not followed, so the request follows; any other value
						// unfollows. Example: status 0 gives followRequested true, and on success
						// the status becomes 1.
						final boolean followRequested = userInfo.getFollowingStatus() == 0;
						spiceManager.execute(new UserFollowUnFollowRequest(followRequested, userInfo.getId(), UserPrefUtil.getUser(
								getActivity()).getAccessToken()), new RequestListener<SowtJsonBaseBean>() {

							@Override
							public void onRequestSuccess(SowtJsonBaseBean result) {
								// isAdded drops responses that arrive after the fragment left its
								// activity; a null result or a false status leaves the local user
								// unchanged.
								if (isAdded() && result != null && result.isStatus()) {
									if (followRequested) {
										userInfo.setFollowingStatus(1);
									} else {
										userInfo.setFollowingStatus(0);
									}
									// Passing true lets buildOverflow skip the title when the menu
									// is closed or shows another user.
									buildOverflow(true, userInfo);
								}
							}

							@Override
							public void onRequestFailure(SpiceException spiceException) {
								UIUtil.showError(getActivity(), spiceException);
							}
						});
						// True marks the click as handled; any other item falls through and
						// returns false.
						run = true;
						break;
					default:
						break;
					}
					return run;
				}
			});
			mOverflowMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
				@Override
				public void onDismiss(PopupMenu popupMenu) {
					currentDisplayedUserInfoInOverflowMenu = null;
				}
			});
			// The menu must be inflated before buildOverflow looks up the follow item.
			mOverflowMenu.inflate(R.menu.overflow_people);
			// show it
			currentDisplayedUserInfoInOverflowMenu = userInfo;
			// With false the title is always set, so the first display matches the user's current
			// status.
			buildOverflow(false, userInfo);
			mOverflowMenu.show();

		}
	}

	private void buildOverflow(boolean followStatusChanged, UserInfo userInfo) {
		// && binds tighter than ||, so the title updates on first display, or after a change only
		// while the same object is still shown. Example: open A's menu, tap follow, dismiss before
		// the reply; the displayed user is then null and the title is left alone.
		boolean updateTitle = !followStatusChanged || currentDisplayedUserInfoInOverflowMenu != null
				&& currentDisplayedUserInfoInOverflowMenu == userInfo;
		if (updateTitle) {
			boolean follow = userInfo.getFollowingStatus() == 0;
			MenuItem item = mOverflowMenu.getMenu().findItem(R.id.follow_status);
			// The title names the action a tap would take: follow when the status is 0, unfollow
			// otherwise.
			item.setTitle(follow ? R.string.follow_all_cap : R.string.unfollow_all_cap);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closing the popup on stop also runs the dismiss listener, which clears the displayed
		// user.
		if (mOverflowMenu != null) {
			mOverflowMenu.dismiss();
		}
		// Stops only a manager that was started, pairing with the start in onStart.
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Started each time the fragment becomes visible, so requests can run while it is on
		// screen.
		spiceManager.start(getActivity());
	}
	// Overflow
}
