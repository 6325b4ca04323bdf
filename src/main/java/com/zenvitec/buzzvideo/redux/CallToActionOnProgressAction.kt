/*
 * Actions for the call to action on progress: one sets whether it is shown, the other supplies its
 * icon URL and texts.
 */
package com.zenvitec.buzzvideo.redux

sealed class CallToActionOnProgressAction : BuzzVideoAction {
    data class SetCallToActionOnProgressVisibility(val isShown: Boolean) : CallToActionOnProgressAction()
    data class SetCallToActionData(
        val iconUrl: String,
        val title: String,
        val description: String,
        val callToActionText: String
    ) : CallToActionOnProgressAction()
}
