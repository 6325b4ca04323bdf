/*
 * Mutable landing flags: isLandedToVideoOverlay starts false and landingText starts empty.
 */
package com.zenvitec.buzzvideo.redux

data class LandingState(var isLandedToVideoOverlay: Boolean = false, var landingText: String = "")
