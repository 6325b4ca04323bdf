// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) per-request image options and their
// imageLoaderOptions { } builder.
package com.zenvitec.imageloader

import android.graphics.Bitmap

class Options {
    interface BitmapProcessor {
        fun process(source: Bitmap): Bitmap
    }

    interface ImageLoaderListener {
        fun onStart()
        fun onSuccess()
        fun onError(e: Exception)
    }

    class ImageOptions {
        private var emptyUrlImage: Int? = null
        private var loadingImage: Int? = null
        private var errorImage: Int? = null
        val emptyUrlImageResourceId: Int? get() = emptyUrlImage
        val loadingImageResourceId: Int? get() = loadingImage
        val errorImageResourceId: Int? get() = errorImage
        var bitmapProcessor: BitmapProcessor? = null
        var bitmapProcessorKey: String? = null
        var bitmapConfig: Bitmap.Config? = null

        fun setLoadingImageResourceId(resId: Int) { loadingImage = resId }
        fun setErrorImageResourceId(resId: Int) { errorImage = resId }
        fun setEmptyUrlImageResourceId(resId: Int) { emptyUrlImage = resId }
    }

    class CacheOptions {
        var isMemoryCached: Boolean? = null
        var isDiskCached: Boolean? = null
    }

    val imageOptions = ImageOptions()
    val cacheOptions = CacheOptions()
    var priority: ImageLoader.Priority? = null
    var imageLoaderListener: ImageLoaderListener? = null

    fun imageOptions(block: ImageOptions.() -> Unit) = imageOptions.block()
}

fun imageLoaderOptions(block: Options.() -> Unit): Options = Options().apply(block)
