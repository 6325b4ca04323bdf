/*
 * Two stateless singleton actions, Expand and Collapse, in the BuzzVideoAction hierarchy.
 */
package com.zenvitec.buzzvideo.redux

sealed class FullscreenAction: BuzzVideoAction {
    object Expand: FullscreenAction()
    object Collapse: FullscreenAction()
}
