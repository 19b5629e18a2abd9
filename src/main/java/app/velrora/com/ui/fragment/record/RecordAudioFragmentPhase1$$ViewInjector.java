/*
 * Binds the recording fragment's views from an inflated layout. inject looks up seven required
 * views by id through the finder, casts them into the fragment's fields, and gives the record and
 * preview buttons click listeners that both forward to the fragment's single onClick, which tells
 * them apart by view id. reset nulls the same seven fields, so it pairs with inject when the view
 * hierarchy goes away, and a field added to one needs the matching line in the other.
 */
package app.velrora.com.ui.fragment.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.velrora.com.R;
import app.velrora.com.ui.widget.SineWaveView;

import butterknife.ButterKnife;

public class RecordAudioFragmentPhase1$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecordAudioFragmentPhase1 target, Object source) {
    View view;
    // The string names the field and method that need this view, for the error raised when the
    // view is absent; a view of another type fails on the cast that follows.
    view = finder.findRequiredView(source, R.id.sineWave, "field 'mSineWaveView'");
    target.mSineWaveView = (SineWaveView) view;
    view = finder.findRequiredView(source, R.id.recordButton, "field 'mRecord' and method 'onClick'");
    target.mRecord = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.preview_play, "field 'mPreviewPlay' and method 'onClick'");
    target.mPreviewPlay = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.seekBar, "field 'mSeekBar'");
    target.mSeekBar = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.count_down_container, "field 'mCountDownContainer'");
    target.mCountDownContainer = view;
    view = finder.findRequiredView(source, R.id.count_down_text, "field 'mCountDownText'");
    target.mCountDownText = (TextView) view;
    view = finder.findRequiredView(source, R.id.time_remaining, "field 'remainingTime'");
    target.remainingTime = (TextView) view;
  }

  public static void reset(RecordAudioFragmentPhase1 target) {
    target.mSineWaveView = null;
    target.mRecord = null;
    target.mPreviewPlay = null;
    target.mSeekBar = null;
    target.mCountDownContainer = null;
    target.mCountDownText = null;
    target.remainingTime = null;
  }
}
