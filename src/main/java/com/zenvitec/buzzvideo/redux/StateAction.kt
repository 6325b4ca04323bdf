/*
 * Internal action whose only payload is a whole BuzzVideoState.
 */
package com.zenvitec.buzzvideo.redux

internal sealed class StateAction : BuzzVideoAction {
    data class UpdateBuzzVideoState(
        val state: BuzzVideoState
    ): StateAction()
}
