/*
 * Lists posts of one kind in PostListFragment under the player bar and sets the action bar title
 * from the list type. The type is read from the extras with the user timeline as the default, and
 * the whole extras bundle is passed on to the fragment.
 */
package app.velrora.com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import app.velrora.com.R;
import app.velrora.com.ui.fragment.main.PostListFragment;

public class PostListActivity extends PlayerAwareActivity {

    private static final String TITLE = "!_+title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // Read outside the savedInstanceState check because the title is set again every time the
        // screen is created.
        int type = getIntent().getIntExtra(PostListFragment.TYPE, PostListFragment.POST_TYPE_USER_TIME_LINE);
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, PostListFragment.newInstance(getIntent().getExtras()));
            ft.commit();
            fm.executePendingTransactions();
        }
        String title;
        // The passed title is only a starting value, since each type in the switch below replaces
        // it. Example: type POST_FEATURED with title "Jazz" shows the popular header text instead,
        // so a custom title only stays for a type the switch does not list. With no type extra,
        // the default type always gives the timeline title.
        if (getIntent().hasExtra(TITLE)) {
            title = getIntent().getStringExtra(TITLE);
        } else {
            title = getString(R.string.posts);
        }
        switch (type) {
            case PostListFragment.POST_TOPICS_MOST_COMMENTS:
                title = getString(R.string.most_comments);
                break;
            case PostListFragment.POST_TOPICS_MOST_ECHOED:
                title = getString(R.string.most_echoed);
                break;
            case PostListFragment.POST_TOPICS_MOST_RECENT:
                title = getString(R.string.most_recent);
                break;
            case PostListFragment.POST_PLAY_LISTS:
                title = getString(R.string.playlist);
                break;
            case PostListFragment.POST_TYPE_USER_TIME_LINE:
                title = getString(R.string.timeline);
                break;
            case PostListFragment.POST_FEATURED:
                title = getString(R.string.popular_header_text);
                break;
            case PostListFragment.POST_CHANNEL_MENTIONS:
                title = getString(R.string.tags);
                break;
        }
        getSupportActionBar().setTitle(title);
    }

    public static Intent createIntent(Context context, int type, String title, String userId, String keyword) {
        Intent intent = new Intent(context, PostListActivity.class);
        Bundle arg = PostListFragment.getBundleArgs(type, userId, keyword, null);
        // The title goes into the same bundle as the fragment arguments, so the fragment receives
        // it as well.
        arg.putString(TITLE, title);
        intent.putExtras(arg);
        return intent;
    }


}
