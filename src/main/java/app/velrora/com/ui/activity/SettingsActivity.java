/*
 * Settings menu screen. It injects its views after setContentView so the click bindings find them,
 * then onClick starts the matching settings activity according to the clicked view's id.
 */
package app.velrora.com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.velrora.com.R;
import app.velrora.com.ui.BaseAuthenticatedActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class SettingsActivity extends BaseAuthenticatedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.inject(this);
    }


    @OnClick({R.id.notifications, R.id.tutorial, R.id.social_networks})
    public void onClick(View v) {
        // Ids that have no case here fall through without starting an activity.
        switch (v.getId()) {
            case R.id.notifications:
                startActivity(new Intent(this, NotificationsSettingsActivity.class));
                break;
            case R.id.social_networks:
                startActivity(new Intent(this, SocialNetworkConnectSettingsActivity.class));
                break;

        }
    }
}
