// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) external sign-in screen launcher.
// There is no external sign-in service here: the login view closes at once without a login.
package com.zenvitec.buzzad.benefit.extauth.presentation

import android.content.Context
import io.reactivex.Single

class ExternalAuthViewManager(private val context: Context, private val unitId: String) {
    fun launchLoginView(closeListener: (Single<Boolean>) -> Unit) {
        closeListener(Single.just(false))
    }
}
