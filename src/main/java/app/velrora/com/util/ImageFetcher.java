/*
 * Starts a gallery pick or a camera capture from a fragment and routes the result to an
 * OnImagePicked listener. The fragment must forward its own onActivityResult here, because the two
 * request codes are matched in this class. For the camera, openCamera first picks a timestamped
 * JPEG path in the app's external files directory and asks the camera to write there, so the
 * listener gets a file path, while a gallery pick yields a content uri. The static helpers turn
 * such a uri into a file path and decode an image downsampled toward a target size.
 */
package app.velrora.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the gallery or takes one with the camera for a fragment, and hands the result
 * to its OnImagePicked listener.
 */
public class ImageFetcher {

    /**
     * Distinct codes let onActivityResult tell the two sources apart; they must not clash with
     * other request codes used by the same fragment.
     */
    private static final int REQUEST_CODE_GALLERY = 301;
    private static final int REQUEST_CODE_CAMERA = 302;

    public interface OnImagePicked {
        void onCameraImagePicked(String imagePath);

        void onGalleryImagePicked(Uri uri);
    }

    private final Fragment fragment;
    private final OnImagePicked listener;
    /**
     * Where the camera writes the picture it takes.
     */
    private String cameraImagePath;

    /**
     * The path given here is the one reported for a camera result, until openCamera runs and
     * replaces it.
     */
    public ImageFetcher(Fragment fragment, OnImagePicked listener, String cameraImagePath) {
        this.fragment = fragment;
        this.listener = listener;
        this.cameraImagePath = cameraImagePath;
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    public void openCamera() {
        File directory = fragment.getActivity().getExternalFilesDir(null);
        // The millisecond time in the name keeps separate captures from overwriting each other.
        cameraImagePath = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
        fragment.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or capture reports nothing to the listener.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A gallery result without a data uri is dropped, while the camera branch ignores the
        // intent and reports the stored path.
        if (requestCode == REQUEST_CODE_GALLERY && data != null && data.getData() != null) {
            listener.onGalleryImagePicked(data.getData());
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            listener.onCameraImagePicked(cameraImagePath);
        }
    }

    /**
     * A file path for the picked image: the path of a file uri, else a copy of the content in the
     * cache directory. Null for a null uri.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            // A content uri gets a copy in the cache directory, named by time, so each call
            // creates a new file.
            File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a uri that cannot be opened, is logged and yields null.
            return null;
        }
    }

    /**
     * Decodes the image at path, or else at uri, scaled down by a power of two to about width x
     * height. Null when it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, String path, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size into outWidth and outHeight, without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            decode(context, path, uri, options);
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving still keeps both sides at or above
            // the target. For a 4000x3000 image and a 1000x1000 target, size 1 passes (2000x1500),
            // so it becomes 2; at 2, the next halving gives 1000x750, which fails the height, so
            // it stays 2 and the image decodes at 2000x1500.
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return decode(context, path, uri, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Context context, String path, Uri uri, BitmapFactory.Options options)
            throws Exception {
        // A non-null path takes priority over the uri.
        if (path != null) {
            return BitmapFactory.decodeFile(path, options);
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
