/*
 * Parses only the header of a RIFF/WAVE file to learn its sample rate and frame count, without
 * reading the audio. create checks the RIFF and WAVE tags, then walks the chunks in file order. It
 * takes the sample rate and frame size from the fmt chunk, and divides the data chunk's size by
 * that frame size to get the frame count.
 */
package com.github.torrofen.recorder.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the header of a PCM WAV file, the format AudioRecorder writes. One frame holds one sample
 * of each channel.
 */
public class CheapSoundFile {

    /**
     * The header is read at once, so no caller follows any progress.
     */
    public interface ProgressListener {
    }

    private int mSampleRate;
    private int mNumFrames;

    private CheapSoundFile() {
    }

    public static CheapSoundFile create(String fileName, ProgressListener progressListener)
            throws FileNotFoundException, IOException {
        CheapSoundFile soundFile = new CheapSoundFile();
        RandomAccessFile file = new RandomAccessFile(fileName, "r");
        try {
            byte[] id = new byte[4];
            file.readFully(id);
            // Skips the RIFF size field, which the chunk walk does not need.
            file.skipBytes(4);
            byte[] format = new byte[4];
            file.readFully(format);
            if (!"RIFF".equals(new String(id, "US-ASCII")) || !"WAVE".equals(new String(format, "US-ASCII"))) {
                throw new IOException("Not a WAV file: " + fileName);
            }
            int frameSize = 0;
            while (true) {
                file.readFully(id);
                // Chunk sizes are little-endian while readInt reads big-endian, hence the
                // reversal.
                int chunkSize = Integer.reverseBytes(file.readInt());
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    byte[] fmt = new byte[chunkSize];
                    file.readFully(fmt);
                    ByteBuffer buffer = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                    // Offsets inside the fmt chunk: channel count at 2, sample rate at 4, bits per
                    // sample at 14.
                    soundFile.mSampleRate = buffer.getInt(4);
                    // Frame size in bytes is channels times bits per sample over 8; for
                    // AudioRecorder's mono 16-bit files that is 1 * 16 / 8 = 2.
                    frameSize = buffer.getShort(2) * buffer.getShort(14) / 8;
                } else if ("data".equals(chunk)) {
                    // Example: a data size of 88200 with frame size 2 gives 44100 frames, one
                    // second at 44100 Hz. The loop stops here, so chunks after data are never
                    // read.
                    soundFile.mNumFrames = chunkSize / frameSize;
                    break;
                } else {
                    // Other chunks are skipped by their declared size.
                    file.skipBytes(chunkSize);
                }
            }
        } finally {
            file.close();
        }
        return soundFile;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSamplesPerFrame() {
        // Always 1, so a frame counts as a single sample whatever the channel count.
        return 1;
    }

    public int getNumFrames() {
        return mNumFrames;
    }
}
