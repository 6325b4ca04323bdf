// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) session manager. The SDK's device
// server is not here: a profile with a user id gets a local session at once, and the session-ready broadcast
// goes out as the SDK sends it after a login.
package com.zenvitec.buzzad.benefit.core.auth

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvitec.buzzad.benefit.core.models.UserProfile

class AuthManager(private val context: Context) : BuzzAdSessionRepository {
    private var profile: UserProfile = UserProfile.Builder(null).build()

    override fun hasSession(): Boolean = !profile.sessionKey.isNullOrEmpty()

    override fun getUserProfile(): UserProfile = profile

    fun setUserProfile(userProfile: UserProfile?) {
        val newProfile = userProfile ?: UserProfile.Builder(null).build()
        val userId = newProfile.userId
        profile = if (!userId.isNullOrEmpty() && newProfile.sessionKey.isNullOrEmpty()) {
            UserProfile.Builder(newProfile)
                .sessionKey("local-" + userId)
                .userDeviceId(userId.hashCode().toLong() and 0x7fffffffL)
                .build()
        } else {
            newProfile
        }
        if (hasSession()) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_SESSION_READY))
        }
    }

    companion object {
        const val ACTION_SESSION_READY = "com.zenvitec.buzzad.benefit.SESSION_READY"
    }
}
