/*
 * Immutable error snapshot whose currentError is null when no VideoError is set.
 */
package com.zenvitec.buzzvideo.redux

import com.zenvitec.buzzvideo.model.VideoError

data class ErrorState (
    val currentError: VideoError? = null
)
