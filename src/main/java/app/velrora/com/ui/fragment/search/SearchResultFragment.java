/*
 * Builds the result tabs for one query: it inflates the tabbed layout, creates a pager adapter
 * from the stored user's id and token and the query argument, and binds the sliding tab strip to
 * the pager. executeNewSearch first writes the new query into the arguments, so a recreated
 * fragment starts from it, and then pushes the query to the adapter and asks for a refresh. It
 * must run after onCreateView, since it uses the adapter built there.
 */
package app.velrora.com.ui.fragment.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.velrora.com.R;
import app.velrora.com.ui.adapter.search.SearchFragmentPagerAdapter;

import com.caltebex.slidingtabstrip.SlidingTabLayout;
import com.velrora.api.model.User;
import com.velrora.api.pref.UserPrefUtil;

/**
 * The tabs of one search: posts, people and channels for the same query. A new query re-runs the
 * live tabs in place.
 */
public class SearchResultFragment extends Fragment implements ExecuteNewSearch {

    public static final String TAG = SearchResultFragment.class.getSimpleName();

    private static final String ARG_QUERY = "query";

    private SearchFragmentPagerAdapter adapter;

    public static SearchResultFragment newInstance(String query) {
        SearchResultFragment fr = new SearchResultFragment();
        Bundle args = new Bundle(1);
        args.putString(ARG_QUERY, query);
        fr.setArguments(args);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_discover_hashtags, container, false);
        User me = UserPrefUtil.getUser(getActivity());
        adapter = new SearchFragmentPagerAdapter(getChildFragmentManager(), getActivity(), me.getId(),
                me.getAccessToken(), getArguments().getString(ARG_QUERY));
        ViewPager pager = (ViewPager) root.findViewById(R.id.viewpager);
        pager.setAdapter(adapter);
        // With the limit at the count minus one, every tab stays alive, so each one is reached
        // when a new search runs; with three tabs the limit is two.
        pager.setOffscreenPageLimit(adapter.getCount() - 1);
        SlidingTabLayout tabs = (SlidingTabLayout) root.findViewById(R.id.sliding_tabs);
        tabs.setDividerColors(Color.GRAY);
        tabs.setViewPager(pager);
        return root;
    }

    @Override
    public void executeNewSearch(String searchKey) {
        getArguments().putString(ARG_QUERY, searchKey);
        adapter.setKeyword(searchKey);
        // The adapter's getItemPosition hands the new keyword to every live page.
        adapter.notifyDataSetChanged();
    }
}
