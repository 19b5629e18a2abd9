package com.github.torrofen.recorder.util;

import android.annotation.TargetApi;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioUtil {

    /**
     * A null file yields -1 rather than throwing.
     */
    public static long getDuration(CheapSoundFile df) {
        if (df == null)
            return -1;
        int sampleRate = df.getSampleRate();
        int samplesPerFrame = df.getSamplesPerFrame();
        int numFrames = df.getNumFrames();
        // The cast to long comes before the multiplies, so the product cannot overflow int. For
        // example, 1000 frames * 1152 * 1000 / 44100 gives 26122 ms. A sampleRate of 0 throws
        // ArithmeticException.
        long durationMs = (long) numFrames * samplesPerFrame * 1000 / sampleRate;
        return durationMs;
    }


    /**
     * Returns -1 for a null or empty path, or when reading fails.
     */
    public static long getDuration(String mediaPath) {

        if ((mediaPath != null) && (mediaPath.length() > 0)) {

            CheapSoundFile df = null;
            try {
                df = CheapSoundFile.create(mediaPath, null);
                return getDuration(df);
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
            // A missing duration makes parseLong throw, so every failure returns 0, not -1.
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
