/*
 * Shows a PeopleFragment for one user. createIntent packs the user id with false as the second
 * getArgs value, and onCreate passes those extras to the fragment on first launch.
 * FollowingActivity differs only by passing true.
 */
package app.velrora.com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import app.velrora.com.R;
import app.velrora.com.ui.fragment.main.PeopleFragment;

public class FollowerActivity extends PlayerAwareActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // A recreated activity keeps its restored fragment instead of adding a duplicate.
        if (savedInstanceState == null){
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.content, PeopleFragment.newInstance(getIntent().getExtras()));
            ft.commit();
            manager.executePendingTransactions();
        }
    }

    public static final Intent createIntent(Context context, String userId){
        Intent intent = new Intent(context, FollowerActivity.class);
        intent.putExtras(PeopleFragment.getArgs(userId, false));
        return intent;
    }
}
