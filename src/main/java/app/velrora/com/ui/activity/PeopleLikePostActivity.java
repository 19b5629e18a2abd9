/*
 * Shows the people who liked a post by hosting PeopleLikePostFragment in a single-fragment layout.
 * createIntent packs the fragment's own arguments for a post id into the intent extras, and
 * onCreate hands those extras to the fragment unchanged.
 */
package app.velrora.com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import app.velrora.com.R;
import app.velrora.com.ui.BaseActivity;
import app.velrora.com.ui.fragment.main.PeopleLikePostFragment;

public class PeopleLikePostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, PeopleLikePostFragment.newInstance(getIntent().getExtras()), PeopleLikePostFragment.TAG);
            ft.commit();
            // Runs the commit at once, so the fragment is attached before onCreate returns.
            fm.executePendingTransactions();
        }
    }

    public static Intent createIntent(Context context, String postId) {
        Intent intent = new Intent(context, PeopleLikePostActivity.class);
        intent.putExtras(PeopleLikePostFragment.getArgs(postId));
        return intent;
    }
}
