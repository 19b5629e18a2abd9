/*
 * Shows one FindFriendsResultListFragment for a friend search. Each public factory builds its
 * intent through createFindFriends, tagging a search source (Twitter, Facebook, Google Plus, or
 * the address book via FIND_IN_EMAIL) together with the given id list. onCreate then hands the
 * intent's extras to the fragment as its arguments.
 */
package app.velrora.com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import app.velrora.com.R;
import app.velrora.com.ui.BaseAuthenticatedActivity;
import app.velrora.com.ui.fragment.main.FindFriendsResultListFragment;

import java.util.List;

public class FindFriendsResultActivity extends BaseAuthenticatedActivity {






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first launch.
        if (savedInstanceState == null){
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.content, FindFriendsResultListFragment.newInstance(getIntent().getExtras()), FindFriendsResultListFragment.TAG);
            ft.commit();
            manager.executePendingTransactions();
        }
    }

    public static Intent createFindTwitterFriends(Context context, List<String> ids){
        return createFindFriends(context, FindFriendsResultListFragment.FIND_IN_TWITTER, ids);
    }

    public static Intent createFindFacebookFriends(Context context, List<String> ids){
        return createFindFriends(context, FindFriendsResultListFragment.FIND_IN_FACEBOOK, ids);
    }

    public static Intent createFindGooglePlusFriends(Context context, List<String> ids){
        return createFindFriends(context, FindFriendsResultListFragment.FIND_IN_GOOGLE_PLUS, ids);
    }

    /**
     * Address book searches are tagged with the FIND_IN_EMAIL source constant.
     */
    public static Intent createFindAddressBookFriends(Context context, List<String> ids){
        return createFindFriends(context, FindFriendsResultListFragment.FIND_IN_EMAIL, ids);
    }

    /**
     * Shared builder: the fragment's getArgs packs the source and the ids into the extras that
     * onCreate forwards to the fragment.
     */
    private static Intent createFindFriends(Context context, String findIn, List<String> ids){
        Intent intent = new Intent(context, FindFriendsResultActivity.class);
        intent.putExtras(FindFriendsResultListFragment.getArgs(findIn, ids));
        return intent;
    }
}
