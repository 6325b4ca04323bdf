// Stand-in for the BuzzVideo SDK's (com.zenvitec, not served by any registry) video cache: a data source factory that
// reads ad media through one disk cache in the app's cache folder.
package com.zenvitec.buzzvideo.player.exo

import android.content.Context
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import java.io.File

object VideoCacheUtils {
    private const val MAX_CACHE_BYTES = 100L * 1024 * 1024
    private var cache: SimpleCache? = null

    @Synchronized
    fun makeCacheDataSourceFactory(context: Context): CacheDataSource.Factory {
        val appContext = context.applicationContext
        val simpleCache = cache ?: SimpleCache(File(appContext.cacheDir, "buzz-video"), LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES), ExoDatabaseProvider(appContext)).also { cache = it }
        return CacheDataSource.Factory()
            .setCache(simpleCache)
            .setUpstreamDataSourceFactory(DefaultDataSourceFactory(appContext, Util.getUserAgent(appContext, appContext.packageName)))
    }
}
