// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) consent store, kept in SharedPreferences.
package com.zenvitec.buzzad.benefit.privacy.domain.repository

import android.content.Context

class PrivacyPolicyRepository(context: Context) {
    private val preferences = context.getSharedPreferences("com.zenvitec.buzzad.benefit.privacy", Context.MODE_PRIVATE)

    fun isAccepted(): Boolean = preferences.getBoolean(KEY_ACCEPTED, false)

    fun updateAcceptedStatus(isAccepted: Boolean) {
        preferences.edit().putBoolean(KEY_ACCEPTED, isAccepted).apply()
    }

    private companion object {
        const val KEY_ACCEPTED = "privacy_policy_accepted"
    }
}
