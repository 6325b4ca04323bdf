// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) image-loader configuration and its
// imageLoaderConfig { } builder.
package com.zenvitec.imageloader

import android.graphics.Bitmap
import java.io.File

class Config {
    class CacheConfig {
        var isMemoryCached: Boolean = true
        var isDiskCached: Boolean = true
        var maxCacheSize: Long = 10L * 1024 * 1024
        var cacheDirectory: File = File(System.getProperty("java.io.tmpdir"), "zenvitec-images")
    }

    class TimeoutConfig {
        var connectTimeoutLimit: Long = 10000
        var readTimeoutLimit: Long = 10000
    }

    val cacheConfig = CacheConfig()
    val timeoutConfig = TimeoutConfig()
    var bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888
    var priority: ImageLoader.Priority? = null

    fun cacheConfig(block: CacheConfig.() -> Unit) = cacheConfig.block()

    fun timeoutConfig(block: TimeoutConfig.() -> Unit) = timeoutConfig.block()
}

fun imageLoaderConfig(block: Config.() -> Unit): Config = Config().apply(block)
