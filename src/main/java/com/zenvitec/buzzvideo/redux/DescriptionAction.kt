/*
 * Wraps new description text in an action belonging to the BuzzVideoAction hierarchy.
 */
package com.zenvitec.buzzvideo.redux

sealed class DescriptionAction: BuzzVideoAction {
    data class SetDescriptionText(val text: String): DescriptionAction()
}
