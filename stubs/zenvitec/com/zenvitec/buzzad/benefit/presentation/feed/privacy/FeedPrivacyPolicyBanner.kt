// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) privacy-policy note at the end of the feed.
package com.zenvitec.buzzad.benefit.presentation.feed.privacy

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.zenvitec.buzzad.benefit.presentation.feed.R

class FeedPrivacyPolicyBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        setText(R.string.bz_feed_privacy_policy)
    }
}
