/*
 * Renders an ad into the views an AdnViewBinder supplies, and can then be destroyed.
 */
package com.zenvitec.adnadloader

interface SdkRenderer {
    fun render(adnViewBinder: AdnViewBinder)

    fun destroy()
}
