// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) ad-network click listener.
package com.zenvitec.adnadloader

import android.view.View

interface SdkAdClickListener {
    fun onAdClicked(view: View)
}
