// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) AdFit call-to-action listener: a tap
// on the CTA counts as a tap on the ad's container.
package com.zenvitec.adnadloader.adfit

import android.view.View
import com.zenvitec.adnadloader.AdnViewBinder

internal class CtaClickListener(private val adnViewBinder: AdnViewBinder) : View.OnClickListener {
    override fun onClick(view: View) {
        adnViewBinder.containerView.performClick()
    }
}
