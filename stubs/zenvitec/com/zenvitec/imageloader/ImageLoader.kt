// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) image-loader facade: it hands every
// call to its adapter (here the fragment's own PicassoAdapter).
package com.zenvitec.imageloader

import android.widget.ImageView

open class ImageLoader(private val adapter: ImageLoaderAdapter) {
    enum class Priority { LOW, MEDIUM, HIGH }

    fun displayImage(url: String?, view: ImageView) = adapter.displayImage(url, view)
}

interface ImageLoaderAdapter {
    fun destroy()
    fun displayImage(url: String?, view: ImageView)
    fun preloadImage(url: String?)
    fun displayImage(url: String?, view: ImageView, options: Options)
}

interface ImageLoaderAdapterFactory {
    fun create(): ImageLoaderAdapter
    fun create(config: Config): ImageLoaderAdapter
}
