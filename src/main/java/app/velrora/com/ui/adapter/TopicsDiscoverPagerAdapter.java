/*
 * Supplies three pages of post lists for one hashtag: most recent, most commented and most echoed.
 * TITLES gives both the page count and each tab title, so its order must match the positions
 * handled in getItem. Each page is a PostListFragment created with a discover mode and the
 * hashtag.
 */
package app.velrora.com.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.velrora.com.R;
import app.velrora.com.ui.fragment.main.PostListFragment;

import com.velrora.api.pref.UserPrefUtil;

public class TopicsDiscoverPagerAdapter extends FragmentPagerAdapter {

    private static final int[] TITLES = new int[]{R.string.most_recent, R.string.most_comments, R.string.most_echoed};
    private final Context context;
    private final String accessToken;
    private final String hashtag;

    public TopicsDiscoverPagerAdapter(Context context, String hashtag, FragmentManager fm) {
        super(fm);
        this.context = context;
        accessToken = UserPrefUtil.getUser(context).getAccessToken();
        this.hashtag = hashtag;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions beyond 2 fall through and return null. getCount keeps the pager to positions 0
        // to 2.
        PostListFragment fragment = null;

        switch (position) {
            case 0:
                fragment = PostListFragment.newInstance(PostListFragment.POST_DISCOVER_HASHTAG_RECENT, null, null, hashtag);
                break;
            case 1:
                fragment = PostListFragment.newInstance(PostListFragment.POST_DISCOVER_HASHTAG_MOST_COMMENTED, null, null, hashtag);
                break;
            case 2:
                fragment = PostListFragment.newInstance(PostListFragment.POST_DISCOVER_HASHTAG_MOST_ECHOED, null, null, hashtag);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is resolved from the string resource at the same index as the page's position.
        return context.getString(TITLES[position]);
    }
}
