/*
 * Exposes privacy-policy consent to callers: reads acceptance from the repository, forwards
 * listener registration to the event manager, and on update stores the new status and then
 * notifies listeners.
 */
package com.zenvitec.buzzad.benefit.privacy

import com.zenvitec.buzzad.benefit.privacy.domain.repository.PrivacyPolicyRepository
import javax.inject.Inject

class PrivacyPolicyUseCase @Inject constructor(
    private val repository: PrivacyPolicyRepository,
    private val eventManager: PrivacyPolicyEventManager,
) {
    fun isAccepted() = repository.isAccepted()

    fun registerPrivacyPolicyUpdateListener(listener: PrivacyPolicyEventListener) =
        eventManager.registerPrivacyPolicyUpdatedEventListener(listener)

    fun unregisterPrivacyPolicyUpdateListener(listener: PrivacyPolicyEventListener) =
        eventManager.unregisterPrivacyPolicyUpdatedEventListener(listener)

    fun updateAcceptedStatus(isAccepted: Boolean) {
        repository.updateAcceptedStatus(isAccepted)

        // Sent after the store, so a listener that rereads isAccepted sees the new value.
        eventManager.sendPrivacyPolicyUpdatedEvent(isAccepted)
    }
}
