/*
 * Shows the people tied to one post in an endlessly loading list, and lets the user open a profile
 * or follow and unfollow someone from an overflow menu. onAttach reads the post id and the stored
 * user's access token, and the loader created for the single LOADER_ID uses both. getMainAdapter
 * supplies the PeopleAdapter to the endless base fragment and wires in the overflow click
 * listener. The menu callbacks share the current popup and its displayed user, and the spice
 * manager runs only between onStart and onStop.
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
import com.velrora.api.loader.PeopleEchoPostLoader;
import com.velrora.api.model.People;
import com.velrora.api.model.UserInfo;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.SowtSpiceService;
import com.velrora.api.robospice.request.UserFollowUnFollowRequest;

public class PeopleEchoPostFragment extends
		EndlessMultiStateAbsListFragment.ListEndlessMultiStateFragment<People> {
	public static final String TAG = PeopleEchoPostFragment.class
			.getSimpleName();
	private final static int LOADER_ID = 1;

	private final static int[] LOADER_IDS = { LOADER_ID };
	private static final String ARGS_POST_ID = "post_id";
	/**
	 * Taken from the stored user in onAttach, so a token change takes effect only after the
	 * fragment attaches again.
	 */
	private String accessToken;
	private PeopleAdapter adapter;
	private String postId;

	@Override
	public void onAbsListItemClick(AbsListView l, View v, int position, long id) {
		super.onAbsListItemClick(l, v, position, id);
		// getAdapter().getMainAdapter() reaches the PeopleAdapter built in getMainAdapter, whose
		// items are cast to UserInfo here.
		UserInfo data = (UserInfo) getAdapter().getMainAdapter().getItem(
				position);
		startActivity(UserProfileActivity.createIntent(getActivity(),
				data.getId()));
	}

	public static Bundle getArgs(String postId) {
		Bundle args = new Bundle(1);
		args.putString(ARGS_POST_ID, postId);
		return args;
	}

	/**
	 * Convenience overload that builds the arguments from postId through getArgs.
	 */
	public static PeopleEchoPostFragment newInstance(
			String postId) {
		PeopleEchoPostFragment fr = new PeopleEchoPostFragment();
		fr.setArguments(getArgs(postId));
		return fr;
	}

	public static PeopleEchoPostFragment newInstance(
			Bundle arguments) {
		PeopleEchoPostFragment fr = new PeopleEchoPostFragment();
		fr.setArguments(arguments);
		return fr;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requires arguments set through one of the newInstance overloads, since getArguments() is
		// dereferenced here.
		postId = getArguments().getString(ARGS_POST_ID);
		accessToken = UserPrefUtil.getUser(activity).getAccessToken();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView listView = (ListView) getAbsListView();
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setCacheColorHint(Color.TRANSPARENT);
	}

	@Override
	protected int getEndlessNetworkLoaderId() {
		return LOADER_ID;
	}

	@Override
	protected EndlessMultiStateAbsListFragment.MainNetworkAdapter<People> getMainAdapter(
			Context context) {
		// The adapter is also kept in a field, and the overflow listener is attached here because
		// this is where the adapter is created.
		adapter = new PeopleAdapter(context, false);
		adapter.setOverflowClickListener(mOverflowClickListener);
		return adapter;
	}

	@Override
	public Loader<People> onCreateLoader(int id, Bundle args) {
		// Uses postId and accessToken from onAttach, so onAttach must have run before the loader
		// is created.
		return new PeopleEchoPostLoader(getActivity(), false, true, false, "0",
				null, postId, accessToken);
	}

	@Override
	public void onLoaderReset(Loader<People> loader) {
	}

	@Override
	public int[] getLoaderIds() {
		return LOADER_IDS;
	}

	// Overflow
	private PopupMenu mOverflowMenu;
	private UserInfo currentDisplayedUserInfoInOverflowMenu;
	private SpiceManager spiceManager = new SpiceManager(SowtSpiceService.class);

	private View.OnClickListener mOverflowClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setupOverflowButton(v);
		}
	};

	private void setupOverflowButton(View overflowButton) {
		if (overflowButton.getId() == R.id.overflow) {
			// Only the overflow button reacts, and its tag must carry the UserInfo of that row.
			final UserInfo userInfo = (UserInfo) overflowButton.getTag();
			// inflate a popup menu
			mOverflowMenu = new PopupMenu(getActivity(), overflowButton);
			mOverflowMenu
					.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem menuItem) {
							boolean run = false;
							switch (menuItem.getItemId()) {
							case R.id.follow_status:
								// Status 0 means not followed, so the request follows; any other
								// value unfollows. Example: status 1 gives false, and success sets
								// it to 0.
								final boolean followRequested = userInfo
										.getFollowingStatus() == 0;
								spiceManager
										.execute(
												new UserFollowUnFollowRequest(
														followRequested, userInfo
																.getId(),
														UserPrefUtil
																.getUser(
																		getActivity())
																.getAccessToken()),
												new RequestListener<SowtJsonBaseBean>() {

													@Override
													public void onRequestSuccess(
															SowtJsonBaseBean result) {
														// Drops replies that arrive after detach; a null
														// result or a false status keeps the old status.
														if (isAdded()
																&& result != null
																&& result
																		.isStatus()) {
															if (followRequested) {
																userInfo.setFollowingStatus(1);
															} else {
																userInfo.setFollowingStatus(0);
															}
															// True makes buildOverflow change the title only if
															// this same user's menu is still open.
															buildOverflow(
																	true,
																	userInfo);
														}
													}

													@Override
													public void onRequestFailure(
															SpiceException spiceException) {
														UIUtil.showError(getActivity(), spiceException);
													}
												});
								// Returning true reports the follow item as handled; any other
								// item returns false.
								run = true;
								break;
							default:
								break;
							}
							return run;
						}
					});
			mOverflowMenu
					.setOnDismissListener(new PopupMenu.OnDismissListener() {
						@Override
						public void onDismiss(PopupMenu popupMenu) {
							currentDisplayedUserInfoInOverflowMenu = null;
						}
					});
			// Must come before buildOverflow, which looks up the follow item in the inflated menu.
			mOverflowMenu.inflate(R.menu.overflow_people);
			// show it
			currentDisplayedUserInfoInOverflowMenu = userInfo;
			buildOverflow(false, userInfo);
			mOverflowMenu.show();

		}
	}

	private void buildOverflow(boolean followStatusChanged, UserInfo userInfo) {
		// && binds tighter than ||: the first display always sets the title, and a later change
		// does so only while this user is still displayed. Example: the menu was dismissed, so the
		// field is null and nothing changes.
		boolean updateTitle = !followStatusChanged
				|| currentDisplayedUserInfoInOverflowMenu != null
				&& currentDisplayedUserInfoInOverflowMenu == userInfo;
		if (updateTitle) {
			boolean follow = userInfo.getFollowingStatus() == 0;
			MenuItem item = mOverflowMenu.getMenu().findItem(R.id.follow_status);
			// The label shows the action a tap would take: follow when the status is 0, unfollow
			// otherwise.
			item.setTitle(follow ? R.string.follow_all_cap
					: R.string.unfollow_all_cap);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismissing on stop runs the dismiss listener, which clears the displayed user.
		if (mOverflowMenu != null) {
			mOverflowMenu.dismiss();
		}
		// Stops only a started manager, pairing with the start in onStart.
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarted on every start, so follow requests can run while the fragment is visible.
		spiceManager.start(getActivity());
	}

	@Override
	protected View getEmptyView(ViewGroup parent) {
		// Uses the parent's context and shows the no-echos text when the list has no rows.
		TextView tv = (TextView) LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_empty_text, parent, false);
		tv.setText(R.string.no_echos);
		return tv;
	}
	
	// Overflow

}
