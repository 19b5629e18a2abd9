/*
 * Shows a single PeopleEchoPostFragment in the activity's content container. createIntent stores
 * the post id as extras, using the fragment's own argument builder. onCreate passes those extras
 * unchanged to the fragment, so an intent built another way gives the fragment different
 * arguments. The fragment is added only on a first creation, because after recreation the fragment
 * manager restores it.
 */
package app.velrora.com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import app.velrora.com.R;
import app.velrora.com.ui.BaseActivity;
import app.velrora.com.ui.fragment.main.PeopleEchoPostFragment;

public class PeopleEchoPostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        if(savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, PeopleEchoPostFragment.newInstance(getIntent().getExtras()),
                PeopleEchoPostFragment.TAG);
            ft.commit();
            // Applies the replace at once, so the fragment is attached before onCreate returns.
            fm.executePendingTransactions();
        }
    }

    public static Intent createIntent(Context context, String postId) {
        Intent intent = new Intent(context, PeopleEchoPostActivity.class);
        intent.putExtras(PeopleEchoPostFragment.getArgs(postId));
        return intent;
    }
}
