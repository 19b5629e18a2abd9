/*
 * Builds a single text box as the fragment's whole view and, when the host calls executeRequest,
 * sends an AddNewComment request with the audio file path and post id from the arguments, the
 * trimmed text and the stored user's access token. A loading dialog covers the wait, and both
 * listener callbacks hide it before either showing the error or setting RESULT_OK and finishing
 * the activity. Arguments built by getArgs must be passed to newInstance, since executeRequest
 * reads both keys back from them.
 */
package app.velrora.com.ui.fragment.record;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.velrora.com.R;
import app.velrora.com.ui.fragment.BaseFragment;
import app.velrora.com.util.UIUtil;

import com.caltebex.network.beans.SowtJsonBaseBean;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.request.AddNewComment;

/**
 * Second recording step for a comment: an optional text, then the recorded audio is sent as a
 * comment on the post. The host finishes with RESULT_OK once the comment is added.
 */
public class RecordAudioFragmentPhase2Comment extends BaseFragment implements RecordingPhase2 {

    public static final String TAG = RecordAudioFragmentPhase2Comment.class.getSimpleName();

    private static final String ARG_AUDIO_FILE = "audio_file";
    private static final String ARG_POST_ID = "post_id";

    private EditText text;

    /**
     * Packs the two values under the keys that executeRequest later reads; pass the result to
     * newInstance.
     */
    public static Bundle getArgs(String audioFile, String postId) {
        Bundle args = new Bundle(2);
        args.putString(ARG_AUDIO_FILE, audioFile);
        args.putString(ARG_POST_ID, postId);
        return args;
    }

    public static RecordAudioFragmentPhase2Comment newInstance(Bundle args) {
        RecordAudioFragmentPhase2Comment fr = new RecordAudioFragmentPhase2Comment();
        fr.setArguments(args);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The EditText is the entire layout, and executeRequest reads it, so the view must exist
        // before that call.
        text = new EditText(getActivity());
        text.setId(R.id.text);
        text.setHint(R.string.comment_text_hint);
        text.setGravity(Gravity.TOP);
        return text;
    }

    @Override
    public void executeRequest() {
        final String audioFile = getArguments().getString(ARG_AUDIO_FILE);
        String accessToken = UserPrefUtil.getUser(getActivity()).getAccessToken();
        UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
        // The text is trimmed, so input made only of whitespace is sent as an empty string.
        spiceManager.execute(new AddNewComment(audioFile, text.getText().toString().trim(),
                getArguments().getString(ARG_POST_ID), accessToken), new RequestListener<SowtJsonBaseBean>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // The reply can arrive after the fragment has left its activity; in that case the
                // callback does nothing, because there is no host to hide the dialog on or to
                // finish.
                if (isAdded()) {
                    UIUtil.hideLoadingDialog(getChildFragmentManager());
                    UIUtil.showError(getActivity(), spiceException);
                }
            }

            @Override
            public void onRequestSuccess(SowtJsonBaseBean result) {
                if (isAdded()) {
                    UIUtil.hideLoadingDialog(getChildFragmentManager());
                    // A null body and a false status are both shown as errors; only a true status
                    // ends the screen.
                    if (result == null || !result.isStatus()) {
                        UIUtil.showError(getActivity(), result);
                    } else {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
            }
        });
    }
}
