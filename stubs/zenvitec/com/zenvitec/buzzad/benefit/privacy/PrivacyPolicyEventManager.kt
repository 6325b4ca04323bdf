// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) consent event manager.
package com.zenvitec.buzzad.benefit.privacy

class PrivacyPolicyEventManager {
    private val listeners = mutableSetOf<PrivacyPolicyEventListener>()

    fun registerPrivacyPolicyUpdatedEventListener(listener: PrivacyPolicyEventListener) {
        listeners.add(listener)
    }

    fun unregisterPrivacyPolicyUpdatedEventListener(listener: PrivacyPolicyEventListener) {
        listeners.remove(listener)
    }

    fun sendPrivacyPolicyUpdatedEvent(isAccepted: Boolean) {
        listeners.toList().forEach { it.onUpdated(isAccepted) }
    }
}
