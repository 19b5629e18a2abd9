/*
 * Opens a single post in PostDetailedFragment, under the player bar. For a view intent the post id
 * comes either from an http or https link, as its second path segment, or from a sowt link, as
 * query parameter s. Any other intent passes its extras straight to the fragment, as built by
 * createIntent. When no arguments can be found, the screen shows a toast and closes.
 */
package app.velrora.com.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import app.velrora.com.R;
import app.velrora.com.ui.fragment.main.PostDetailedFragment;

import com.caltebex.network.util.StringUtils;

public class PostDetailActivity extends PlayerAwareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // When the screen is opened from a notification, that notification is cancelled using the
        // tag from the extras and id 2, which must match the id it was posted with.
        if (getIntent().getBooleanExtra("is_push342523623!", false)) {
            String tag = getIntent().getStringExtra("tagdfsa");
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Hide the notification after its selected
            manager.cancel(tag, 2);
        }
        if (savedInstanceState == null) {
            Bundle arg = null;
            String action = getIntent().getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                if ("http".equals(getIntent().getScheme()) || "https".equals(getIntent().getScheme())) {
                    try {
                        // Example: a link path of /p/abc gives the segments p and abc, so the id
                        // is abc. A path with fewer than two segments, or no data at all, throws;
                        // the exception is caught and arg stays null.
                        String postId = getIntent().getData().getPathSegments().get(1);
                        if (!StringUtils.isBlank(postId)) {
                            arg = PostDetailedFragment.getArgs(postId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("sowt".equals(getIntent().getScheme())) {
                    try {
                        String postId = getIntent().getData().getQueryParameter("s");
                        if (!StringUtils.isBlank(postId)) {
                            arg = PostDetailedFragment.getArgs(postId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Any intent that is not a view intent uses its extras as they are; with no extras
                // at all, getExtras gives null and the check below closes the screen.
                arg = getIntent().getExtras();
            }

            if (arg == null) {
                Toast.makeText(this, "Ivalide Url", Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, PostDetailedFragment.newInstance(arg), PostDetailedFragment.TAG);
            ft.commit();
            fm.executePendingTransactions();
        }

        // Runs on recreation too, because it sits outside the savedInstanceState check.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public static Intent createIntent(Context context, String postId) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtras(PostDetailedFragment.getArgs(postId));
        return intent;
    }


}
