/*
 * Fills the navigation drawer header with the signed-in user's name, portrait and unread
 * notification count. In onResume the profile info and the count are fetched only when their
 * cached values are null, and the success listeners fill the views and the caches. App bus events
 * clear one cache and fetch again. The fragment stays on the bus from onCreate to onDestroy, so
 * those events are handled even while it is not resumed.
 */
package app.velrora.com.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.velrora.com.R;
import app.velrora.com.bus.BusUtil;
import app.velrora.com.ui.UpdateUserInfoEvent;
import app.velrora.com.ui.fragment.BaseFragment;
import app.velrora.com.util.ImageLoaderUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.velrora.api.model.User;
import com.velrora.api.model.UserInfo;
import com.velrora.api.model.UserProfileInfo;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.request.NotificationCountRequest;
import com.velrora.api.robospice.request.UserInfoRequest;
import com.squareup.otto.Subscribe;

public class NavigationDrawerFragment extends BaseFragment {

	@InjectView(R.id.name)
	TextView name;

	@InjectView(R.id.notificationCount)
	TextView notificationCount;

	@InjectView(R.id.userImage)
	ImageView userImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fr_navigation_drawer, container, false);
		ButterKnife.inject(this, root);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setNameInDrawerItem();
	}

	private void setNameInDrawerItem() {
		User user = UserPrefUtil.getUser(getActivity());
		// Channel accounts, where getIsChannel is 1, show the stored channel name; all others show
		// the full name.
		if (user.getIsChannel() == 1) {
			name.setText(UserPrefUtil.getChannelName(getActivity()));
		} else
			name.setText(user.getFullName());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both requests go through the inherited spiceManager and are skipped while a cached value
		// exists, so resuming does not fetch again.
		fetchInfo();
		fetchNotificationCount();
	}

	private void fetchNotificationCount() {
		if (cachedNotificationCount == null) {
			User user = UserPrefUtil.getUser(getActivity());
			spiceManager.execute(new NotificationCountRequest(user.getId(), user.getAccessToken()), mNotificationCountListener);
		}
	}

	private void fetchInfo() {
		if (info == null) {
			User user = UserPrefUtil.getUser(getActivity());
			spiceManager.execute(new UserInfoRequest(user.getAccessToken(), user.getId()), mInfoRequestListener);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	@Subscribe
	public void updateNotificationCount(UpdateNotification notification) {
		// Clearing the cache first is what lets fetchNotificationCount send a new request.
		cachedNotificationCount = null;
		fetchNotificationCount();
	}

	@Subscribe
	public void updateUserInfo(UpdateUserInfoEvent event) {
		info = null;
		fetchInfo();
	}

	@Override
	protected boolean enableBusRegistration() {
		// Returns false, while onCreate and onDestroy register and unregister this instance on the
		// app bus themselves.
		return false;
	}

	// Registered for the whole fragment lifetime, not only while visible
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BusUtil.getAppBus().register(this);
	}

	@Override
	public void onDestroy() {
		BusUtil.getAppBus().unregister(this);
		super.onDestroy();
	}

	/**
	 * Empty event class; posting one on the app bus makes this fragment fetch the count again.
	 */
	public static class UpdateNotification {

	}

	private RequestListener<UserProfileInfo> mInfoRequestListener = new RequestListener<UserProfileInfo>() {
		@Override
		public void onRequestSuccess(UserProfileInfo userProfileInfo) {
			// Ignores replies once the fragment is detached, since getActivity and the views are
			// used below.
			if (isAdded()) {
				if (userProfileInfo.isStatus() && userProfileInfo.getUserInfo() != null) {
					// Caching info stops fetchInfo from sending again until an UpdateUserInfoEvent
					// clears it.
					info = userProfileInfo.getUserInfo();
					ImageLoader.getInstance().displayImage(info.getPortrait(), userImage, ImageLoaderUtil.USER_IMAGE_OPTIONS);
					if (info.isThisUserChannel()) {
						// The channel name is saved before setNameInDrawerItem runs, so the header
						// reads the new value.
						UserPrefUtil.setChannelName(getActivity(), info.getChannelName());
					}
					setNameInDrawerItem();
				}
			}
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
		}
	};

	private RequestListener<Integer> mNotificationCountListener = new RequestListener<Integer>() {
		@Override
		public void onRequestFailure(SpiceException e) {

		}

		@Override
		public void onRequestSuccess(Integer count) {
			// A null or negative count is ignored and leaves the cache empty, so the next resume
			// asks again. Example: 0 hides the badge, while 5 shows "5" and caches 5.
			if (count != null && count > -1) {
				if (count == 0) {
					notificationCount.setVisibility(View.GONE);
				} else {
					notificationCount.setText(Integer.toString(count));
					notificationCount.setVisibility(View.VISIBLE);
				}
				cachedNotificationCount = count;
			}
		}
	};

	/**
	 * Null until a profile request succeeds; null also makes fetchInfo send a request.
	 */
	UserInfo info;
	/**
	 * Null until a valid count arrives; null also makes fetchNotificationCount send a request.
	 */
	Integer cachedNotificationCount;

}
