// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) feed banner configuration (from the
// remote config; with none, no banner).
package com.zenvitec.buzzad.benefit.presentation.feed.config

import com.google.gson.annotations.SerializedName

class FeedBannerConfig(@SerializedName("placement") val placement: Placement = Placement.NONE) {
    enum class Placement { NONE, HEADER, OVERLAY }
}
