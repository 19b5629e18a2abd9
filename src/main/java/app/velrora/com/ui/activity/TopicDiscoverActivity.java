/*
 * Shows a tabbed pager of content for one hashtag, passed through createIntent under the "hashtag"
 * extra; the same hashtag becomes the action bar title. Views are injected after setContentView,
 * the adapter is built from the hashtag, and only then are the tabs bound to the pager.
 */
package app.velrora.com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import app.velrora.com.R;
import app.velrora.com.ui.adapter.TopicsDiscoverPagerAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.caltebex.slidingtabstrip.SlidingTabLayout;

public class TopicDiscoverActivity extends PlayerAwareActivity {
    @InjectView(R.id.viewpager)
    ViewPager pager;
    @InjectView(R.id.sliding_tabs)
    SlidingTabLayout tabs;
    /**
     * Created in onCreate with the application context and the hashtag, and set as the pager's
     * adapter.
     */
    TopicsDiscoverPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String hashtag = getIntent().getStringExtra("hashtag");
        setContentView(R.layout.activity_discover_hashtags);
        ButterKnife.inject(this);

        adapter = new TopicsDiscoverPagerAdapter(getApplicationContext(), hashtag, getSupportFragmentManager());
        pager.setAdapter(adapter);

        // A limit of count minus one keeps every page alive. For example, with 3 pages the limit
        // is 2, so swiping between them never destroys a page.
        pager.setOffscreenPageLimit(adapter.getCount() - 1);
        tabs.setDividerColors(Color.GRAY);
        // Assign the ViewPager to the tabs once the adapter has been set.
        tabs.setViewPager(pager);
        getSupportActionBar().setTitle(hashtag);
    }

    public static Intent createIntent(Context context, String hashtag) {
        Intent intent = new Intent(context, TopicDiscoverActivity.class);
        intent.putExtra("hashtag", hashtag);
        return intent;
    }
}
