/*
 * Runnable that clears saved audio-file data from the user prefs, then deletes each entry directly
 * inside the audio folder on external storage, without recursing. Every exception is caught and
 * printed, so run never throws.
 */
package app.velrora.com.util;

import android.content.Context;
import android.os.Environment;

import com.velrora.api.pref.UserPrefUtil;

import java.io.File;

public class DeleteAllAudioFilesInAppDirectory implements Runnable {

    public static final String SOWT_AUDIO_DIRECTORY = "Sowt_audio";
    private final Context context;

    public DeleteAllAudioFilesInAppDirectory(Context context) {
        // Holding the application context lets the task outlive the activity that created it.
        this.context = context.getApplicationContext();

    }

    @Override
    public void run() {
        try {
            // Clear audio file prefs
            UserPrefUtil.clearLastSavedAudioFileData(context);

            // Clear audio file from storage
            File file = new File(Environment.getExternalStorageDirectory(), SOWT_AUDIO_DIRECTORY);
            for (File audioFile : file.listFiles()) {
                audioFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
