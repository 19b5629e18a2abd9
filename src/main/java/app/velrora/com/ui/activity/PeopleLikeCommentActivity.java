/*
 * Shows a single PeopleLikeCommentFragment in the activity's content container. createIntent
 * stores the comment id as extras, using the fragment's own argument builder. onCreate hands those
 * extras unchanged to the fragment, so the two are meant to be used together. The fragment is
 * added only on a first creation.
 */
package app.velrora.com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import app.velrora.com.R;
import app.velrora.com.ui.BaseActivity;
import app.velrora.com.ui.fragment.main.PeopleLikeCommentFragment;

public class PeopleLikeCommentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // Skipped on recreation, because the fragment manager has already restored the fragment
        // into R.id.content.
        if(savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, PeopleLikeCommentFragment.newInstance(getIntent().getExtras()),
                    PeopleLikeCommentFragment.TAG);
            ft.commit();
            fm.executePendingTransactions();
        }
    }

    public static Intent createIntent(Context context, String commentId) {
        Intent intent = new Intent(context, PeopleLikeCommentActivity.class);
        intent.putExtras(PeopleLikeCommentFragment.getArgs(commentId));
        return intent;
    }
}
