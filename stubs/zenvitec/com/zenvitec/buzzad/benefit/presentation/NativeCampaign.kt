// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) base of native ads and articles.
package com.zenvitec.buzzad.benefit.presentation

abstract class NativeCampaign(val unitId: String) {
    private val extras = mutableMapOf<String, Any>()

    fun hasExtra(key: String): Boolean = extras.containsKey(key)

    fun getExtra(key: String): Any? = extras[key]

    fun putExtra(key: String, value: Any) {
        extras[key] = value
    }
}
