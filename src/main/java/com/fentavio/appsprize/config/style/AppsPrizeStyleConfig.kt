/*
 * Holds the colors, typeface, banner, title texts and currency icon that style the screens, built
 * through a Builder whose setters chain and accept null. build() falls back to defaults for the
 * three colors and the typeface when they are unset. The banner, the titles and the icon stay null
 * when unset, so code that reads the config must handle them being absent.
 */
package com.fentavio.appsprize.config.style

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable

data class AppsPrizeStyleConfig(
    internal val primaryColor: Int,
    internal val secondaryColor: Int,
    internal val highlightColor: Int,
    internal val typeface: Typeface,
    internal val bannerDrawable: Drawable?,
    internal val offersTitleText: String?,
    internal val appsTitleText: String?,
    internal val currencyIcon: Drawable?
) {

    class Builder {
        private var primaryColor: Int? = null
        private var secondaryColor: Int? = null
        private var highlightColor: Int? = null
        private var typeface: Typeface? = null
        private var bannerDrawable: Drawable? = null
        private var offersTitleText: String? = null
        private var appsTitleText: String? = null
        private var currencyIcon: Drawable? = null

        /**
         * Each setter returns the same Builder, and passing null clears an earlier value so that
         * build() uses the default again.
         */
        fun setPrimaryColor(primaryColor: Int?) = apply {
            this.primaryColor = primaryColor
        }

        fun setSecondaryColor(secondaryColor: Int?) = apply {
            this.secondaryColor = secondaryColor
        }

        fun setHighlightColor(highlightColor: Int?) = apply {
            this.highlightColor = highlightColor
        }

        fun setTypeface(typeface: Typeface?) = apply {
            this.typeface = typeface
        }

        fun setBannerDrawable(bannerDrawable: Drawable?) = apply {
            this.bannerDrawable = bannerDrawable
        }

        fun setOffersTitleText(offersTitleText: String?) = apply {
            this.offersTitleText = offersTitleText
        }

        fun setAppsTitleText(appsTitleText: String?) = apply {
            this.appsTitleText = appsTitleText
        }

        fun setCurrencyIcon(currencyIcon: Drawable?) = apply {
            this.currencyIcon = currencyIcon
        }

        /**
         * Calling build() again on the same Builder gives an equal config. For example, if only
         * setHighlightColor(null) was called, the result has a white primary color, the parsed hex
         * secondary and highlight colors, and Typeface.DEFAULT.
         */
        fun build(): AppsPrizeStyleConfig {
            return AppsPrizeStyleConfig(
                primaryColor ?: Color.WHITE,
                secondaryColor ?: Color.parseColor("#131417"),
                highlightColor ?: Color.parseColor("#00F593"),
                typeface ?: Typeface.DEFAULT,
                bannerDrawable,
                offersTitleText,
                appsTitleText,
                currencyIcon
            )
        }
    }
}
