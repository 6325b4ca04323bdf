// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) privacy-policy manager: asks the
// user's consent in a dialog and keeps the answer.
package com.zenvitec.buzzad.benefit.privacy

import android.app.AlertDialog
import android.content.Context
import com.zenvitec.buzzad.benefit.base.R
import com.zenvitec.buzzad.benefit.privacy.domain.repository.PrivacyPolicyRepository

class PrivacyPolicyManager(context: Context) {
    val privacyPolicyUseCase = PrivacyPolicyUseCase(PrivacyPolicyRepository(context), PrivacyPolicyEventManager())

    fun isConsentGranted(): Boolean = privacyPolicyUseCase.isAccepted()

    fun showConsentUI(context: Context, listener: PrivacyPolicyEventListener?) {
        AlertDialog.Builder(context)
            .setTitle(R.string.bz_privacy_policy_title)
            .setMessage(R.string.bz_privacy_policy_message)
            .setPositiveButton(R.string.bz_privacy_policy_accept) { _, _ -> update(true, listener) }
            .setNegativeButton(R.string.bz_privacy_policy_decline) { _, _ -> update(false, listener) }
            .setCancelable(false)
            .show()
    }

    private fun update(isAccepted: Boolean, listener: PrivacyPolicyEventListener?) {
        privacyPolicyUseCase.updateAcceptedStatus(isAccepted)
        listener?.onUpdated(isAccepted)
    }
}
