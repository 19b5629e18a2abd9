/*
 * Sets up process-wide services once, before any screen runs, and gives code without a context a
 * static route to the application context.
 */
package app.velrora.com;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velrora.api.common.HttpUtil;

/**
 * The application: readies what the screens take for granted (the http client and the image
 * loader, with the memory and disk caches that ImageLoaderUtil's options use) and keeps the
 * application context for code that has no other.
 */
public class SowtApp extends Application {

    /**
     * Set in onCreate, so getAppContext returns null until Android has created the application.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Both init calls run before any activity starts, so screens may use the http client and
        // ImageLoader without readying them first.
        HttpUtil.initHttpClient(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getAppContext() {
        return appContext;
    }
}
