/*
 * Wraps a Picasso-backed image adapter in ImageLoader: the Context constructor builds one config
 * with disk-only caching in its own cache directory, connect and read timeouts and bitmap
 * settings, then passes the adapter made from it to the adapter constructor.
 */
package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import android.graphics.Bitmap

import com.zenvitec.buzzad.benefit.core.utils.CustomStorageUtils
import com.zenvitec.imageloader.ImageLoader
import com.zenvitec.imageloader.ImageLoaderAdapter
import com.zenvitec.imageloader.imageLoaderConfig
import com.zenvitec.imageloader.picasso.PicassoAdapterFactory

class BuzzImageLoader : ImageLoader {

    constructor(adapter: ImageLoaderAdapter) : super(adapter)
    constructor(context: Context) : this(createAdapter(context))

    companion object {
        // RGB_565 stores two bytes per pixel and has no alpha channel.
        private val bitmapConfig = Bitmap.Config.RGB_565
        private val priority = Priority.MEDIUM

        private fun createAdapter(context: Context): ImageLoaderAdapter {
            val imageLoaderConfig = imageLoaderConfig {
                cacheConfig {
                    isMemoryCached = false
                    isDiskCached = true
                    // 20971520 equals 20 × 1024 × 1024; with memory caching off, repeat loads come
                    // from this disk cache.
                    maxCacheSize = 20971520L
                    cacheDirectory = CustomStorageUtils.getIndividualCacheDirectory(context, "buzzad-benefit-images")
                }
                timeoutConfig {
                    this.connectTimeoutLimit = 5000
                    this.readTimeoutLimit = 5000
                }
                this.bitmapConfig = BuzzImageLoader.bitmapConfig
                this.priority = BuzzImageLoader.priority
            }
            return PicassoAdapterFactory(context).create(imageLoaderConfig)
        }
    }
}
