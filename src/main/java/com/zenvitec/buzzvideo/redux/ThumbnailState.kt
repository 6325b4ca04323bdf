/*
 * Mutable holder of a thumbnail URL and a flag for showing it after finish.
 */
package com.zenvitec.buzzvideo.redux

data class ThumbnailState(
        var thumbnailUrl: String = "",
        var shownAfterFinish: Boolean = false
)
