// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) storage helper.
package com.zenvitec.buzzad.benefit.core.utils

import android.content.Context
import java.io.File

object CustomStorageUtils {
    @JvmStatic
    fun getIndividualCacheDirectory(context: Context, cacheDir: String): File =
        File(context.cacheDir, cacheDir).apply { mkdirs() }
}
