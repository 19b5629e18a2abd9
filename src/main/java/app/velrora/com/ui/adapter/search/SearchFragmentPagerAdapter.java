/*
 * Supplies the three search result pages to a ViewPager: posts, people and channels, each built
 * from the current keyword. PAGER_TITLES sets both the page count and each page's title, and its
 * order must match the switch in getItem. setKeyword only stores the new keyword, so to reach
 * pages that already exist the caller then notifies the adapter, whose getItemPosition passes the
 * keyword to each page.
 */
package app.velrora.com.ui.adapter.search;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.velrora.com.R;
import app.velrora.com.ui.fragment.main.PostListFragment;
import app.velrora.com.ui.fragment.search.ExecuteNewSearch;
import app.velrora.com.ui.fragment.search.SearchChannelsFragment;
import app.velrora.com.ui.fragment.search.SearchPeopleFragment;

import com.caltebex.network.ui.MultiStateAbsFragmentWithLoader;

public class SearchFragmentPagerAdapter extends FragmentPagerAdapter {


    /**
     * Index order must match getItem: 0 posts, 1 people, 2 channels; adding a title without a
     * matching case gives a null page.
     */
    private static final int[] PAGER_TITLES = new int[]{R.string.posts, R.string.people, R.string.channels};
    private final Context mContext;
    String userId;
    String accessToken;
    String keyword;

    public SearchFragmentPagerAdapter(FragmentManager fm, Context mContext, String userId, String accessToken, String keyword) {
        super(fm);
        this.mContext = mContext;
        this.userId = userId;
        this.accessToken = accessToken;
        this.keyword = keyword;
    }

    @Override
    public Fragment getItem(int position) {

        // Stays null for any position outside 0 to 2, though getCount keeps the pager within that
        // range.
        MultiStateAbsFragmentWithLoader fr = null;

        switch (position) {
            case 0:
                fr = PostListFragment.newInstance(PostListFragment.POST_SEARCH, null, getKeyword(), null);
                break;
            case 1:
                fr = SearchPeopleFragment.newInstance(getKeyword());
                break;
            case 2:
                fr = SearchChannelsFragment.newInstance(getKeyword());
                break;
        }

        return fr;
    }

    @Override
    public int getCount() {
        return PAGER_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(PAGER_TITLES[position]);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages already created rerun their search here with the current keyword, so call
        // setKeyword before notifying the adapter.
        if (object instanceof ExecuteNewSearch) {
            ((ExecuteNewSearch) object).executeNewSearch(getKeyword());
        }

        // The base result leaves positions unchanged, so the pager keeps the same fragments rather
        // than rebuilding them.
        return super.getItemPosition(object);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
