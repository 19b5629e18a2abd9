/*
 * Shows a refreshable, paged list of audio posts whose endpoint is chosen by the integer TYPE
 * argument, and lets the user like, echo or add a post to the playlist from a popup menu on each
 * row. Arguments built by getBundleArgs are read in onAttach into the url, userId, keyword,
 * hashtag and filter_by fields, which onCreateLoader passes to a PostsGroupLoader. Popup actions
 * send RoboSpice requests through spiceManager, which is started in onStart and stopped in onStop.
 * Their listeners flip the post's status in memory, notify the adapter, and refresh the popup only
 * if it still shows that same post. The search type turns off swipe refresh, endless paging and
 * the search action, and reloads through executeNewSearch.
 */
package app.velrora.com.ui.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.velrora.com.R;
import app.velrora.com.bus.BusUtil;
import app.velrora.com.player.SowtPlayerInput;
import app.velrora.com.ui.activity.PostDetailActivity;
import app.velrora.com.ui.activity.SearchActivity;
import app.velrora.com.ui.adapter.PostsAdapter;
import app.velrora.com.ui.fragment.search.ExecuteNewSearch;
import app.velrora.com.util.UIUtil;
import app.velrora.com.util.Util;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.caltebex.network.beans.SowtJsonBaseBean;
import com.caltebex.network.ui.EndlessMultiStateAbsListFragment;
import com.caltebex.network.ui.RefreshableEndlessMultiStateAbsListFragment;
import com.velrora.api.loader.PostsGroupLoader;
import com.velrora.api.model.Post;
import com.velrora.api.model.TimeLine;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.SowtSpiceService;
import com.velrora.api.robospice.request.PostAddToPlaylistRequest;
import com.velrora.api.robospice.request.PostEchoUnEchoRequest;
import com.velrora.api.robospice.request.PostLikeUnLikeRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PostListFragment extends RefreshableEndlessMultiStateAbsListFragment.ListRefreshableEndlessMultiStateFragment<TimeLine> implements ExecuteNewSearch {

    public static final String TAG = PostListFragment.class.getSimpleName();
    /**
     * Values stored under TYPE. onAttach maps each one to an endpoint, and any other value leaves
     * url unchanged.
     */
    public static final int POST_TYPE_USER_TIME_LINE = 1;
    public static final int POST_TOPICS_MOST_RECENT = 2;
    public static final int POST_TOPICS_MOST_COMMENTS = 3;
    public static final int POST_TOPICS_MOST_ECHOED = 4;
    public static final int POST_USER_LIKES = 5;
    public static final int POST_USER_POSTS = 6;
    public static final int POST_PLAY_LISTS = 7;
    public static final int POST_FEATURED = 8;
    public static final int POST_SEARCH = 9;
    public static final int POST_DISCOVER_HASHTAG_RECENT = 10;
    public static final int POST_DISCOVER_HASHTAG_MOST_COMMENTED = 11;
    public static final int POST_DISCOVER_HASHTAG_MOST_ECHOED = 12;
    public static final int POST_CHANNEL_MENTIONS = 13;

    public static final int PAGER_TITLE = R.string.posts;

    private static final int LOADER_ID_TIME_LINE = 1;
    /**
     * Only one loader is used, and getLoaderIds and getEndlessNetworkLoaderId both refer to this
     * same id.
     */
    private static final int[] LOADER_IDS = new int[]{LOADER_ID_TIME_LINE};
    public static final String TYPE = "!_type";
    public static final String USER_ID = "userId";
    public static final String KEYWORD = "keyword";
    public static final String HASHTAG = "hashtag";

    /**
     * Each fragment instance has its own manager, tied to SowtSpiceService. It must be started in
     * onStart before the overflow actions can execute requests.
     */
    private SpiceManager spiceManager = new SpiceManager(SowtSpiceService.class);
    private PopupMenu mOverflowMenu;
    private String userId;
    private String keyword;
    private String hashtag;
    private String url;
    private String filter_by;
    /**
     * Post shown in the open popup, or null once the popup is dismissed. Request listeners compare
     * it by reference to decide whether to rebuild the menu.
     */
    private Post currentDisplayedPostInOverflowMenu;

    /**
     * The bundle is sized for the four keys. Null strings are stored as they are, and onAttach
     * reads them back as null.
     */
    public static Bundle getBundleArgs(int type, String userId, String keyword, String hashtag) {
        Bundle b = new Bundle(4);
        b.putInt(TYPE, type);
        b.putString(USER_ID, userId);
        b.putString(KEYWORD, keyword);
        b.putString(HASHTAG, hashtag);
        return b;
    }

    public static final PostListFragment newInstance(int type, String userId, String keywords, String hashTag) {
        final PostListFragment fr = new PostListFragment();
        fr.setArguments(getBundleArgs(type, userId, keywords, hashTag));
        return fr;
    }

    /**
     * Used when a caller already holds a bundle in the getBundleArgs layout.
     */
    public static final PostListFragment newInstance(Bundle args) {
        final PostListFragment fr = new PostListFragment();
        fr.setArguments(args);
        return fr;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // A missing TYPE falls back to the user timeline.
        final int type = getArguments().getInt(TYPE, POST_TYPE_USER_TIME_LINE);
        // The three hashtag types have no swipe support, so they get no menu here. Search gets the
        // menu, but its own search action is hidden.
        if (isSwipeSupported() || type == POST_SEARCH) {
            inflater.inflate(R.menu.posts, menu);
            MenuItem item = menu.findItem(R.id.action_playAll);
            MenuItem search = menu.findItem(R.id.action_search);
            if (type == POST_SEARCH)
                search.setVisible(false);
            else
                search.setVisible(true);
            // Play all is shown only when the main adapter holds at least one item.
            if (item != null)
                item.setVisible(getAdapter().getMainAdapter().getCount() > 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Types that inflated no menu here pass every item to the parent.
        if (!isSwipeSupported() && !isSearch()) {
            result = super.onOptionsItemSelected(item);
        } else {
            switch (item.getItemId()) {
                case R.id.action_search:
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                    result = true;
                    break;
                case R.id.action_playAll:
                    try {
                        // The posts are copied into a new list before they go on the app bus, so
                        // the player does not share the adapter's list instance.
                        List<Post> posts = ((PostsAdapter) getAdapter().getMainAdapter()).getPosts();
                        if (posts != null && !posts.isEmpty()) {
                            SowtPlayerInput input = new SowtPlayerInput(new ArrayList<Post>(posts));
                            BusUtil.getAppBus().post(input);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The item counts as handled even when the cast or the posting failed and the
                    // error was only logged.
                    result = true;
                    break;
                default:
                    result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ListView) getAbsListView()).setDividerHeight(0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fields are filled here, before the loader is created, so onCreateLoader sees them.
        // Reading them again on each attach picks up a keyword that executeNewSearch stored while
        // the fragment was detached.
        userId = getArguments().getString(USER_ID);
        keyword = getArguments().getString(KEYWORD);
        hashtag = getArguments().getString(HASHTAG);
        switch (getArguments().getInt(TYPE, POST_TYPE_USER_TIME_LINE)) {
            case POST_TYPE_USER_TIME_LINE:
                url = "https://audio-social.example/api2/user/timeline/";
                break;
            case POST_TOPICS_MOST_RECENT:
                url = "https://audio-social.example/api2/discover/most_recent/";
                break;
            case POST_TOPICS_MOST_COMMENTS:
                url = "https://audio-social.example/api2/discover/most_responded/";
                break;
            case POST_TOPICS_MOST_ECHOED:
                url = "https://audio-social.example/api2/discover/most_echoed/";
                break;
            case POST_USER_LIKES:
                url = "https://audio-social.example/api2/user/likes/";
                break;
            case POST_USER_POSTS:
                url = "https://audio-social.example/api2/user/posts/";
                break;
            case POST_PLAY_LISTS:
                url = "https://audio-social.example/api2/user/playlist/";
                break;
            case POST_FEATURED:
                url = "https://audio-social.example/api2/discover/most_featured/";
                break;
            case POST_SEARCH:
                url = "https://audio-social.example/api2/search/posts/";
                break;
            // The three hashtag types share one endpoint and differ only in the filter_by value
            // sent with the request. Other types leave filter_by unset.
            case POST_DISCOVER_HASHTAG_RECENT:
                url = "https://audio-social.example/api2/discover/post_by_hash_tag/";
                filter_by = "1";
                break;
            case POST_DISCOVER_HASHTAG_MOST_COMMENTED:
                url = "https://audio-social.example/api2/discover/post_by_hash_tag/";
                filter_by = "2";
                break;
            case POST_DISCOVER_HASHTAG_MOST_ECHOED:
                url = "https://audio-social.example/api2/discover/post_by_hash_tag/";
                filter_by = "3";
                break;
            case POST_CHANNEL_MENTIONS:
                url = "https://audio-social.example/api2/channels/tags/";
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getEndlessNetworkLoaderId() {
        return LOADER_ID_TIME_LINE;
    }

    @Override
    protected EndlessMultiStateAbsListFragment.MainNetworkAdapter<TimeLine> getMainAdapter(Context context) {
        // The adapter gets the search flag and the logged-in user's id. UserPrefUtil.getUser must
        // return a user here, because the call is dereferenced at once.
        PostsAdapter adapter = new PostsAdapter(context, isSearch(), UserPrefUtil.getUser(getActivity()).getId());
        // Each row's overflow button goes to setupOverflowButton, which expects the row's Post in
        // the button's tag.
        adapter.setOverflowClickListener(mOverflowButtonClicked);
        return adapter;
    }

    @Override
    protected View getEmptyView(ViewGroup parent) {
        TextView text = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_posts, parent, false);
        // Play list and search get their own empty text, and every other type uses the generic
        // one.
        switch (getArguments().getInt(TYPE, POST_TYPE_USER_TIME_LINE)) {
            case POST_PLAY_LISTS:
                text.setText(R.string.empty_playlist);
                break;
            case POST_SEARCH:
                text.setText(R.string.search_empty_post);
                break;
            default:
                text.setText(R.string.empty_posts);
                break;
        }
        return text;
    }

    @Override
    public Loader<TimeLine> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored. The request is built from the fields set in onAttach, the
        // keyword possibly replaced by executeNewSearch, and the current access token.
        return new PostsGroupLoader(getActivity(), false, true, false, "0", null, UserPrefUtil.getUser(getActivity()).getAccessToken(), this.url, userId, keyword, hashtag, filter_by);
    }

    @Override
    public void onLoaderReset(Loader<TimeLine> loader) {
    }

    @Override
    public int[] getLoaderIds() {
        return LOADER_IDS;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns on the options menu for every type, and onCreateOptionsMenu decides which items
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAbsListItemClick(AbsListView l, View v, int position, long id) {
        super.onAbsListItemClick(l, v, position, id);
        try {
            // For an echoed post, the detail screen opens the original post's id instead of the
            // echo's. Any failure, for example an item that is not a Post, is logged and the tap
            // is ignored.
            Post post = (Post) getAdapter().getMainAdapter().getItem(position);
            String postId;
            if (post.isEchoed())
                postId = post.getOrgPostId();
            else
                postId = post.getId();
            startActivity(PostDetailActivity.createIntent(getActivity(), postId));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private View.OnClickListener mOverflowButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            setupOverflowButton(v);
        }
    };

    private void setupOverflowButton(View overflowButton) {
        // The row adapter is expected to set the Post as the button tag. A new popup is built on
        // each click and replaces the previous reference.
        final Post post = (Post) overflowButton.getTag();
        mOverflowMenu = new PopupMenu(getActivity(), overflowButton);

        // Force the popup menu to show item icons via its internal helper
        try {
            Field[] fields = mOverflowMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                // Finds the popup's private helper field by name and calls its
                // setForceShowIcon(true). If the field or method is absent, the exception is
                // logged and the menu shows without icons.
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(mOverflowMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mOverflowMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each action reads the current status to pick a direction: status 0 means add,
                // like or echo, and any other value means undo.
                boolean result = true;
                String accessToken = UserPrefUtil.getUser(getActivity()).getAccessToken();
                switch (item.getItemId()) {
                    case R.id.menu_add:
                        boolean toAdd = post.getPlaylistStatus() == 0;
                        // The listeners get the post object and the adapter so they can update the
                        // row in place.
                        spiceManager.execute(new PostAddToPlaylistRequest(toAdd, accessToken, post.getId()), new PostAddToPlaylistRequestListener(post, getAdapter()));
                        break;
                    case R.id.menu_echo:
                        toAdd = post.getEchoStatus() == 0;
                        // Echo requests target the original post when this row is itself an echo.
                        spiceManager.execute(new PostEchoUnEchoRequest(toAdd, accessToken, post.isEchoed() ? post.getOrgPostId() : post.getId()), new PostEchoRequestListener(post, getAdapter()));
                        break;
                    case R.id.menu_like:
                        toAdd = post.getLikeStatus() == 0;
                        spiceManager.execute(new PostLikeUnLikeRequest(toAdd, accessToken, post.getId()), new PostLikeRequestListener(post, getAdapter()));
                        break;
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });

        mOverflowMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(final PopupMenu popupMenu) {
                // Clearing this stops late request callbacks from rebuilding a popup that is no
                // longer visible.
                currentDisplayedPostInOverflowMenu = null;
            }
        });
        // The menu is inflated and filled before it is shown. The post is recorded as displayed
        // only after the first, unforced build.
        mOverflowMenu.inflate(R.menu.adapter_post_menu);
        buildOverflowMenuItems(false, post);
        currentDisplayedPostInOverflowMenu = post;

        mOverflowMenu.show();
    }

    @Override
    public void onStop() {
        // Stopping the manager here pairs with the start in onStart. The open popup is dismissed
        // so it does not outlive the visible fragment.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        if (mOverflowMenu != null)
            mOverflowMenu.dismiss();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
    }

    /**
     * Toggles the like state on success. For example, status 1 with 5 likes becomes status 0 with
     * 4, and status 0 with 5 likes becomes status 1 with 6.
     */
    public class PostLikeRequestListener implements RequestListener<SowtJsonBaseBean> {

        private final Post post;
        private final BaseAdapter adapter;

        public PostLikeRequestListener(Post post, BaseAdapter adapter) {
            this.post = post;
            this.adapter = adapter;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The response can arrive after the fragment is detached, when getActivity returns
            // null, so errors are shown only while the fragment is added.
            if (isAdded())
                UIUtil.showError(getActivity(), spiceException);
        }

        @Override
        public void onRequestSuccess(SowtJsonBaseBean sowtJsonBaseBean) {
            if (!isAdded()) return;
            // A response with a false status leaves the post untouched and shows the server's
            // error.
            if (sowtJsonBaseBean.isStatus()) {
                boolean like = post.getLikeStatus() == 1;
                post.setLikeStatus(!like ? 1 : 0);
                post.setLikesCount(post.getLikesCount() - (like ? 1 : -1));
                adapter.notifyDataSetChanged();
                // The forced rebuild happens only if the popup is still open on this exact post.
                buildOverflowMenuItems(true, post);
            } else {
                UIUtil.showError(getActivity(), sowtJsonBaseBean);
            }
        }
    }

    /**
     * Same flow as the like listener, but for the echo status and echo count.
     */
    public class PostEchoRequestListener implements RequestListener<SowtJsonBaseBean> {

        private final Post post;
        private final BaseAdapter adapter;

        public PostEchoRequestListener(Post post, BaseAdapter adapter) {
            this.post = post;
            this.adapter = adapter;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (isAdded())
                UIUtil.showError(getActivity(), spiceException);
        }

        @Override
        public void onRequestSuccess(SowtJsonBaseBean sowtJsonBaseBean) {
            if (!isAdded()) return;
            if (sowtJsonBaseBean.isStatus()) {
                boolean echo = post.getEchoStatus() == 1;
                post.setEchoStatus(!echo ? 1 : 0);
                post.setEchosCount(post.getEchosCount() - (echo ? 1 : -1));
                adapter.notifyDataSetChanged();
                buildOverflowMenuItems(true, post);
            } else {
                UIUtil.showError(getActivity(), sowtJsonBaseBean);
            }
        }
    }

    /**
     * Flips only the playlist status, because no count is kept for playlists.
     */
    public class PostAddToPlaylistRequestListener implements RequestListener<SowtJsonBaseBean> {

        private final Post post;
        private final BaseAdapter adapter;

        public PostAddToPlaylistRequestListener(Post post, BaseAdapter adapter) {
            this.post = post;
            this.adapter = adapter;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (isAdded())
                UIUtil.showError(getActivity(), spiceException);
        }

        @Override
        public void onRequestSuccess(SowtJsonBaseBean sowtJsonBaseBean) {
            if (!isAdded()) return;
            if (sowtJsonBaseBean.isStatus()) {
                boolean added = post.getPlaylistStatus() == 1;
                post.setPlaylistStatus(!added ? 1 : 0);
                adapter.notifyDataSetChanged();
                buildOverflowMenuItems(true, post);
            } else {
                UIUtil.showError(getActivity(), sowtJsonBaseBean);
            }
        }
    }

    @Override
    public void executeNewSearch(String query) {
        // Kept in the arguments too, which the next attach reads.
        getArguments().putString(KEYWORD, query);
        // When the fragment is detached, only the argument changes. When it is added, the keyword
        // field is updated and the loader restarted, so onCreateLoader builds a request with the
        // new query.
        if (isAdded()) {
            this.keyword = query;
            // Switches the list to its loading state before the loader restarts.
            showLoadingUI(true);
            getLoaderManager().restartLoader(getEndlessNetworkLoaderId(), null, this);
        }
    }

    @Override
    protected boolean supportSwipeToRefreshLayout() {
        return isSwipeSupported();
    }

    /**
     * Swipe refresh is off for search and the three hashtag types. onCreateOptionsMenu and
     * onOptionsItemSelected also use this check to decide whether the posts menu applies.
     */
    private boolean isSwipeSupported() {
        final int type = getArguments().getInt(TYPE, POST_TYPE_USER_TIME_LINE);
        return type != POST_SEARCH && type != POST_DISCOVER_HASHTAG_MOST_COMMENTED
                && type != POST_DISCOVER_HASHTAG_MOST_ECHOED
                && type != POST_DISCOVER_HASHTAG_RECENT;
    }

    /**
     * With force false, as on the first build, the menu is always filled. With force true, from a
     * request listener, it is filled only if this post is the one shown, compared by reference.
     */
    private void buildOverflowMenuItems(boolean force, final Post post) {
        if (force && (currentDisplayedPostInOverflowMenu == null || post != currentDisplayedPostInOverflowMenu))
            return;
        final Menu menu = mOverflowMenu.getMenu();
        final MenuItem addToPlaylistItem = menu.findItem(R.id.menu_add);
        final MenuItem likeItem = menu.findItem(R.id.menu_like);
        final MenuItem echoItem = menu.findItem(R.id.menu_echo);
        // Like and echo are hidden on the logged-in user's own posts, while add to playlist stays
        // visible.
        if (Util.isThisPostForLoggedInUser(getActivity(), post)) {
            likeItem.setVisible(false);
            echoItem.setVisible(false);
        } else {
            likeItem.setVisible(true);
            echoItem.setVisible(true);
        }
        // Titles and icons come from the post's current statuses. After a listener flips a status,
        // a rebuild shows the opposite action.
        addToPlaylistItem.setTitle(UIUtil.getSpannableForFlippedValues(getActivity(), UIUtil.getUIAddToPlaylistLabel(getActivity(), post)));
        likeItem.setTitle(UIUtil.getSpannableForFlippedValues(getActivity(), UIUtil.getUILikeLabel(getActivity(), post)));
        echoItem.setTitle(UIUtil.getSpannableForFlippedValues(getActivity(), UIUtil.getUIEchoLabel(getActivity(), post)));
        addToPlaylistItem.setIcon(UIUtil.getAddDrawable(getActivity(), post));
        likeItem.setIcon(UIUtil.getLikeDrawable(getActivity(), post));
        echoItem.setIcon(UIUtil.getEchoDrawable(getActivity(), post));
    }

    @Override
    protected boolean supportEndless() {
        // Search results load in one go, without endless paging.
        return !isSearch();
    }

    private boolean isSearch() {
        return getPostType() == POST_SEARCH;
    }

    /**
     * Falls back to the user timeline if reading the arguments throws, for example when no
     * arguments were set.
     */
    private int getPostType() {
        int result = POST_TYPE_USER_TIME_LINE;
        try {
            result = getArguments().getInt(TYPE, POST_TYPE_USER_TIME_LINE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
