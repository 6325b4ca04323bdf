/*
 * Builds PicassoAdapter instances. From a Config, it creates an OkHttp client with the configured
 * connect and read timeouts in milliseconds and a disk cache of the configured directory and byte
 * size. It wraps that client in an OkHttp3Downloader, builds a Picasso with the configured default
 * bitmap config, and passes both to the adapter. The no-argument create uses the Config produced
 * by imageLoaderConfig with an empty block.
 */
package com.zenvitec.imageloader.picasso

import android.content.Context

import com.zenvitec.imageloader.Config
import com.zenvitec.imageloader.ImageLoaderAdapter
import com.zenvitec.imageloader.ImageLoaderAdapterFactory
import com.zenvitec.imageloader.imageLoaderConfig
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso

import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.OkHttpClient

class PicassoAdapterFactory(private val context: Context) : ImageLoaderAdapterFactory {
    private fun createDownloader(config: Config): OkHttp3Downloader {
        val client = OkHttpClient.Builder()
            .connectTimeout(config.timeoutConfig.connectTimeoutLimit, TimeUnit.MILLISECONDS)
            .readTimeout(config.timeoutConfig.readTimeoutLimit, TimeUnit.MILLISECONDS)
            .cache(
                Cache(
                    config.cacheConfig.cacheDirectory,
                    config.cacheConfig.maxCacheSize
                )
            )
            .build()

        return OkHttp3Downloader(client)
    }

    override fun create(): ImageLoaderAdapter  = create(imageLoaderConfig { })

    override fun create(config: Config): ImageLoaderAdapter {
        val builder = Picasso.Builder(context).defaultBitmapConfig(config.bitmapConfig)
        builder.downloader(createDownloader(config))

        val picasso = builder.build()

        return create(picasso, config)
    }

    /**
     * Lets callers supply a Picasso they have already built; each Config-based create builds its
     * own Picasso and HTTP client, so these are never shared between adapters.
     */
    fun create(picasso: Picasso, config: Config): ImageLoaderAdapter {
        return PicassoAdapter(picasso, config)
    }

}
