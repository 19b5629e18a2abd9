/*
 * Three shared option sets for Universal Image Loader that differ only in their placeholder
 * drawable. Each shows that drawable while loading, for an empty URI and on failure. Each resets
 * the view before loading, so a recycled view never shows an old image. All of them cache in
 * memory and on disk, decode to full-color ARGB_8888 and downsample by an integer factor.
 */
package app.velrora.com.util;

import android.graphics.Bitmap;

import app.velrora.com.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageLoaderUtil {

    /**
     * Used for cover images, with the default cover as placeholder.
     */
    public static final DisplayImageOptions COVER_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_default_cover)
            .showImageForEmptyUri(R.drawable.ic_default_cover)
            .showImageOnFail(R.drawable.ic_default_cover)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /**
     * Used for user avatars.
     */
    public static final DisplayImageOptions USER_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_default_avatar)
            .showImageForEmptyUri(R.drawable.ic_default_avatar)
            .showImageOnFail(R.drawable.ic_default_avatar)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /**
     * Used for post images.
     */
    public static final DisplayImageOptions POST_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_default_post)
            .showImageForEmptyUri(R.drawable.ic_default_post)
            .showImageOnFail(R.drawable.ic_default_post)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new SimpleBitmapDisplayer())
            .build();
}
