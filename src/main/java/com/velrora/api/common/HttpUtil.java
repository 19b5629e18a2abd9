/*
 * Keeps one static OkHttpClient for the process and runs blocking GET and POST calls through it.
 * initHttpClient creates the client lazily and gives it a disk response cache. It must run before
 * executeGet or executePost, because both read the static client and never create it. Each call
 * returns the response body as a raw byte stream.
 */
package com.velrora.api.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class HttpUtil {
    /**
     * The cache limit is in bytes: 50 × 1024 × 1024 = 52,428,800, or 50 MiB.
     */
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
    private static OkHttpClient client;
    public static final MediaType JSON = MediaType
            .parse("application/json; charset=utf-8");

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static void initHttpClient(Context context) {
        // Only the first call builds the client; later calls, even with another Context, keep the
        // existing one.
        if (client == null) {
            client = new OkHttpClient();
            try {
                // The cache sits in an "http" folder under the external cache directory. If
                // creating the Cache throws IOException, the client still gets built, only without
                // a cache.
                File cacheDir = new File(context.getExternalCacheDir(), "http");
                client.setCache(new Cache(cacheDir, DISK_CACHE_SIZE));
            } catch (IOException e) {
                // Do nothing.
            }
            client.setFollowSslRedirects(true);
        }
    }

    public static OkHttpClient getHttpClient() {
        return client;
    }

    public static InputStream executePost(String url, RequestBody body)
            throws Exception {
        Request request = new Request.Builder().url(url).post(body).build();
        Response response = getHttpClient().newCall(request).execute();
        return response.body().byteStream();
    }

    public static InputStream executeGet(String url) throws Exception {
        Request request = new Request.Builder().url(url).build();
        Response response = getHttpClient().newCall(request).execute();
        return response.body().byteStream();
    }
}
