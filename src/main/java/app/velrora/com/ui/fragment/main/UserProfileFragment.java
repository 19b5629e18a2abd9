/*
 * Shows one user's or channel's profile and lets the viewer follow or unfollow it. The user id
 * comes from the fragment arguments in onAttach, and fireLoader starts a loader that fetches the
 * profile with the stored access token. onLoadFinished keeps the result in mProfileInfo, fills the
 * injected views through bindDataToUI and rebuilds the options menu. The menu's follow item sends
 * a follow or unfollow request through a SpiceManager running between onStart and onStop, and a
 * successful reply flips the cached following status. Clicks on the counters and images open post,
 * follower, following or photo screens, and an UpdateUserInfoEvent from the app bus reloads the
 * profile when it belongs to the logged-in user.
 */
package app.velrora.com.ui.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.velrora.com.R;
import app.velrora.com.bus.BusUtil;
import app.velrora.com.ui.UpdateUserInfoEvent;
import app.velrora.com.ui.activity.FollowerActivity;
import app.velrora.com.ui.activity.FollowingActivity;
import app.velrora.com.ui.activity.PhotoViewActivity;
import app.velrora.com.ui.activity.PostListActivity;
import app.velrora.com.ui.widget.SwotTextView;
import app.velrora.com.util.ImageLoaderUtil;
import app.velrora.com.util.UIUtil;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.caltebex.network.beans.SowtJsonBaseBean;
import com.caltebex.network.loader.ErrorAwareLoader;
import com.caltebex.network.ui.MultiStateFragmentWithLoader;
import com.caltebex.network.util.LoaderErrorAwareHelper;
import com.caltebex.network.util.StringUtils;
import com.velrora.api.loader.UserProfileInfoLoader;
import com.velrora.api.model.UserInfo;
import com.velrora.api.model.UserProfileInfo;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.SowtSpiceService;
import com.velrora.api.robospice.request.UserFollowUnFollowRequest;
import com.squareup.otto.Subscribe;

public class UserProfileFragment extends MultiStateFragmentWithLoader{

    public static final String TAG = UserProfileFragment.class.getSimpleName();

	/**
	 * Key under which getBundleArgs stores the user id and onAttach reads it back.
	 */
	private static final String ARG_USER_ID = "id";
	private static final int LOADER_ID_USER_INFO = 1;
	/**
	 * Returned from getLoaderIds; holds only the profile loader's id.
	 */
	private static final int[] LOADER_IDS = new int[] { LOADER_ID_USER_INFO };

    @InjectView(R.id.userInfoContainer)
    View userInfoContainer;
    @InjectView(R.id.userImage)
    ImageView userImage;
    @InjectView(R.id.coverImage)
    ImageView coverImage;
    @InjectView(R.id.name)
    TextView name;
    @InjectView(R.id.username)
    TextView username;
    @InjectView(R.id.bio)
    SwotTextView bio;
    @InjectView(R.id.follow_you)
    TextView followYou;
    @InjectView(R.id.locationText)
    TextView location;
    @InjectView(R.id.websiteText)
    TextView website;

    @InjectView(R.id.likesCount)
    TextView likes;
    @InjectView(R.id.postsCount)
    TextView posts;
    @InjectView(R.id.followingCount)
    TextView following;
    @InjectView(R.id.followersCount)
    TextView followers;
    @InjectView(R.id.following)
    TextView followingLabel;

    @InjectView(R.id.websiteContainer)
    View websiteContainer;
    @InjectView(R.id.locationContainer)
    View locationContainer;
    @InjectView(R.id.locationwebstieDivider)
    View webLocationDivider;


	/**
	 * Null until the first load finishes. The menu, bindDataToUI and refreshUserProfile check it,
	 * while isFollowing, isChannel, onClick and doFollowRequest read it directly.
	 */
	private UserProfileInfo mProfileInfo;

	/**
	 * Profile's user id, set from the arguments in onAttach and handed to the loader in
	 * onCreateLoader.
	 */
	private String id;



	/**
	 * Builds the argument bundle newInstance expects; use the two together, since onAttach reads
	 * the id from these arguments.
	 */
	public static Bundle getBundleArgs(String id) {
		Bundle args = new Bundle(1);
		args.putString(ARG_USER_ID, id);
		return args;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	public static UserProfileFragment newInstance(Bundle args) {
		UserProfileFragment fr = new UserProfileFragment();
		fr.setArguments(args);
		return fr;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the subscription spans the whole
		// fragment lifetime, not only the time a view exists.
		BusUtil.getAppBus().register(this);
		// Without this call onCreateOptionsMenu is never invoked.
		setHasOptionsMenu(true);
	}
	@Override
	public void onDestroy() {
		BusUtil.getAppBus().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getArguments returns null for an instance built without newInstance, and this line then
		// throws NullPointerException.
		id = getArguments().getString(ARG_USER_ID);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.user_profile, menu);	
		MenuItem item = menu.findItem(R.id.action_follow);
		// The follow item shows only once a profile has loaded and it is not the logged-in user's
		// own; before the first load, or on one's own profile, it stays hidden.
		if (mProfileInfo != null && mProfileInfo.getUserInfo() != null && !UIUtil.isLoggedInUser(getActivity(), mProfileInfo.getUserInfo().getId()))
		{						
			// The title names the action a tap would perform, so a followed profile shows
			// unfollow.
			item.setTitle(isFollowing() ? R.string.unfollow_all_cap : R.string.follow_all_cap);
			item.setVisible(true);			
		}
		else
		{
			item.setVisible(false);
		}
	}
	private boolean isFollowing()
	{
		// A status of 1 means the viewer follows this profile, and any other value means not. It
		// needs mProfileInfo and its user info to be loaded.
		return mProfileInfo.getUserInfo().getFollowingStatus() == 1;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId())
		{
			case R.id.action_follow:
				// Requests the opposite of the current state, e.g. status 1 sends follow=false.
				doFollowRequest(!isFollowing());
			break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class inflates the layout, so injection can only run on the view it returns.
		View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, view);
		return view;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the loading state before any data exists.
        showLoadingUI(true);
    }

	@Override
	protected void fireLoader() {
		super.fireLoader();
		// initLoader reuses an existing loader with this id and redelivers its last result, so
		// coming back does not refetch; refreshUserProfile uses restartLoader to force a fetch.
		getLoaderManager().initLoader(LOADER_ID_USER_INFO, null, mUserInfoLoaderCallbacks);
	}


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected fields after the base teardown, which is why the layout listener in
        // bindDataToUI checks userInfoContainer for null.
        ButterKnife.reset(this);
    }
    @Override
	public int[] getLoaderIds() {
		return LOADER_IDS;
	}


	private LoaderManager.LoaderCallbacks<UserProfileInfo> mUserInfoLoaderCallbacks = new LoaderManager.LoaderCallbacks<UserProfileInfo>() {

		@Override
		public Loader<UserProfileInfo> onCreateLoader(int id, Bundle args) {
			// The callback's id parameter is the loader id and hides the field, hence the
			// qualified UserProfileFragment.this.id. The args bundle is always null here and
			// unused.
			return new UserProfileInfoLoader(getActivity(), null, UserProfileFragment.this.id, UserPrefUtil.getUser(getActivity()).getAccessToken());
		}

		@Override
		public void onLoadFinished(Loader<UserProfileInfo> loader, UserProfileInfo data) {
			mProfileInfo = data;
			// Binding comes before the status update and the menu rebuild, and the rebuild makes
			// onCreateOptionsMenu read the new mProfileInfo.
			bindDataToUI();
			LoaderErrorAwareHelper.updateSingleLoaderStatus(UserProfileFragment.this, (ErrorAwareLoader) loader);
			getActivity().supportInvalidateOptionsMenu();
		}

		@Override
		public void onLoaderReset(Loader<UserProfileInfo> loader) {		
		}
	};	
	@Override
	protected int getMainViewLayoutId() {
		return R.layout.fr_userinfo;
	}



	private void bindDataToUI() {

		// A null result or one without user info leaves the views untouched.
		if (mProfileInfo != null && mProfileInfo.getUserInfo() != null)
		{
            UserInfo info = mProfileInfo.getUserInfo();

			// For a channel the second counter shows mentions labelled as tags and the location
			// row is hidden. For a user it shows the following count, plus the location row when a
			// location is set.
			if (!isChannel())
            {
                followingLabel.setText(R.string.following);
                following.setText(Long.toString(info.getFollowingCount()));

                if (StringUtils.isBlankOrNullStringHardCoded(info.getLocation()))
                {
                    locationContainer.setVisibility(View.GONE);
                }
                else
                {
                    location.setText(UIUtil.getRealText(info.getLocation()));
                    locationContainer.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                followingLabel.setText(R.string.tags);
                following.setText(Integer.toString(info.getMentionsCount()));
                locationContainer.setVisibility(View.GONE);
            }

				
			ImageLoader.getInstance().displayImage(info.getPortrait(), userImage, ImageLoaderUtil.USER_IMAGE_OPTIONS);
			ImageLoader.getInstance().displayImage(info.getCoverImage(), coverImage, ImageLoaderUtil.COVER_IMAGE_OPTIONS);
			name.setText(info.getFullName());
			String usernametext = info.getUsername();
			
			// Adds the @ only when absent, so both sam and @sam display as @sam.
			if (!usernametext.startsWith("@"))
				usernametext = "@" + usernametext;
			username.setText(usernametext);

            // Channels show their description in the bio view, users their bio.
            bio.setCustomText((info.isThisUserChannel()) ? info.getChannelDesc() : info.getBio());
			// The follows-you badge appears only for a follower status of 1.
			followYou.setVisibility(info.getFollowerStatus() == 1 ? View.VISIBLE : View.GONE);


            if (StringUtils.isBlankOrNullStringHardCoded(info.getWebsite()))
            {
                websiteContainer.setVisibility(View.GONE);
            }
            else
            {
                website.setText(UIUtil.getRealText(info.getWebsite()));
                websiteContainer.setVisibility(View.VISIBLE);
            }

            // The divider hides only when both rows are gone; either row being visible keeps it.
            if (websiteContainer.getVisibility() == View.GONE && locationContainer.getVisibility() == View.GONE)
            {
                webLocationDivider.setVisibility(View.GONE);
            }
            else
            {
                webLocationDivider.setVisibility(View.VISIBLE);
            }



            likes.setText(Long.toString(info.getLikesCount()));
            posts.setText(Long.toString(info.getPostsCount()));
            followers.setText(Long.toString(info.getFollowersCount()));

            // once laid out, stretch the cover to at least the info block's height (minimum 170dp)
            userInfoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener may fire after onDestroyView has nulled the field, or on an
                    // observer that is no longer alive.
                    if(userInfoContainer != null && userInfoContainer.getViewTreeObserver().isAlive()) {
                        // Removing the listener first makes the resize run once per bind; the
                        // older method name is the only one available below Jelly Bean.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        {
                            userInfoContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        else
                        {
                            userInfoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // The cast assumes the cover sits in a FrameLayout.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
                        // The height is the larger of the info block and 170dp in pixels; e.g. at
                        // density 2.0, a 300px block gives 340px and a 500px block gives 500px.
                        params.height = Math.max(userInfoContainer.getHeight(), (int) TypedValue.
                                applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170, getResources().getDisplayMetrics()));
                        coverImage.setLayoutParams(params);
                        coverImage.requestLayout();
                    }

                }
            });
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(UserPrefUtil.isLoggedInUser(getActivity(), mProfileInfo.getUserInfo().getId()) ?
                    getString(R.string.me) : mProfileInfo.getUserInfo().getUsername());
        }

	}

	@OnClick({R.id.likesContainer, R.id.postsContainer, R.id.followersContainer, R.id.followingContainer, R.id.userImage, R.id.coverImage })
	public void onClick (View v)
	{
        // Expects mProfileInfo and its user info to be loaded before any click.
        String userId = mProfileInfo.getUserInfo().getId();
        boolean isArabic = getResources().getBoolean(R.bool.isArabic);
        // On one's own profile the prefix is the my string, or null in Arabic; otherwise it is the
        // channel name or username. A null title selects a whole-phrase string below, such as
        // my_posts_arabic, while any other title becomes title plus a space plus the list name.
        String title = UserPrefUtil.isLoggedInUser(getActivity(), userId) ? (isArabic ? null :getString(R.string.my))
				: isChannel() ? mProfileInfo.getUserInfo().getChannelName() : mProfileInfo.getUserInfo().getUsername();

		switch (v.getId())
		{

            case R.id.coverImage:
                // Failures building or starting the photo screen are printed and swallowed,
                // leaving the profile open.
                try {
                    if (!StringUtils.isBlankOrNullStringHardCoded(mProfileInfo.getUserInfo().getCoverImage()))
                    {
                        // The cover opens with an empty caption and true; the portrait passes the
                        // username and false.
                        startActivity(PhotoViewActivity.createIntent(getActivity(), mProfileInfo.getUserInfo().getCoverImage(), "", true));
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                break;

            case R.id.userImage:
                try {
                    if (!StringUtils.isBlankOrNullStringHardCoded(mProfileInfo.getUserInfo().getPortrait()))
					{
						startActivity(PhotoViewActivity.createIntent(getActivity(), mProfileInfo.getUserInfo().getPortrait(), mProfileInfo.getUserInfo().getUsername(), false));
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				break;
			case R.id.postsContainer:
				// Lists open only for a positive count; with a zero count the tap does nothing.
				if ( mProfileInfo.getUserInfo().getPostsCount() > 0)
				{
					startActivity(PostListActivity.createIntent(getActivity(), PostListFragment.POST_USER_POSTS,
							title == null ? getString(R.string.my_posts_arabic) : new StringBuilder(title).append(" ").append(getString(R.string.posts)).toString(), userId, null));	
				}
				break;
			case R.id.likesContainer:
				if (mProfileInfo.getUserInfo().getLikesCount() > 0)
				{
					startActivity(PostListActivity.createIntent(getActivity(), PostListFragment.POST_USER_LIKES,
							title == null ? getString(R.string.my_likes) : new StringBuilder(title).append(" ").append(getString(R.string.likes)).toString(), userId, null));							
				}
				break;
			case R.id.followingContainer:
                Intent intent = null;
                // A channel's second counter leads to its mention posts and a user's to the
                // following list. intent stays null for a zero count, so nothing starts.
                if (isChannel())
                {
                    if (mProfileInfo.getUserInfo().getMentionsCount() > 0)
                    {
                        intent = PostListActivity.createIntent(getActivity(), PostListFragment.POST_CHANNEL_MENTIONS, null, userId, null);
                    }
                }
                else
                {
                    if (mProfileInfo.getUserInfo().getFollowingCount() > 0)
                        intent = FollowingActivity.createIntent(getActivity(), mProfileInfo.getUserInfo().getId());
                }
                if (intent != null)
                    startActivity(intent);
				break;
			case R.id.followersContainer:
				if (mProfileInfo.getUserInfo().getFollowersCount() > 0)
					startActivity(FollowerActivity.createIntent(getActivity(), mProfileInfo.getUserInfo().getId()));
				break;
		}
	}
    private boolean isChannel()
    {
        return mProfileInfo.getUserInfo().isThisUserChannel();
    }


	/**
	 * Started in onStart and stopped in onStop; doFollowRequest executes through it, so follow
	 * requests rely on the fragment being started.
	 */
	private SpiceManager spiceManager = new SpiceManager(SowtSpiceService.class);

	@Override
	public void onStart() {
		super.onStart();
        spiceManager.start(getActivity());
	}

	@Override
	public void onStop() {
		if (spiceManager.isStarted())
		{
            spiceManager.shouldStop();
		}
		super.onStop();
	}
	private void doFollowRequest(boolean follow)
	{
        // The loading dialog stays up until one of the two listener callbacks hides it.
        UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
        spiceManager.execute(new UserFollowUnFollowRequest(follow, mProfileInfo.getUserInfo().getId(), UserPrefUtil.getUser(getActivity()).getAccessToken()), mFollowUnFollowListener);
	}
	private RequestListener<SowtJsonBaseBean> mFollowUnFollowListener = new RequestListener<SowtJsonBaseBean>() {
		
		@Override
		public void onRequestSuccess(SowtJsonBaseBean followUnFollowBean) {
            // The reply can arrive after the fragment has left its activity, and then neither the
            // dialog nor the menu is touched.
            if (isAdded())
			{
				UIUtil.hideLoadingDialog(getChildFragmentManager());
				if (followUnFollowBean.isStatus())
				{
					// Flips the cached status without reloading, and the menu rebuild then
					// retitles the follow item.
					mProfileInfo.getUserInfo().setFollowingStatus(isFollowing() ? 0 : 1);
					getActivity().supportInvalidateOptionsMenu();
				}
			}

		}
		
		@Override
		public void onRequestFailure(SpiceException spiceException) {
            if (isAdded())
			{
				UIUtil.hideLoadingDialog(getChildFragmentManager());
				UIUtil.showError(getActivity(), spiceException );
			}

		}
	};
    /**
     * Reloads only when the shown profile has loaded and is the logged-in user's; other profiles
     * ignore the event.
     */
    @Subscribe public void refreshUserProfile(UpdateUserInfoEvent event)
    {
        // Loader state is reset first, then restartLoader drops the current loader's data and
        // fetches again, unlike initLoader in fireLoader.
        if (mProfileInfo != null && mProfileInfo.getUserInfo() != null && UserPrefUtil.isLoggedInUser(getActivity(), mProfileInfo.getUserInfo().getId()))
        {
            resetLoadersState();
            showLoadingUI(isResumed());
            getLoaderManager().restartLoader(LOADER_ID_USER_INFO, null, mUserInfoLoaderCallbacks);
        }
    }
}
