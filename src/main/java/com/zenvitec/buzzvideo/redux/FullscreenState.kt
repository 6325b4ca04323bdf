/*
 * Mutable fullscreen flag, which starts collapsed because isExpanded defaults to false.
 */
package com.zenvitec.buzzvideo.redux

data class FullscreenState(var isExpanded: Boolean = false)
