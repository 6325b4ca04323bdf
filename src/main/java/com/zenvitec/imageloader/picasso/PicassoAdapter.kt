/*
 * Implements the image loader adapter on top of a given Picasso instance, with a Config supplying
 * defaults. The plain display and preload methods only map null or empty URLs to a null load. The
 * Options overload builds one request step by step: source, memory and disk cache policies,
 * priority, transformation, placeholder and error images, and bitmap config. Each option that is
 * set overrides the matching Config default. The request is then loaded into the view, with or
 * without listener callbacks. destroy shuts down the Picasso instance passed in.
 */
package com.zenvitec.imageloader.picasso

import android.graphics.Bitmap
import android.widget.ImageView

import com.zenvitec.imageloader.Config
import com.zenvitec.imageloader.ImageLoader
import com.zenvitec.imageloader.ImageLoaderAdapter
import com.zenvitec.imageloader.Options
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation

class PicassoAdapter(
    private val picasso: Picasso,
    private val config: Config
) :
    ImageLoaderAdapter {
    override fun destroy() {
        picasso.shutdown()
    }

    override fun displayImage(url: String?, view: ImageView) {
        // Picasso rejects an empty path string but accepts null, so an empty URL is mapped to
        // null; the same mapping is used in each method here.
        picasso.load(if (url.isNullOrEmpty()) null else url).noFade()
            .into(view)
    }

    override fun preloadImage(url: String?) {
        // Fetches into Picasso's caches without any target view.
        picasso.load(if (url.isNullOrEmpty()) null else url).fetch()
    }

    override fun displayImage(url: String?, view: ImageView, options: Options) {
        val newUrl: String? = if (url.isNullOrEmpty()) null else url
        val emptyImageResourceId = options.imageOptions.emptyUrlImageResourceId
        // The empty-URL resource is used only when the URL is null or empty and a resource id is
        // set; otherwise the possibly null URL is loaded as is.
        val requestCreator = if (newUrl == null && emptyImageResourceId != null) {
            picasso.load(emptyImageResourceId)
        } else {
            picasso.load(newUrl)
        }
        // Caching
        val isMemoryCached = options.cacheOptions.isMemoryCached
        // A null per-request value means the Config default applies. For example, an option of
        // null with a config of false turns off memory caching, while an option of true with a
        // config of false keeps Picasso's normal caching.
        if (isMemoryCached == null) {
            if (!config.cacheConfig.isMemoryCached) {
                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            }
        } else if (!isMemoryCached) {
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
        }
        val isDiskCached = options.cacheOptions.isDiskCached
        // The same three-way rule applies to the disk cache, expressed as a network policy so the
        // HTTP cache is neither read nor written.
        if (isDiskCached == null) {
            if (!config.cacheConfig.isDiskCached) {
                requestCreator.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
            }
        } else if (!isDiskCached) {
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
        }

        // Priority
        val optionPriority = options.priority
        // The request priority wins over the Config one. MEDIUM maps to Picasso's NORMAL, and any
        // other value leaves Picasso's default.
        if (optionPriority != null) {
            when (optionPriority) {
                ImageLoader.Priority.LOW -> requestCreator.priority(Picasso.Priority.LOW)
                ImageLoader.Priority.MEDIUM -> requestCreator.priority(Picasso.Priority.NORMAL)
                ImageLoader.Priority.HIGH -> requestCreator.priority(Picasso.Priority.HIGH)
                else -> {}
            }
        } else {
            when (config.priority) {
                ImageLoader.Priority.LOW -> requestCreator.priority(Picasso.Priority.LOW)
                ImageLoader.Priority.MEDIUM -> requestCreator.priority(Picasso.Priority.NORMAL)
                ImageLoader.Priority.HIGH -> requestCreator.priority(Picasso.Priority.HIGH)
                else -> {}
            }
        }

        // BitmapProcessor
        val bitmapProcessor = options.imageOptions.bitmapProcessor
        if (bitmapProcessor != null) {
            requestCreator.transform(
                BitmapTransformation(
                    bitmapProcessor,
                    options.imageOptions.bitmapProcessorKey
                )
            )
        }

        // ImageResource
        val loadingImageResourceId = options.imageOptions.loadingImageResourceId
        if (loadingImageResourceId != null) {
            requestCreator.placeholder(loadingImageResourceId.toInt())
        }
        val errorImageResourceId = options.imageOptions.errorImageResourceId
        if (errorImageResourceId != null) {
            requestCreator.error(errorImageResourceId.toInt())
        }

        // Bitmap Config
        val bitmapConfig = options.imageOptions.bitmapConfig
        if (bitmapConfig != null) {
            requestCreator.config(bitmapConfig)
        }
        val imageLoaderListener = options.imageLoaderListener
        if (imageLoaderListener != null) {
            // onStart fires synchronously before the request is started; onSuccess or onError
            // follow later through Picasso's callback.
            imageLoaderListener.onStart()
            requestCreator.noFade().into(view, object : Callback {
                override fun onSuccess() {
                    imageLoaderListener.onSuccess()
                }

                override fun onError(e: Exception) {
                    imageLoaderListener.onError(e)
                }
            })
        } else {
            requestCreator.noFade().into(view)
        }
    }

    /**
     * Adapts a BitmapProcessor to Picasso's Transformation contract, which requires the source to
     * be recycled when a different bitmap is returned. transform therefore recycles the source
     * only when the processor returns a new bitmap.
     */
    inner class BitmapTransformation(
        private val bitmapProcessor: Options.BitmapProcessor,
        private val key: String?
    ) : Transformation {
        override fun transform(source: Bitmap): Bitmap {
            val bitmap = bitmapProcessor.process(source)
            if (bitmap != source) {
                source.recycle()
            }
            return bitmap
        }

        override fun key(): String {
            // Picasso uses this key to tell cached transformed results apart, so processors with
            // different effects need different keys; a null key gives the literal suffix "null".
            return "com.zenvitec.imageloader.picasso.BitmapTransformation." + key
        }
    }

    companion object
}
