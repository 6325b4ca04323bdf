/*
 * Action carrying one visibility flag, dispatched as a BuzzVideoAction.
 */
package com.zenvitec.buzzvideo.redux

data class UpdateVisibilityAction(val visible: Boolean): BuzzVideoAction
