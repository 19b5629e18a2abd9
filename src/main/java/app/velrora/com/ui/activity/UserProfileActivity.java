/*
 * Hosts one UserProfileFragment built from the intent's extras, which createIntent fills with
 * UserProfileFragment.getBundleArgs(userId). When the boolean extra checked at the start is set,
 * it first cancels a notification, using the tag from the string extra and id 1.
 */
package app.velrora.com.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import app.velrora.com.R;
import app.velrora.com.ui.fragment.main.UserProfileFragment;

public class UserProfileActivity extends PlayerAwareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("is_push342523623!", false)) {
            final String tag = getIntent().getStringExtra("tagdfsa");
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // cancel(tag, id) removes only a notification posted with this same tag and id 1.
            notificationManager.cancel(tag, 1);
        }
        setContentView(R.layout.activity_single_fragment);

        // The fragment is added only on first creation; after recreation the restored fragment is
        // kept.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, UserProfileFragment.newInstance(getIntent().getExtras()));
            ft.commit();
            fm.executePendingTransactions();
        }
    }

    public static Intent createIntent(Context context, String userId) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtras(UserProfileFragment.getBundleArgs(userId));
        return intent;
    }


}
