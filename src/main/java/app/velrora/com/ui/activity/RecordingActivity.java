/*
 * Runs a two-phase audio recording flow inside one content container. Phase 1 is the recording
 * fragment; phase 2 posts the recording, either as a new post or as a comment on an existing post.
 * The custom action bar is rebuilt on every back stack change, so its buttons show Next and
 * discard in phase 1 and Post and Back in phase 2. Done in phase 1 pauses the recording and pushes
 * phase 2 onto the back stack; back in phase 2 pops it. Leaving phase 1 either opens a discard
 * dialog, whose choice arrives in onListItemSelected, or deletes the app's audio files and
 * finishes.
 */
package app.velrora.com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.velrora.com.R;
import app.velrora.com.ui.BaseAuthenticatedActivity;
import app.velrora.com.ui.fragment.record.RecordAudioFragmentPhase1;
import app.velrora.com.ui.fragment.record.RecordAudioFragmentPhase2Comment;
import app.velrora.com.ui.fragment.record.RecordAudioFragmentPhase2Post;
import app.velrora.com.ui.fragment.record.RecordingPhase2;
import app.velrora.com.util.DeleteAllAudioFilesInAppDirectory;
import app.velrora.com.util.UIUtil;

import butterknife.ButterKnife;

import com.github.torrofen.recorder.AudioRecorder;
import com.caltebex.network.logger.Logger;
import com.sromku.simple.fb.SimpleFacebook;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.ListDialogFragment;

public class RecordingActivity extends BaseAuthenticatedActivity implements IListDialogListener, ActionbarInvalidateCallback {

    /**
     * Intent extra key holding the post a comment belongs to; createIntent sets it only for
     * comments, so it reads as null for new posts.
     */
    private static final String ARG_POST_ID = "_post_id";
    /**
     * Intent extra key for the comment flag, read back by isComment() and defaulting to false.
     */
    private static final String ARG_IS_COMMENT = "_is_comment";
    /**
     * Request code for the discard-options list dialog shown by onBackPressed.
     */
    private static final int REQUEST_CODE_DISCARD_OPTIONS = 111;
    /**
     * Fetched again in onResume, given activity results first, and exposed to fragments through
     * getSimpleFacebook().
     */
    private SimpleFacebook mSimpleFacebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        mSimpleFacebook = SimpleFacebook.getInstance(this);

        FragmentManager fm = getSupportFragmentManager();

        isComment();

        // The phase 1 fragment is added only on first creation; after recreation the
        // FragmentManager restores the existing fragment, and replacing it here would throw away
        // its state.
        if (savedInstanceState == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, RecordAudioFragmentPhase1.newInstance(getIntent().getExtras()), RecordAudioFragmentPhase1.TAG);
            ft.commit();
            // Runs the transaction now, so the fragment is already in the container when
            // invalidateActionbar at the end of onCreate looks it up and casts it.
            fm.executePendingTransactions();
        }

        // Each push or pop of phase 2 rebuilds the action bar, so the button labels and actions
        // follow the phase on screen.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                invalidateActionbar();
            }
        });
        invalidateActionbar();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go first to SimpleFacebook, then to the post fragment found by its tag, then to
        // super. A comment fragment is not looked up here.
        if (mSimpleFacebook != null) {
            mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        }

        Fragment fr = getSupportFragmentManager().findFragmentByTag(RecordAudioFragmentPhase2Post.TAG);
        if (fr != null) {
            fr.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The instance is fetched again each time the activity resumes, with this activity as its
        // context.
        mSimpleFacebook = SimpleFacebook.getInstance(this);

    }

    /**
     * Inflates a new done/discard view on each call and installs it as the action bar's custom
     * view, replacing the previous one. isPhase2 is captured when the view is built, so the click
     * listeners act on the phase that was showing at that moment.
     */
    @Override
    public void invalidateActionbar() {
        LayoutInflater inflater = (LayoutInflater) getSupportActionBar().getThemedContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.done_discard_layout, null);
        final View doneView, cancelView;
        TextView doneText, cancelText;
        final boolean isPhase2 = isPhase2CurrentlyDisplayed();
        doneView = ButterKnife.findById(customView, R.id.actionbar_done);
        cancelView = ButterKnife.findById(customView, R.id.actionbar_cancel);
        doneText = ButterKnife.findById(customView, R.id.actionbar_done_text);
        doneText.setText(isPhase2 ? R.string.post : R.string.next);
        cancelText = ButterKnife.findById(customView, R.id.actionbar_cancel_text);
        if (isPhase2) {
            doneText.setText(R.string.post);
            cancelText.setText(R.string.back_all_cap);
            doneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_navigation_accept, 0, 0, 0);
            cancelText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_navigation_back, 0, 0, 0);
        } else {
            doneText.setText(R.string.next);
            doneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.next_selector, 0, 0, 0);
            cancelText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_content_remove, 0, 0, 0);
        }
        if (!isPhase2) {
            // When phase 2 is not showing, the container is assumed to hold the phase 1 fragment,
            // and the cast depends on that.
            RecordAudioFragmentPhase1 fr = (RecordAudioFragmentPhase1) getCurrentVisibleFragment();
            // "Next" is enabled only for a draft or a paused recording longer than two seconds
            if ((fr.isDraftInUse() ||
                    (fr.getRecordingStatus() == AudioRecorder.Status.STATUS_RECORD_PAUSED && fr.getRecordingTime() > 2000))) {
                // For example, a recording paused at 2500 ms enables Next. One paused at exactly
                // 2000 ms stays disabled, and so does one that is still recording, unless a draft
                // is in use.
                UIUtil.enableDisableView(doneView, true);
            } else {
                UIUtil.enableDisableView(doneView, false);
            }
        } else {
            UIUtil.enableDisableView(doneView, true);
        }


        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In phase 2 this pops back to phase 1, and the back stack listener then rebuilds
                // the bar. In phase 1 it goes through onBackPressed so the discard rules apply.
                if (isPhase2) {
                    getSupportFragmentManager().popBackStackImmediate();
                } else {
                    onBackPressed();
                }
            }
        });
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phase 2 hands the actual post or comment request to whichever RecordingPhase2
                // fragment is showing.
                if (isPhase2) {
                    ((RecordingPhase2) getCurrentVisibleFragment()).executeRequest();
                } else {
                    RecordAudioFragmentPhase1 fr = (RecordAudioFragmentPhase1) getCurrentVisibleFragment();
                    // Any running recording is paused before its next file name is handed to phase
                    // 2.
                    fr.pauseIfRecording();
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    String audioFile = fr.getNextFileName();
                    boolean isComment = isComment();
                    // A comment fragment gets both the audio file and the post id from the intent;
                    // a post fragment gets only the file. The tag chosen matches the fragment
                    // class.
                    ft.replace(R.id.content, isComment ?
                                    RecordAudioFragmentPhase2Comment.newInstance(
                                            RecordAudioFragmentPhase2Comment.getArgs(audioFile, getIntent().getStringExtra(ARG_POST_ID))
                                    ) :
                                    RecordAudioFragmentPhase2Post.newInstance(audioFile),
                            isComment ? RecordAudioFragmentPhase2Comment.TAG : RecordAudioFragmentPhase2Post.TAG);
                    // Putting phase 2 on the back stack lets a pop restore the phase 1 fragment
                    // instead of creating a new one.
                    ft.addToBackStack(null);
                    ft.commit();
                    fm.executePendingTransactions();
                    // The bar is rebuilt once the transaction has been executed, so
                    // isPhase2CurrentlyDisplayed sees the new phase 2 fragment.
                    invalidateActionbar();
                }
            }
        });
        ActionBar actionBar = getSupportActionBar();

        // The mask covers custom view, title, home-as-up and home, but only the custom view flag
        // is set, so the other three are turned off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        // MATCH_PARENT in both directions lets the done/discard layout fill the whole action bar.
        actionBar.setCustomView(customView, new
                ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        Logger.logError("isDoneNextEnabledClickable", doneView.isEnabled() + "" + doneView.isClickable());

        Logger.logError("isCancelBackEnabledClickable", cancelView.isEnabled() + "" + cancelView.isClickable());
    }

    /**
     * The activity counts as being in phase 2 whenever the container holds any RecordingPhase2
     * implementation.
     */
    private boolean isPhase2CurrentlyDisplayed() {
        return getCurrentVisibleFragment() instanceof RecordingPhase2;
    }

    private Fragment getCurrentVisibleFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content);
    }


    /**
     * i is the index into the cancel_recording_options array. 0 saves the recording through the
     * phase 1 fragment and finishes; 1 deletes the app's audio files on a background thread and
     * finishes; any other index does nothing.
     */
    @Override
    public void onListItemSelected(String s, int i) {
        switch (i) {
            case 0:
                RecordAudioFragmentPhase1 fr = (RecordAudioFragmentPhase1)
                        getSupportFragmentManager().findFragmentByTag(RecordAudioFragmentPhase1.TAG);
                fr.pauseIfRecordingAndSaveFile();
                finish();

                break;
            case 1:
                new Thread(new DeleteAllAudioFilesInAppDirectory(getApplicationContext())).start();
                finish();

                break;
        }

    }

    @Override
    public void onBackPressed() {
        // For example, a 5000 ms new post that is not a draft opens the dialog. A comment of any
        // length, or a recording of 2000 ms or less, deletes the files and finishes at once.
        if (isPhase2CurrentlyDisplayed()) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            RecordAudioFragmentPhase1 fr = (RecordAudioFragmentPhase1) getCurrentVisibleFragment();
            if (!fr.isComment() && fr.getRecordingTime() > 2000 && !fr.isDraftInUse()) {
                ListDialogFragment.createBuilder(RecordingActivity.this, getSupportFragmentManager())
                        .setTitle(R.string.cancel_recoding_message)
                        .setItems(R.array.cancel_recording_options)
                        .setCancelButtonText(R.string.cancel_all_cap)
                        .setRequestCode(REQUEST_CODE_DISCARD_OPTIONS)
                        .setCancelableOnTouchOutside(false)
                        .show();
            } else {
                // The deletion runs on its own thread, so finish() does not wait for it.
                new Thread(new DeleteAllAudioFilesInAppDirectory(getApplicationContext())).start();
                finish();
            }
        }
    }

    private boolean isComment() {
        return getIntent().getBooleanExtra(ARG_IS_COMMENT, false);
    }


    /**
     * Builds the phase 1 arguments through the fragment, then adds this activity's own keys to the
     * same bundle. onCreate later passes the whole extras bundle to phase 1.
     */
    public static Intent createIntent(Context context, int maxNumberOfSeconds, boolean isComment, String postId) {
        Intent intent = new Intent(context, RecordingActivity.class);
        Bundle args = RecordAudioFragmentPhase1.getArgs(isComment, maxNumberOfSeconds);
        args.putBoolean(ARG_IS_COMMENT, isComment);
        if (isComment) {
            args.putString(ARG_POST_ID, postId);
        }
        intent.putExtras(args);
        return intent;
    }

    public SimpleFacebook getSimpleFacebook() {
        return mSimpleFacebook;
    }


}
