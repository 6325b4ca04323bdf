// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) call-to-action view: reward icon,
// reward text and call-to-action text.
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvitec.buzzad.benefit.nativead.R

class CtaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    enum class ImageType { Default, Participated }

    val rewardImageView = ImageView(context)
    private val rewardTextView = TextView(context)
    private val callToActionTextView = TextView(context)

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(rewardImageView)
            addView(rewardTextView)
            addView(callToActionTextView)
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun showRewardImage(imageType: ImageType?) {
        when (imageType) {
            null -> rewardImageView.visibility = View.GONE
            ImageType.Default -> {
                rewardImageView.setImageResource(R.drawable.bz_ic_reward)
                rewardImageView.visibility = View.VISIBLE
            }
            ImageType.Participated -> {
                rewardImageView.setImageResource(R.drawable.bzv_ic_check)
                rewardImageView.visibility = View.VISIBLE
            }
        }
    }

    fun setRewardText(text: String?) {
        rewardTextView.text = text
        rewardTextView.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    fun setCallToActionText(text: String?) {
        callToActionTextView.text = text
    }
}
