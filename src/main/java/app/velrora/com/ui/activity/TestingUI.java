/*
 * Builds its whole view tree in code: a ListSwipeRefreshLayout wrapping a ScrollView, which holds
 * one empty-posts text view set as the content. fillViewport makes the scroll view stretch its
 * child to full height, so the empty message fills the screen. Inflating with scrollView as the
 * parent but without attaching it gives the view layout params suited to that parent before it is
 * added explicitly.
 */
package app.velrora.com.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.velrora.com.R;
import app.velrora.com.ui.BaseActivity;

import com.caltebex.network.ui.widget.ListSwipeRefreshLayout;

public class TestingUI extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListSwipeRefreshLayout swipeRefreshLayout = new ListSwipeRefreshLayout(this);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        swipeRefreshLayout.addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView emptyView = (TextView) LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.empty_posts, scrollView, false);
        emptyView.setText(R.string.empty_posts);
        scrollView.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
        setContentView(swipeRefreshLayout);
    }
}
