/*
 * Records audio up to a time limit passed in the arguments, runs a three-second countdown before
 * each start, draws the live amplitude, shows the remaining time and lets the user preview what
 * was recorded with a MediaPlayer and seek bar. onAttach reads the arguments, onCreate builds the
 * recorder with that limit and a file path, and onActivityCreated either starts the countdown or
 * first offers a dialog about the last saved draft, whose choice arrives in onListItemSelected.
 * The recorder's listener callbacks drive invalidateButtons, which sets the buttons by recorder
 * status and asks the activity to refresh its action bar. One main-thread handler runs the
 * remaining-time and seek-bar refresh tasks, and two flags are saved across recreation.
 */
package app.velrora.com.ui.fragment.record;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.velrora.com.R;
import app.velrora.com.SowtApp;
import app.velrora.com.ui.LastTickCountDown;
import app.velrora.com.ui.activity.ActionbarInvalidateCallback;
import app.velrora.com.ui.fragment.BaseFragment;
import app.velrora.com.ui.widget.SineWaveView;
import app.velrora.com.util.DeleteAllAudioFilesInAppDirectory;
import app.velrora.com.util.UIUtil;
import org.apache.commons.math3.util.Precision;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.github.torrofen.recorder.AudioRecorder;
import com.github.torrofen.recorder.util.AudioUtil;
import com.caltebex.network.logger.Logger;
import com.velrora.api.pref.UserPrefUtil;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.ListDialogFragment;

import icepick.Icepick;
import icepick.Icicle;

import java.io.File;

/**
 * record audio.
 */
public class RecordAudioFragmentPhase1 extends BaseFragment
        implements AudioRecorder.RecorderListener,
        IListDialogListener {

    public static final String TAG = RecordAudioFragmentPhase1.class.getSimpleName();
    private static final String ARGS_MAX_NUMBER_OF_SECONDS_TO_RECORD = "max_num_of_seconds";
    private static final String ARGS_IS_COMMENT = "is_comment";


    // flag to indicate if there is a saved draft with
    // seconds that user wants to continue its recording.
    private boolean draftInUse = false;


    public boolean isDraftInUse() {
        return draftInUse;
    }

    /**
     * Set in onAttach from the seconds argument, e.g. 60 seconds gives 60000; it is both the
     * recorder's limit and the base of every remaining-time figure.
     */
    private int maxRecordingTimeInMilliSeconds;
    /**
     * Built in onCreate and never replaced, so the lifecycle methods and callbacks that query it
     * rely on onCreate having run.
     */
    private AudioRecorder mAudioRecorder;

    /**
     * Non-null while a countdown is pending: onPause cancels it but leaves it set, and onResume
     * treats a non-null value as a countdown to restart; onFinish clears it.
     */
    LastTickCountDown mLastTickCountDown;

    @InjectView(R.id.sineWave)
    SineWaveView mSineWaveView;
    @InjectView(R.id.recordButton)
    ImageView mRecord;
    @InjectView(R.id.preview_play)
    ImageView mPreviewPlay;
    @InjectView(R.id.seekBar)
    SeekBar mSeekBar;
    @InjectView(R.id.count_down_container)
    View mCountDownContainer;
    @InjectView(R.id.count_down_text)
    TextView mCountDownText;
    @InjectView(R.id.time_remaining)
    TextView remainingTime;
    /**
     * Stays null until setDataSourceInPlayer succeeds, which replaces it each time the recorder
     * pauses or a draft is chosen.
     */
    private MediaPlayer mMediaPlayer;

    // flag to hold the state of saved option dialog
    @Icicle
    boolean isSavedOptionDisplayed;

    /**
     * Set once recording is first started, and saved so a recreated fragment neither starts a new
     * countdown nor offers the draft dialog again.
     */
    @Icicle
    boolean audioRecordingFiredFirstTime = false;

    /**
     * Created with the fragment, so both periodic tasks run on the thread that built it, which
     * must be the UI thread for the view updates.
     */
    private Handler mUIHandler = new Handler();

    // periodically refreshes the remaining time label
    private Runnable mUpdateRemainingTimeTask = new Runnable() {
        @Override
        public void run() {
            // If the label update throws, the exception is printed and the task is not posted
            // again, so the refresh loop stops.
            try {
                // the fragment may be detached while this task is still posted
                if (isAdded()) {
                    Logger.logError("updateRemainingTimeTextView","handler");
                    updateRemainingTimeTextView();
                    // Reposts itself every 500 ms until the fragment is detached or the task is
                    // removed from the handler.
                    mUIHandler.postDelayed(this, 500);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Set lazily by getNextFileName and replaced by the draft path when the user picks the draft;
     * the preview player always reads this field.
     */
    private String fileName;

    private Runnable saveRecordingTask = new Runnable() {
        @Override
        public void run() {
            String audioFile = mAudioRecorder.getRecordFileName();
            long maxDuration = mAudioRecorder.getMaxDuration();
            // Remaining time is the limit minus the real length of the file, e.g. a 60000 ms limit
            // and a 22000 ms file store 38000 ms.
            long remainTime = maxDuration - AudioUtil.getDurationUsingMediaMetadataRetriever(audioFile);
            UserPrefUtil.setLastSavedAudioFile(SowtApp.getAppContext(),audioFile, remainTime,maxDuration);
        }
    };

    /**
     * hold the last status to avoid duplicate code execution of when updating the views to represent
     * the current status of recorder.
     */
    private AudioRecorder.Status lastReceivedStatus = AudioRecorder.Status.STATUS_UNKNOWN;

    /**
     * Only the end of a drag matters: the player seeks to the bar position, which is in
     * milliseconds because the bar's max is the file duration.
     */
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(seekBar.getProgress());
            }
        }
    };

    private Runnable mUpdateSeekBar = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
            }
            // Reposts every second even when nothing is playing; it only stops when removed from
            // the handler in playRecord or onPause.
            mUIHandler.postDelayed(this, DateUtils.SECOND_IN_MILLIS);
        }
    };

    private boolean isComment;

    /**
     * Subtracts the recorded time, rounded to whole seconds, from the limit and clamps at zero,
     * e.g. 60000 − 12000 (from 12400) = 48000, while 60600 rounds to 61000 and yields 0 rather
     * than −1000.
     */
    private long getRemainingTimeForRecorderInMillis() {
        long val = getRoundedRecordedTimeSoFarInMillis();
        Logger.logError("roundRecordedTimeSoFarInMillis", "" + val);
        long value = maxRecordingTimeInMilliSeconds - val ;
        if (value < 0) {
            value = 0;
        }
        return value;
    }

    private long getRoundedRecordedTimeSoFarInMillis() {
        long val = mAudioRecorder.getRecordingTime();
        // A scale of −3 rounds to the nearest thousand milliseconds, half up, so 12499 becomes
        // 12000 and 12500 becomes 13000.
        return (long) Precision.round(val, -3);
    }


    /**
     * Produces the two entries onAttach reads back; a Bundle without them gives a limit of 0 ms,
     * so no countdown ever starts, and a non-comment recording.
     */
    public static Bundle getArgs(boolean isComment, int maxNumberOfSeconds){
        Bundle args = new Bundle(2);
        args.putInt(ARGS_MAX_NUMBER_OF_SECONDS_TO_RECORD,maxNumberOfSeconds);
        args.putBoolean(ARGS_IS_COMMENT,isComment);
        return args;
    }

    /**
     * @return fragment limited to the given number of seconds of recording.
     */
    public static RecordAudioFragmentPhase1 newInstance(boolean isComment, int maxNumberOfSeconds) {
        RecordAudioFragmentPhase1 fr = new RecordAudioFragmentPhase1();
        fr.setArguments(getArgs(isComment,maxNumberOfSeconds));
        return fr;
    }

    public static RecordAudioFragmentPhase1 newInstance(Bundle args) {
        RecordAudioFragmentPhase1 fr = new RecordAudioFragmentPhase1();
        fr.setArguments(args);
        return fr;
    }

    /**
     * recording, playback and scheduled updates are paused when fragment loses focus.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Pausing rather than stopping lets a later countdown continue the same recording.
        if (mAudioRecorder.getStatus() == AudioRecorder.Status.STATUS_RECORDING) {
            // pause rather than release so the recording can be continued later.
            mAudioRecorder.pause();
        }

        // Without this, preview audio keeps playing after the fragment leaves the screen.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
            mMediaPlayer.pause();

        // A countdown still running starts over on resume, so the recorder never starts in the
        // background.
        if (mLastTickCountDown != null) {
            // Hiding the container matters: startRecordingAfterRunningAnimation refuses to run
            // while it is visible, and onResume relies on that to restart the countdown.
            mLastTickCountDown.cancel();
            mCountDownContainer.setVisibility(View.GONE);
        }

        mUIHandler.removeCallbacks(mUpdateSeekBar);
        // Runs the task once to refresh the label; because it reposts itself while the fragment is
        // added, the removal must come after this call, not before.
        mUpdateRemainingTimeTask.run();
        mUIHandler.removeCallbacks(mUpdateRemainingTimeTask);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // seconds are converted to milliseconds
        maxRecordingTimeInMilliSeconds = getArguments().getInt(ARGS_MAX_NUMBER_OF_SECONDS_TO_RECORD) * 1000;
        isComment = getArguments().getBoolean(ARGS_IS_COMMENT);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the two saved flags before onActivityCreated decides whether to start recording
        // or show the dialog.
        Icepick.restoreInstanceState(this, savedInstanceState);
        // getNextFileName depends on isComment, which onAttach has already set.
        mAudioRecorder = AudioRecorder.build(getActivity(), maxRecordingTimeInMilliSeconds, getNextFileName());
        // receive recorder callbacks
        mAudioRecorder.setRecorderListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // offer the last saved record only the first time the recording is started, and never for comments.
        if (!audioRecordingFiredFirstTime) {
            // Comments never use a draft, so they start with the countdown just as when no draft
            // is stored.
            if (UserPrefUtil.getLastSavedAudioFile(getActivity()) == null || isComment) {
                startRecordingForTheFirstTime(true);
            } else {
                // Shown only once; the flag is saved so a recreated fragment does not stack a
                // second dialog. The choice comes back through onListItemSelected.
                if (!isSavedOptionDisplayed) {
                    // display dialog of saved option
                    ListDialogFragment
                            .createBuilder(getActivity(), getFragmentManager())
                            .setTitle(R.string.saved_record_dialog_message)
                            .setItems(R.array.saved_record_options)
                            .setTargetFragment(this, 1)
                            .setCancelable(false)
                            .setCancelableOnTouchOutside(false)
                            .hideDefaultButton(true)
                            .show();
                    isSavedOptionDisplayed = true;
                }
            }
        } else {
            // After recreation the record button is re-enabled only when the recorder is idle and
            // has time left, then the label is refreshed once.
            if (mAudioRecorder.getStatus() != AudioRecorder.Status.STATUS_RECORDING
                    && mAudioRecorder.getRecordingTime() < mAudioRecorder.getMaxDuration()) {
                mRecord.setImageResource(R.drawable.new_post_record);
                mRecord.setEnabled(true);
            }

            Logger.logError("updateRemainingTimeTextView","onActivityCreated");

            // update the remaining time once after configuration change
            updateRemainingTimeTextView();

        }
        mAudioRecorder.printLogs();
    }

    /**
     * true waits for the first layout pass before counting down; the dialog choices pass false
     * because the views are already laid out by then.
     */
    private void startRecordingForTheFirstTime(boolean addGlobalListener) {
        audioRecordingFiredFirstTime = true;
        if (addGlobalListener)
            displayAnimationThenStartRecording();
        else
            startRecordingAfterRunningAnimation();
    }

    private void displayAnimationThenStartRecording() {
        ViewTreeObserver observer = mCountDownContainer.getViewTreeObserver();
        // The listener removes itself on its first call, so the countdown starts once; the removal
        // method was renamed in API 16, hence the version check.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //noinspection deprecation
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mCountDownContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else { //noinspection deprecation
                    mCountDownContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Start counting down.
                startRecordingAfterRunningAnimation();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_record_audio, container, false);
        // Views must be injected before the seek bar listener is set, as mSeekBar is null until
        // then.
        ButterKnife.inject(this, root);
        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A countdown cancelled in onPause is started again from three, since mLastTickCountDown
        // is nulled and the hidden container passes the visibility check.
        if (mLastTickCountDown != null) {
            mLastTickCountDown = null;
            startRecordingAfterRunningAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the player is released here; the recorder is left to its own handling.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    private void startRecordingAfterRunningAnimation() {
        // Starts only when time remains and no countdown is already showing, so repeated taps
        // cannot stack countdowns.
        if (getMaxDuration() - getRecordingTime() > 0 && mCountDownContainer.getVisibility() != View.VISIBLE) {

            mCountDownContainer.setVisibility(View.VISIBLE);


            mLastTickCountDown = new LastTickCountDown(3000, 1000) {

                // Each tick shows the current value and then decrements it, starting from 3.
                int time = 3;// 3 to 1 second

                @Override
                public void onTick(long millisUntilFinished) {
                    if(isAdded()) {
                        mCountDownText.setText(Integer.toString(time));
                        time--;
                    }
                }

                @Override
                public void onFinish() {
                    if(isAdded()) {
                        // For a fresh recording with no draft, the label shows the full limit
                        // before recording begins.
                        if (!isDraftInUse() && getRecordingTime() == 0) {
                            Logger.logError("updateRemainingTimeTextView","CountDown");

                            updateRemainingTimeTextView();
                        }
                        mCountDownText.setText("0");
                        mCountDownContainer.setVisibility(View.GONE);

                        // Recording starts only after the countdown; clearing the field afterwards
                        // stops onResume from starting another one.
                        mAudioRecorder.start();
                        mLastTickCountDown = null;
                    }
                }
            }.start();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onDestroyView() {
        // Nulls the injected views; they come back on the next onCreateView.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    public long getMaxDuration() {
        return maxRecordingTimeInMilliSeconds;
    }

    public long getRecordingTime() {
        return mAudioRecorder.getRecordingTime();
    }

    /**
     * Builds the output file path once, inside the app's audio directory on external storage.
     */
    public String getNextFileName() {
        // The path is built once per instance from a prefix that depends on isComment and the
        // current time, e.g. Comment_<millis>.mp4. The folder is created if absent, and the result
        // of mkdirs is not checked.
        if (fileName == null) {
            File directory = new File(Environment.getExternalStorageDirectory(), "Sowt_audio");
            if (!directory.exists())
                directory.mkdirs();
            fileName = new File(directory, (isComment ? "Comment_" : "Sowt_") + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        }
        return fileName;
    }

    @Override
    public void onAmplitudeUpdate(int amplitude) {
        // The recorder callbacks can arrive after the fragment is detached, so every one of them
        // checks isAdded before touching views.
        if (isAdded()) {
            mSineWaveView.setAmplitude(amplitude);
            // Called on every amplitude update; the status check in invalidateButtons makes most
            // of these calls return early.
            invalidateButtons();
        }
    }

    /**
     * @return true if pause in recording is occurred. otherwise false
     */
    public boolean pauseIfRecording() {
        if (mAudioRecorder.getStatus() == AudioRecorder.Status.STATUS_RECORDING) {
            mAudioRecorder.pause();
            return true;
        }
        return false;
    }

    public void pauseIfRecordingAndSaveFile() {
        // Pauses and then runs saveRecordingTask, which stores the file and its remaining time in
        // preferences.
        mAudioRecorder.pauseWithSave(saveRecordingTask);
    }

    @Override
    public void onPaused(String activeRecordFileName) {
        if (isAdded()) {
            mSineWaveView.setAmplitude(0);

            mUIHandler.removeCallbacks(mUpdateRemainingTimeTask);

            // update any pending changes that are not yet shown by the handler
            updateRemainingTimeTextView();
            // update Media player as soon as final recorded audio is saved.
            setDataSourceInPlayer();
            invalidateButtons();
        }
    }

    @Override
    public void onStarted() {
        if (isAdded()) {
            mSineWaveView.setAmplitude(0);

            // The first label refresh comes one second after recording starts; the task then
            // repeats every 500 ms.
            mUIHandler.postDelayed(mUpdateRemainingTimeTask, DateUtils.SECOND_IN_MILLIS);

            invalidateButtons();
        }
    }

    @Override
    public void onDurationReached() {
        if (isAdded()) {
            mSineWaveView.setAmplitude(0);
            invalidateButtons();
        }
    }

    @Override
    public void onException(Exception e) {
        if (isAdded()) {
            mSineWaveView.setAmplitude(0);
            mUIHandler.removeCallbacks(mUpdateRemainingTimeTask);

            invalidateButtons();
        }
    }


    private void invalidateButtons() {

        // a saved draft is in use: recording is disabled, only playback is allowed
        if (draftInUse) {
            mRecord.setImageResource(R.drawable.new_post_record);
            mRecord.setEnabled(false);
            mPreviewPlay.setImageResource(R.drawable.preview_play);
            mPreviewPlay.setEnabled(true);
            mSeekBar.setProgress(0);
            ((ActionbarInvalidateCallback) getActivity()).invalidateActionbar();
            return;
        }

        // Skips the work when the status has not changed since the last update, which keeps the
        // frequent amplitude calls cheap.
        if (mAudioRecorder.getStatus() == lastReceivedStatus) {
            return;
        }
        mAudioRecorder.printLogs();
        switch (mAudioRecorder.getStatus()) {
            case STATUS_UNKNOWN:
                Logger.logError("state", "STATUS_UNKNOWN");
                mPreviewPlay.setImageResource(R.drawable.preview_play);
                mPreviewPlay.setEnabled(false);
                mSeekBar.setProgress(0);
                mRecord.setImageResource(R.drawable.new_post_record);
                mRecord.setEnabled(false);
                break;
            case STATUS_READY_TO_RECORD:
                Logger.logError("state", "STATUS_READY_TO_RECORD");
                mRecord.setImageResource(R.drawable.new_post_record);
                mRecord.setEnabled(true);
                mPreviewPlay.setImageResource(R.drawable.preview_play);
                mPreviewPlay.setEnabled(false);
                mSeekBar.setProgress(0);
                break;
            case STATUS_RECORDING:
                Logger.logError("state", "STATUS_RECORDING");
                mRecord.setImageResource(R.drawable.ic_new_post_stop_recording);
                mRecord.setEnabled(true);
                mPreviewPlay.setImageResource(R.drawable.preview_play);
                mPreviewPlay.setEnabled(false);
                mSeekBar.setProgress(0);
                break;
            case STATUS_RECORD_PAUSED:
                // there is a recorded part but it is not the final recorded audio path.
                Logger.logError("state", "STATUS_RECORD_PAUSED");
                mPreviewPlay.setImageResource(R.drawable.preview_play);
                mPreviewPlay.setEnabled(true);
                mSeekBar.setProgress(0);
                mRecord.setImageResource(R.drawable.new_post_record);
                // Once the recorded time reaches the limit, e.g. 60000 of 60000 ms, the record
                // button stays disabled.
                mRecord.setEnabled(isThereAnyRemainingTimeToRecord());
                break;
        }

        if (mAudioRecorder.getStatus() != lastReceivedStatus) {
            lastReceivedStatus = mAudioRecorder.getStatus();
            ((ActionbarInvalidateCallback) getActivity()).invalidateActionbar();
        }
    }

    private boolean isThereAnyRemainingTimeToRecord() {
        // Uses the unrounded recorded time, unlike the remaining-time label.
        return maxRecordingTimeInMilliSeconds - getRecordingTime() > 0;
    }

    @OnClick({R.id.recordButton, R.id.preview_play})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordButton:
                Logger.logError("onclick","recordbutton");
                Logger.logError("!isThereAnyRemainingTimeToRecord",""+ !isThereAnyRemainingTimeToRecord());
                Logger.logError("mCountDownContainer.getVisibility() == View.VISIBLE",""+ (mCountDownContainer.getVisibility() == View.VISIBLE));

                // Taps are ignored when no time is left or while a countdown is showing.
                if (!isThereAnyRemainingTimeToRecord()
                        || mCountDownContainer.getVisibility() == View.VISIBLE) {
                    return;
                }

                // The same button pauses an active recording, or otherwise stops any preview and
                // starts a countdown to resume.
                if (mAudioRecorder.getStatus() == AudioRecorder.Status.STATUS_RECORDING) {
                    mAudioRecorder.pause();
                } else {

                    if (mMediaPlayer != null && mMediaPlayer.isPlaying())
                        mMediaPlayer.pause();

                    startRecordingAfterRunningAnimation();
                }
                break;
            case R.id.preview_play:
                playRecord();
                break;
        }
    }

    private void updateRemainingTimeTextView() {
        // Whole seconds come from integer division, e.g. 48000 ms becomes 48.
        remainingTime.setText(UIUtil.getFormattedMinutesAndSeconds((int) (getRemainingTimeForRecorderInMillis() / DateUtils.SECOND_IN_MILLIS)));
    }

    private void playRecord() {
        // Does nothing while no player exists, that is, before the first pause or when the file
        // could not be opened.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mUIHandler.removeCallbacks(mUpdateSeekBar);
                mPreviewPlay.setImageResource(R.drawable.preview_play);
                mPreviewPlay.setEnabled(true);
            } else {
                mMediaPlayer.start();
                mUIHandler.postDelayed(mUpdateSeekBar, DateUtils.SECOND_IN_MILLIS);
                mPreviewPlay.setImageResource(R.drawable.ic_new_post_preview_pause);
                mPreviewPlay.setEnabled(true);
            }
        }
    }

    /**
     * creates a new media player for the current file and sizes the seek bar to its duration.
     */
    private void setDataSourceInPlayer() {
        try {

            // MediaPlayer.create returns null when the file cannot be prepared; the next call then
            // throws, the exception is caught, and mMediaPlayer stays null. The former player is
            // released first.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = MediaPlayer.create(getActivity(), Uri.parse(fileName));
            // The seek bar max is the file's duration in milliseconds, matching the units of
            // getCurrentPosition and seekTo.
            int audioDuration = (int) AudioUtil.getDurationUsingMediaMetadataRetriever(fileName);
            mSeekBar.setMax(audioDuration);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mSeekBar.setProgress(0);
                    mPreviewPlay.setImageResource(R.drawable.preview_play);
                    mPreviewPlay.setEnabled(true);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public AudioRecorder.Status getRecordingStatus() {
        return mAudioRecorder.getStatus();
    }

    @Override
    public void onListItemSelected(String itemText, int position) {
        // Positions follow the dialog's item array: 0 previews the saved draft, 1 starts a new
        // recording, 2 deletes the app's audio files on a background thread and then starts a new
        // recording.
        switch (position) {
            case 0:
                // set data source  to last recorded audio
                fileName = UserPrefUtil.getLastSavedAudioFile(getActivity());
                setDataSourceInPlayer();
                draftInUse = true;
                invalidateButtons();
                break;
            case 1:
                // user decides to start fresh from this screen
                startRecordingForTheFirstTime(false);
                break;
            case 2:
                new Thread(new DeleteAllAudioFilesInAppDirectory(getActivity())).start();
                startRecordingForTheFirstTime(false);
                break;
        }
    }



    public boolean isComment() {
        return isComment;
    }
}
