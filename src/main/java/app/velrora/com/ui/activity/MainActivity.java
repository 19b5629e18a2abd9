/*
 * Hosts the app's main screen: a navigation drawer whose items either swap a fragment into the
 * content container or start another activity or dialog. If no user is stored, onCreate sends the
 * user to the authenticator and finishes. Otherwise it builds a position-to-item table, then
 * either shows the timeline (position 1) or restores the saved position, and wires up the drawer
 * toggle. Drawer clicks map view ids to positions, and selectItem turns a position into a tagged
 * fragment. The settings list leads to a logout confirmation; a positive answer signs out of
 * Facebook and Google, sends a server logout through the SpiceManager and restarts this activity.
 */
package app.velrora.com.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.velrora.com.R;
import app.velrora.com.auth.ui.activity.SowtAccountAuthenticatorActivity;
import app.velrora.com.auth.ui.fragment.DummyFacebookLogoutListener;
import app.velrora.com.auth.util.PlusUtil;
import app.velrora.com.ui.fragment.OnBackClickedListener;
import app.velrora.com.ui.fragment.main.AddFriendsFragment;
import app.velrora.com.ui.fragment.main.ChannelsFragment;
import app.velrora.com.ui.fragment.main.PostListFragment;
import app.velrora.com.ui.fragment.main.TopicsFragment;
import app.velrora.com.ui.fragment.main.UserNotificationFragment;
import app.velrora.com.ui.fragment.main.UserProfileFragment;
import app.velrora.com.util.UIUtil;
import app.velrora.com.util.Util;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.caltebex.network.beans.SowtJsonBaseBean;
import com.caltebex.network.logger.Logger;
import com.velrora.api.model.User;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.SowtSpiceService;
import com.velrora.api.robospice.request.LogoutRequest;
import com.sromku.simple.fb.SimpleFacebook;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.ListDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import icepick.Icicle;

public class MainActivity extends PlayerAwareActivity implements IListDialogListener, ISimpleDialogListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * SharedPreferences key set once the drawer has been opened or closed; while it is false on a
     * fresh start, onCreate opens the drawer itself.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * Request code given to the logout confirmation dialog and matched in onPositiveButtonClicked;
     * any other code falls to the default case.
     */
    private static final int REQUEST_CODE_LOGOUT_CONFIRMED = 33;

    @InjectView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @InjectView(R.id.drawer_root)
    View drawerRoot;
    /**
     * Fetched in onCreate and again in every onResume; onActivityResult and signOutFromFacebook
     * check it for null before use.
     */
    private SimpleFacebook mSimpleFacebook;

    private CharSequence mTitle;
    /**
     * Title shown while the drawer is open; it is assigned only in the fresh-start branch of
     * onCreate, from getTitle().
     */
    private CharSequence mDrawerTitle;

    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Started in onStart and asked to stop in onStop; the logout request is executed through it.
     */
    private SpiceManager spiceManager = new SpiceManager(
            SowtSpiceService.class);

    /**
     * Key of the shown drawer item in itemsInfo, or -1 before any selection. It is saved across
     * recreation so the title can be restored, and so selectItem can skip reloading the item
     * already shown.
     */
    @Icicle
    int currentPosition = -1;
    /**
     * Maps positions 0 to 6 to their drawer items; filled by setUpDrawerItemInfo in onCreate
     * before any lookup.
     */
    private SparseArray<DrawerItemInfo> itemsInfo;
    /**
     * Loaded from PREF_USER_LEARNED_DRAWER in onCreate; together with mFromSavedInstanceState it
     * decides whether onCreate opens the drawer automatically.
     */
    private boolean mUserLearnedDrawer;
    private boolean mFromSavedInstanceState;

    /**
     * Set once the email verification notice is shown; it is saved across recreation, so a
     * rotation does not show the notice again.
     */
    @Icicle boolean emailNotificationFired;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Describes one fragment-backed drawer item: a title string resource, a fragment tag, the
     * class to instantiate and its argument Bundle, which is null for items without arguments.
     */
    private static class DrawerItemInfo {
        int title;
        // tag is used to find fragment if present we dont need to create
        // it again
        String tag;
        Class<?> fragmentClass;
        Bundle bundle;

        private DrawerItemInfo(int title, String fragmentTag, Class<?> fragmentClass,
                               Bundle bundle) {
            this.title = title;
            this.tag = fragmentTag;
            this.fragmentClass = fragmentClass;
            this.bundle = bundle;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home button presses to open or close the drawer; every other item
        // goes to the superclass.
        return mDrawerToggle.onOptionsItemSelected(item) ? true : super
                .onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the Facebook helper, then to the add-friends fragment if one with
        // that tag exists, and the superclass still handles it last.
        if(mSimpleFacebook != null)mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        Fragment frag = getSupportFragmentManager().findFragmentByTag(AddFriendsFragment.TAG);

        if(frag != null){
            frag.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public SimpleFacebook getSimpleFacebook() {
        return mSimpleFacebook;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again for this activity each time it resumes.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        //show croutes that you should verify your email if its not verified
        User me = UserPrefUtil.getUser(this);
        // With no stored user, or an already verified email, nothing is shown; otherwise the
        // notice appears once, and the flag set below stops later resumes from repeating it.
        if (me != null && !me.isEmailVerified() && !emailNotificationFired) {
            //show do your email verification
            View emailVerificationView = LayoutInflater.from(this).inflate(R.layout.verifiy_email, null);
            Crouton.show(this, emailVerificationView);

            emailNotificationFired = true;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSimpleFacebook = SimpleFacebook.getInstance(this);
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);

        // Without a stored user the activity starts the authenticator and finishes at once,
        // returning before the items, drawer or toggle are set up.
        if (!UserPrefUtil.haveUser(getApplicationContext())) {
            // start authentication
            Intent authenticatorIntent = new Intent(this,
                    SowtAccountAuthenticatorActivity.class);
            startActivity(authenticatorIntent);
            finish();
            return;
        } else {

            // The item table must exist before selectItem or the restored-title lookup below reads
            // it.
            setUpDrawerItemInfo();

            // On restore, the fragment manager has already re-added the shown fragment in
            // super.onCreate, so only the title is taken from the saved currentPosition. On a
            // fresh start, position 1 (timeline) is selected.
            if (savedInstanceState != null) {
           	 mFromSavedInstanceState = true;
           	 setTitle(itemsInfo.get(currentPosition).title);
            } else {
           	 mFromSavedInstanceState = false;
           	 selectItem(1);
           	 mTitle = mDrawerTitle = getTitle();
            }

            mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean(PREF_USER_LEARNED_DRAWER, false);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // The anonymous toggle keeps the action bar in step with the drawer: while the drawer
            // is open it shows mDrawerTitle and the app name, and once it is closed it shows the
            // current item's title.
            mDrawerToggle = new ActionBarDrawerToggle(this,
                    mDrawerLayout,
                    R.drawable.ic_navigation_drawer,
                    R.string.drawer_open,
                    R.string.drawer_colosed) {
                @Override
                public void onDrawerSlide(View view, float slideOffset) {
                    super.onDrawerSlide(view, slideOffset);
                    // keep the drawer above the content while it slides
                    mDrawerLayout.bringChildToFront(view);
                    mDrawerLayout.requestLayout();
                }
                /**
                 * Called when a drawer has settled in a completely closed state.
                 * restore title of the current item
                 */
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);

               	 // The guard skips the title update when the table is absent or no item has been
               	 // selected yet.
               	 if (itemsInfo != null && currentPosition >= 0) {
               		 getSupportActionBar().setTitle(itemsInfo.get(currentPosition).title);
               		 supportInvalidateOptionsMenu();
               		 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
               		 // commit writes synchronously, and this branch writes the learned flag on
               		 // every close, not only the first.
               		 sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).commit();
               	 }
                }

                /**
                 * Called when a drawer has settled in a completely open state.
                 */
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    getSupportActionBar().setTitle(mDrawerTitle);
                    setTitle(R.string.app_name);
                    // Only the first open writes the flag; after that, mUserLearnedDrawer stops
                    // the write from repeating.
                    if (!mUserLearnedDrawer) {
               		 mUserLearnedDrawer = true;
               		 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
               		 sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).commit();
               	 }
                    supportInvalidateOptionsMenu();
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            // The drawer opens by itself only on a fresh start, and only for a user who has never
            // opened or closed it.
            if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        spiceManager.start(this);

        // The Google client is built once and reused across starts, and only where Play services
        // are available; each start reconnects it.
        if (PlusUtil.supportsGooglePlayServices(this)) {
            if(mGoogleApiClient == null) {
                mGoogleApiClient = PlusUtil.createClient(getApplicationContext(), this, this);
            }
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        // shouldStop pairs with start in onStart; the Google client is disconnected under the same
        // Play services check used when connecting.
        spiceManager.shouldStop();
        if (PlusUtil.supportsGooglePlayServices(getApplicationContext())) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any notices still queued, including the email verification one, when the
        // activity is destroyed.
        Crouton.cancelAllCroutons();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * If position is already current, this only closes the drawer. Otherwise it records the new
     * position, then builds the item's fragment only if none with that tag is attached. For
     * example, choosing playlist (2) instantiates PostListFragment with the playlist args under
     * the tag "playlist", replacing whatever fills R.id.content. The title changes only in the
     * branch where a fragment was created.
     */
    private void selectItem(int position) {
        if (currentPosition != position) {
            currentPosition = position;
            FragmentManager fm = getSupportFragmentManager();

            // position must be one of the keys 0 to 6 from setUpDrawerItemInfo; SparseArray.get
            // returns null for any other key.
            DrawerItemInfo itemInfo = itemsInfo.get(position);
            // If fragment already exist then no need to create new one
            if (fm.findFragmentByTag(itemInfo.tag) == null) {
                // create the frag and place it in container
                FragmentTransaction ft = fm.beginTransaction();
                Fragment newFrag = Fragment.instantiate(this, itemInfo.fragmentClass
                        .getName(), itemInfo.bundle);
                ft.replace(R.id.content, newFrag, itemInfo.tag);
                ft.commit();
                // update the selected item and title, then close the
                // drawer
                fm.executePendingTransactions();
                setTitle(itemInfo.title);
            }
        }
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Builds the seven fragment-backed items, keyed 0 to 6; the capacity of 9 is only a size hint.
     * The profile, playlist and notification items carry the stored user's id in their args, so a
     * stored user must exist here, which onCreate checks before calling.
     */
    private void setUpDrawerItemInfo() {
        itemsInfo = new SparseArray<DrawerItemInfo>(9);
        User me = UserPrefUtil.getUser(this);
        String userId = me.getId();
        itemsInfo.put(0, new DrawerItemInfo(R.string.me,
                UserProfileFragment.TAG, UserProfileFragment.class,
                UserProfileFragment.getBundleArgs(userId)));
        // The timeline args carry no user id, while the playlist args below carry userId.
        itemsInfo.put(1, new DrawerItemInfo(R.string.timeline, "timeline",
                PostListFragment.class, PostListFragment.getBundleArgs(
                PostListFragment.POST_TYPE_USER_TIME_LINE, null, null, null)));
        itemsInfo.put(2, new DrawerItemInfo(R.string.playlist, "playlist",
                PostListFragment.class, PostListFragment.getBundleArgs(
                PostListFragment.POST_PLAY_LISTS, userId, null,
                null)));
        itemsInfo.put(3, new DrawerItemInfo(R.string.your_notifications,
                UserNotificationFragment.TAG, UserNotificationFragment.class,
                UserNotificationFragment.getArgs(userId)));
        itemsInfo.put(4, new DrawerItemInfo(R.string.channels_title,
                ChannelsFragment.TAG, ChannelsFragment.class,
                null));
        itemsInfo.put(5, new DrawerItemInfo(R.string.topics_title,
                TopicsFragment.TAG, TopicsFragment.class,
                null));
        itemsInfo.put(6, new DrawerItemInfo(R.string.add_friends,
                AddFriendsFragment.TAG, AddFriendsFragment.class,
                null));
    }

    @OnClick({ R.id.drawer_item_userprofile, R.id.drawer_item_timeline,
            R.id.drawer_item_playlist, R.id.drawer_item_notification,
            R.id.drawer_item_record, R.id.drawer_item_channels,
            R.id.drawer_item_topics, R.id.drawer_item_add_friends,
            R.id.drawer_item_search, R.id.settings })
    public void onDrawerItemClicked(View view) {
        // -1 marks clicks that map to no fragment item. Record and search start activities instead
        // and reach the final check without selecting anything.
        int position = -1;
        switch (view.getId()) {
            case R.id.drawer_item_userprofile:
                position = 0;
                break;
            case R.id.drawer_item_timeline:
                position = 1;
                break;

            case R.id.drawer_item_playlist:
                position = 2;
                break;

            case R.id.drawer_item_notification:
                position = 3;
                break;

            case R.id.drawer_item_record:
                // The recording activity gets the stored user's record time in seconds.
                User me = UserPrefUtil.getUser(getApplicationContext());
                // start a recording activity with the user's record time
           	 int recordTimeSeconds = me.getSeconds();
                Intent recordIntent = RecordingActivity
                        .createIntent(this, recordTimeSeconds, false, null);
                startActivity(recordIntent);
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.drawer_item_channels:
                position = 4;
                break;
            case R.id.drawer_item_topics:
                position = 5;
                break;
            case R.id.drawer_item_add_friends:
                position = 6;
                break;

            case R.id.drawer_item_search:
                // start search activity
                startActivity(new Intent(this, SearchActivity.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            // Settings opens a list dialog whose choice comes back through onListItemSelected; it
            // returns here because no position applies.
            case R.id.settings:
                // show options for settings
                ListDialogFragment.createBuilder(this,
                        getSupportFragmentManager()).setTitle(
                        R.string.options).setItems(
                        R.array.settings_options).hideDefaultButton(
                        true).show();
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                return;

            default:
                break;
        }

        if (position != -1) {
            selectItem(position);
        }
    }

    /**
     * Activity.setTitle(int) resolves the string and calls this overload, so every title change,
     * including those in selectItem, updates mTitle and the action bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected boolean isMainActivity() {
        return true;
    }

    /**
     * Back closes an open drawer first. Otherwise the fragment in R.id.content may consume the
     * press through OnBackClickedListener. The activity handles back normally only if there is no
     * fragment, the fragment is not a listener, or onBackClicked returns false.
     */
    @Override
    public void onBackPressed() {
        // check if drawer is open
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            Fragment currentVisibleFragment = getSupportFragmentManager()
                    .findFragmentById(R.id.content);
            if (null == currentVisibleFragment
                    || !(currentVisibleFragment instanceof OnBackClickedListener)
                    || !((OnBackClickedListener) currentVisibleFragment)
                    .onBackClicked()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onListItemSelected(String value, int number) {
        // process setting option
        switch (number) {
            case 0:
                // edit profile option
                Intent editProfileIntent = new Intent(this,
                        EditUserProfileActivity.class);
                startActivity(editProfileIntent);
                break;
            case 1:
                // settings
                Intent settingIntent = new Intent(this,
                        SettingsActivity.class);
                startActivity(settingIntent);
                break;
            case 2:
                // logout
                // confirm the logout
                SimpleDialogFragment.createBuilder(this,
                        getSupportFragmentManager()).setTitle(
                        R.string.caution).setMessage(
                        R.string.caution_logout).setPositiveButtonText(
                        R.string.yes).setNegativeButtonText(
                        R.string.no).setRequestCode(
                        REQUEST_CODE_LOGOUT_CONFIRMED).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            // Order: show loading, sign out of Facebook and Google Plus, send the server logout
            // with the stored token, then run Util.logout, which clears it. Success and failure
            // both end in logout(), so the loading dialog is hidden whatever the server answers.
            case REQUEST_CODE_LOGOUT_CONFIRMED:
                // logout confirmed so logout
                UIUtil.showLoadingDialog(this,
                        getSupportFragmentManager());

                //sign out from facebook
                signOutFromFacebook();

                //sign out from google plus
                signOutFromGooglePlus();

                // Both callbacks end in the same logout(), so the restart does not depend on the
                // server's answer.
                spiceManager.execute(
                        new LogoutRequest(UserPrefUtil.getUser(this).getAccessToken()),
                        new RequestListener<SowtJsonBaseBean>() {

                            @Override
                            public void onRequestFailure(
                                    SpiceException spiceException) {
                                logout();
                            }

                            @Override
                            public void onRequestSuccess(SowtJsonBaseBean bean) {
                                logout();
                            }
                        });
                Util.logout(getApplicationContext());
                break;

            default:
                break;
        }
    }

    /**
     * Called from the request callbacks: it hides the loading dialog, then starts MainActivity
     * with FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing MainActivity in
     * the task. Any exception from these steps is printed and not rethrown.
     */
    private void logout() {
        try {
            UIUtil.hideLoadingDialog(getSupportFragmentManager());
            // restart main activity on top of the cleared stack
            Intent logoutIntent = new Intent(this,
                    MainActivity.class);
            logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(logoutIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declining the logout confirmation needs no action.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.logError("onConnected", "true");
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects after a suspension unless a connection attempt is already under way.
        if(!mGoogleApiClient.isConnecting()){
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.logError("onConnectionFailed", "true");
    }


    /**
     * Sign out from Google Plus.
     */
    private void signOutFromGooglePlus() {
        // Uses the client created in onStart; the sign-out itself is done by PlusUtil.
        PlusUtil.signOutGooglePlus(mGoogleApiClient);
    }

    /**
     * Sign out from Facebook.
     */
    private void signOutFromFacebook() {
        // Logs out only when the helper exists and reports an active session.
        if(mSimpleFacebook != null && mSimpleFacebook.isLogin()) {
            mSimpleFacebook.logout(DummyFacebookLogoutListener.getInstance());
        }
    }
}
