package app.velrora.com.ui;

import android.support.v7.app.ActionBarActivity;

/**
 * Base of the app's screens with an action bar.
 */
public class BaseActivity extends ActionBarActivity {
}
