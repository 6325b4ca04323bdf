/*
 * Builds image loader options for video ad views that show the same placeholder drawable while
 * loading, after a load error, and when the image URL is empty.
 */
package com.zenvitec.buzzad.benefit.presentation.video

import com.zenvitec.buzzad.benefit.nativead.R
import com.zenvitec.imageloader.Options
import com.zenvitec.imageloader.imageLoaderOptions

internal object VideoAdViewImageLoaderOptionsFactory {
    fun create(): Options = imageLoaderOptions {
        imageOptions {
            setLoadingImageResourceId(R.drawable.bz_ic_placeholder)
            setErrorImageResourceId(R.drawable.bz_ic_placeholder)
            setEmptyUrlImageResourceId(R.drawable.bz_ic_placeholder)
        }
    }
}
