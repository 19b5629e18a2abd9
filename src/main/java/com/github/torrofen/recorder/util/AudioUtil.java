/*
 * Computes audio durations in milliseconds, either from the frame counts of a parsed
 * CheapSoundFile or from container metadata through MediaMetadataRetriever. The path overload
 * parses the file and delegates to the frame-based one. Failures give -1 there but 0 in the
 * metadata variant.
 */
package com.github.torrofen.recorder.util;

import android.annotation.TargetApi;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioUtil {

    public static long getDuration(CheapSoundFile soundFile) {
        if (soundFile == null)
            return -1;
        int sampleRate = soundFile.getSampleRate();
        int samplesPerFrame = soundFile.getSamplesPerFrame();
        int numFrames = soundFile.getNumFrames();
        // The cast to long comes before the multiplications, so the product cannot overflow int.
        // Example: 1000 frames × 1152 samples × 1000 / 44100 Hz = 26122 ms, truncated.
        return (long) numFrames * samplesPerFrame * DateUtils.SECOND_IN_MILLIS / sampleRate;
    }


    public static long getDuration(String mediaPath) {

        if ((mediaPath != null) && (mediaPath.length() > 0)) {

            try {
                // A null result from create also yields -1 through the null check. I/O errors are
                // logged and fall through to -1.
                return getDuration(CheapSoundFile.create(mediaPath, null));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public static long getDurationUsingMediaMetadataRetriever(String filePath)
    {
        long duration = 0;

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(filePath);
            // A missing duration key makes parseLong throw. The catch absorbs this and leaves
            // duration at 0.
            duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return duration;
    }
}
