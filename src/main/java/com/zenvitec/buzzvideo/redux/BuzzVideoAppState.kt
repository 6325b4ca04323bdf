/*
 * Top-level app state holding a single BuzzVideoState, which it returns through the container
 * interface's accessor.
 */
package com.zenvitec.buzzvideo.redux

data class BuzzVideoAppState(
    val buzzVideoState: BuzzVideoState = BuzzVideoState()
) : BuzzVideoAppStateContainer {
    override fun buzzVideoState(): BuzzVideoState = buzzVideoState
}
