/*
 * Inherits everything from SpiceService except the cache manager, which is a new CacheManager with
 * no persister ever added.
 */
package com.velrora.api.robospice;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;

/**
 * Runs the app's SowtRequests. They are executed without cache keys, so the cache manager holds no
 * persister.
 */
public class SowtSpiceService extends SpiceService {

    @Override
    public CacheManager createCacheManager(Application application) {
        return new CacheManager();
    }
}
