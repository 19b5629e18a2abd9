/*
 * Hosts one audio recording fragment under a custom action bar that holds a done control. onCreate
 * creates the fragment on first launch, or looks it up by tag after recreation. It then installs
 * the custom view and calls invalidateActionbar once, so the control starts in the state the
 * fragment's recording warrants. invalidateActionbar reads the fragment's recording status and
 * time, so it must only run after the recordingFragment field has been assigned.
 */
package app.velrora.com.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.velrora.com.R;
import app.velrora.com.ui.BaseAuthenticatedActivity;
import app.velrora.com.ui.fragment.record.RecordAudioFragmentPhase1;

import butterknife.ButterKnife;

import com.github.torrofen.recorder.AudioRecorder;

public class AddNewCommentActivity extends BaseAuthenticatedActivity implements ActionbarInvalidateCallback, View.OnClickListener{



    /**
     * Set in onCreate, either from newInstance or from a lookup by tag; invalidateActionbar
     * depends on it.
     */
    RecordAudioFragmentPhase1 recordingFragment;

    /**
     * The clickable done control inside the custom action bar view; its enabled state is driven by
     * invalidateActionbar.
     */
    View doneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        FragmentManager manager = getSupportFragmentManager();
        if (savedInstanceState == null){
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.content, recordingFragment=RecordAudioFragmentPhase1.newInstance(getIntent().getExtras()),
                    RecordAudioFragmentPhase1.TAG);
            ft.commit();
            // Runs the commit immediately instead of leaving it queued for later on the main loop.
            manager.executePendingTransactions();
        } else {
            // After recreation the framework restores the fragment, so it is found by the tag
            // given to replace rather than created again.
            recordingFragment = (RecordAudioFragmentPhase1) manager.findFragmentByTag(RecordAudioFragmentPhase1.TAG);
        }

        LayoutInflater inflater = (LayoutInflater)getSupportActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflated = inflater.inflate(R.layout.done_layout, null);
        doneView = ButterKnife.findById(inflated, R.id.actionbar_done);
        doneView.setOnClickListener(this);
        ActionBar actionBar = getSupportActionBar();
        // The mask covers four flags but the value sets only DISPLAY_SHOW_CUSTOM, so home, up and
        // title are switched off and the custom view is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
        ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

        actionBar.setCustomView(inflated, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Sets the done control's initial enabled state from the fragment's current recording.
        invalidateActionbar();
    }


    @Override
    public void invalidateActionbar() {

        // done is only enabled once a paused recording of at least two seconds exists
        if (recordingFragment.getRecordingStatus() == AudioRecorder.Status.STATUS_RECORD_PAUSED &&
                recordingFragment.getRecordingTime() >= 2000){
            doneView.setEnabled(true);
        } else {
            doneView.setEnabled(false);
        }


    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The extras become the fragment's arguments through newInstance in onCreate, with false as
     * the first getArgs value and maxDuration passed through.
     */
    public static Intent createIntent(Context context, int maxDuration){


        Intent intent = new Intent(context, AddNewCommentActivity.class);
        intent.putExtras(RecordAudioFragmentPhase1.getArgs(false, maxDuration));

        return intent;
    }
}
