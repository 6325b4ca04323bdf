/*
 * Singleton landing actions that pick the browser or the video overlay, and report that the
 * overlay was created or destroyed.
 */
package com.zenvitec.buzzvideo.redux

sealed class LandingAction: BuzzVideoAction {
    object LandingToBrowser: LandingAction()
    object LandingToVideoOverlay: LandingAction()
    object VideoOverlayCreated: LandingAction()
    object VideoOverlayDestroyed: LandingAction()
}
