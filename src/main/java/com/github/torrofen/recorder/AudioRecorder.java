/*
 * Records the microphone on a background thread into a WAV file whose 44-byte header is rewritten
 * after each run. start spawns a thread that runs record; record appends samples at the offset
 * given by mRecordedSamples and stops when mKeepRecording clears or the sample limit is reached.
 * pause clears the flag and joins the thread. The status, the flag and the sample count are
 * volatile because both threads use them, and start and pause are synchronized so they cannot
 * interleave.
 */
package com.github.torrofen.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into one WAV file (16-bit PCM, mono, 44100 Hz). A start after a pause
 * appends to the same file, and recording stops by itself at the maximum duration. Listener
 * callbacks run on the main thread.
 */
public class AudioRecorder {

    private static final String TAG = AudioRecorder.class.getSimpleName();
    /**
     * Samples per second. In mono 16-bit audio one sample takes 2 bytes, so sample n starts at
     * byte 44 + 2n of the file.
     */
    private static final int SAMPLE_RATE = 44100;
    /**
     * Bytes in the header writeHeader produces: 12 for the RIFF part, 24 for fmt, 8 for the data
     * chunk's tag and size.
     */
    private static final int HEADER_SIZE = 44;

    public enum Status {
        STATUS_UNKNOWN, STATUS_READY_TO_RECORD, STATUS_RECORDING, STATUS_RECORD_PAUSED
    }

    public interface RecorderListener {
        void onAmplitudeUpdate(int amplitude);

        void onPaused(String activeRecordFileName);

        void onStarted();

        void onDurationReached();

        void onException(Exception e);
    }

    private final Handler mMainHandler;
    private final long mMaxDuration;
    private final String mFileName;
    private RecorderListener mRecorderListener;
    private volatile Status mStatus = Status.STATUS_READY_TO_RECORD;
    private volatile boolean mKeepRecording;
    /**
     * Total samples in the file across all runs. It decides where the next run appends and what
     * size the header reports.
     */
    private volatile long mRecordedSamples;
    private Thread mRecordingThread;

    private AudioRecorder(Context context, long maxDuration, String fileName) {
        // Callbacks always go to the main looper, whatever thread builds the recorder.
        mMainHandler = new Handler(context.getMainLooper());
        mMaxDuration = maxDuration;
        mFileName = fileName;
    }

    public static AudioRecorder build(Context context, int maxDurationInMillis, String fileName) {
        return new AudioRecorder(context, maxDurationInMillis, fileName);
    }

    public void setRecorderListener(RecorderListener recorderListener) {
        mRecorderListener = recorderListener;
    }

    public synchronized void start() {
        // Returns without effect while recording, or once the maximum has been reached. Example:
        // with a 60000 ms limit and 2646000 samples recorded, getRecordingTime is 2646000 * 1000 /
        // 44100 = 60000, so start returns.
        if (mStatus == Status.STATUS_RECORDING || getRecordingTime() >= mMaxDuration) {
            return;
        }
        mStatus = Status.STATUS_RECORDING;
        mKeepRecording = true;
        // A new thread for each run. The previous thread has ended by the time the status leaves
        // recording, because record changes it only as its last step.
        mRecordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, TAG);
        mRecordingThread.start();
    }

    /**
     * Returns once the recorded part is written to the file.
     */
    public synchronized void pause() {
        if (mStatus != Status.STATUS_RECORDING) {
            return;
        }
        mKeepRecording = false;
        try {
            // Waits until record has written the header and closed the file, which is what lets
            // pauseWithSave see a finished file.
            mRecordingThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The thread has already set the status if it stopped at the limit or on an error.
        if (mStatus == Status.STATUS_RECORDING) {
            // Only a pause that stopped a running recording reports onPaused here, with
            // durationReached false.
            mStatus = Status.STATUS_RECORD_PAUSED;
            notifyPaused(false);
        }
    }

    /**
     * Pauses, then runs saveTask on the calling thread with the file complete.
     */
    public void pauseWithSave(Runnable saveTask) {
        // pause does nothing unless recording, so saveTask also runs when recording had already
        // stopped.
        pause();
        saveTask.run();
    }

    public Status getStatus() {
        return mStatus;
    }

    public long getRecordingTime() {
        // Milliseconds from samples: 44100 samples give 44100 * 1000 / 44100 = 1000 ms. Integer
        // division drops any part of a millisecond.
        return mRecordedSamples * DateUtils.SECOND_IN_MILLIS / SAMPLE_RATE;
    }

    public long getMaxDuration() {
        return mMaxDuration;
    }

    public String getRecordFileName() {
        return mFileName;
    }

    public void printLogs() {
        Log.d(TAG, "status=" + mStatus + " time=" + getRecordingTime() + "/" + mMaxDuration + " file=" + mFileName);
    }

    private void record() {
        // The limit in samples; for example, 30000 ms gives 30000 * 44100 / 1000 = 1323000.
        long maxSamples = mMaxDuration * SAMPLE_RATE / DateUtils.SECOND_IN_MILLIS;
        AudioRecord audioRecord = null;
        RandomAccessFile file = null;
        try {
            // A first run starts from an empty file; later runs keep the file and append to it.
            if (mRecordedSamples == 0) {
                new File(mFileName).delete();
            }
            file = new RandomAccessFile(mFileName, "rw");
            // Seeks past the header and the samples already written. The header is written in
            // finally, once the sample count is final.
            file.seek(HEADER_SIZE + mRecordedSamples * 2);
            // At least SAMPLE_RATE / 5 = 8820 bytes, that is 4410 samples or 100 ms of audio per
            // read.
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            post(new Runnable() {
                @Override
                public void run() {
                    mRecorderListener.onStarted();
                }
            });
            short[] samples = new short[bufferSize / 2];
            byte[] bytes = new byte[samples.length * 2];
            while (mKeepRecording && mRecordedSamples < maxSamples) {
                // Never reads past the limit: with 100 samples left, at most 100 are requested, so
                // the file ends exactly at maxSamples.
                int read = audioRecord.read(samples, 0, (int) Math.min(samples.length, maxSamples - mRecordedSamples));
                if (read < 0) {
                    // A negative count is an AudioRecord error code; throwing ends the run through
                    // the catch block.
                    throw new IOException("AudioRecord.read returned " + read);
                }
                if (read == 0) {
                    // A read of zero samples sleeps briefly instead of spinning.
                    Thread.sleep(10);
                    continue;
                }
                int amplitude = 0;
                // Splits each sample into two bytes, low byte first, as WAV stores them, and
                // tracks the largest absolute sample of this read.
                for (int i = 0; i < read; i++) {
                    amplitude = Math.max(amplitude, Math.abs((int) samples[i]));
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                }
                file.write(bytes, 0, read * 2);
                // Counted only after the write returns, so the header never reports samples beyond
                // those written.
                mRecordedSamples += read;
                // Math.abs(-32768) is 32768, so the amplitude is capped at 32767 to stay in a
                // short's range.
                final int lastAmplitude = Math.min(amplitude, Short.MAX_VALUE);
                post(new Runnable() {
                    @Override
                    public void run() {
                        mRecorderListener.onAmplitudeUpdate(lastAmplitude);
                    }
                });
            }
        } catch (final Exception e) {
            // An error ends the run: the status becomes paused if anything was recorded, so start
            // can append, and ready otherwise.
            mStatus = mRecordedSamples > 0 ? Status.STATUS_RECORD_PAUSED : Status.STATUS_READY_TO_RECORD;
            post(new Runnable() {
                @Override
                public void run() {
                    mRecorderListener.onException(e);
                }
            });
        } finally {
            if (audioRecord != null) {
                // Released on every exit path so the microphone is freed. The header is still
                // written after an error, so its sizes match the samples that were kept.
                audioRecord.release();
            }
            try {
                if (file != null) {
                    writeHeader(file);
                    file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The limit is reported only while the status is still recording, that is, after no error.
        // A pause that raced with it then finds paused and reports nothing itself.
        if (mStatus == Status.STATUS_RECORDING && mRecordedSamples >= maxSamples) {
            mStatus = Status.STATUS_RECORD_PAUSED;
            notifyPaused(true);
        }
    }

    private void notifyPaused(final boolean durationReached) {
        post(new Runnable() {
            @Override
            public void run() {
                mRecorderListener.onPaused(mFileName);
                if (durationReached) {
                    mRecorderListener.onDurationReached();
                }
            }
        });
    }

    private void post(Runnable callback) {
        // Nothing is posted while no listener is set.
        if (mRecorderListener != null) {
            mMainHandler.post(callback);
        }
    }

    /**
     * RIFF/WAVE header for the samples recorded so far, all fields little-endian.
     */
    private void writeHeader(RandomAccessFile file) throws IOException {
        // Two bytes per sample. Example: 44100 samples give 88200 data bytes and a RIFF size of 36
        // + 88200 = 88236.
        int dataSize = (int) (mRecordedSamples * 2);
        file.seek(0);
        file.writeBytes("RIFF");
        // RandomAccessFile writes numbers big-endian, so each is byte-reversed to get the
        // little-endian layout WAV uses.
        file.writeInt(Integer.reverseBytes(36 + dataSize));
        file.writeBytes("WAVEfmt ");
        file.writeInt(Integer.reverseBytes(16));
        // The fmt fields in order: format 1 (PCM), 1 channel, sample rate, byte rate 88200 (rate
        // times 2), block align 2, and 16 bits per sample.
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        file.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        file.writeShort(Short.reverseBytes((short) 2));
        file.writeShort(Short.reverseBytes((short) 16));
        file.writeBytes("data");
        file.writeInt(Integer.reverseBytes(dataSize));
    }
}
