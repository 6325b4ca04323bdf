// Stand-in for the AppsPrize SDK's storage of offers, of the apps being played and of the blocked
// packages, which no registry serves. With no AppsPrize server behind it, both lists stay empty.
package com.fentavio.appsprize.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AppStorage {
    private val blocked = mutableSetOf<String>()

    val offers: StateFlow<List<AppsPrizeOffer>> = MutableStateFlow(emptyList())
    val apps: StateFlow<List<AppsPrizeOffer>> = MutableStateFlow(emptyList())

    fun blockedPackages(): Set<String> = blocked.toSet()

    fun block(packageNames: List<String>) {
        blocked.addAll(packageNames)
    }
}
