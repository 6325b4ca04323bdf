/*
 * Failure of a video fetch, carrying its numeric code and text, which default to -1 and "Unknown
 * Exception".
 */
package com.zenvitec.buzzad.benefit.presentation.video.exception

class VideoNetworkException(
    val errorCode: Int = -1,
    val errorMessage: String = "Unknown Exception"
) : Exception()
