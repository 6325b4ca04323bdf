/*
 * Derives a pressed-state color by shifting a color's HSL lightness: getLightness reads the L
 * channel, shouldBeLighter picks a direction, and modifyLightness applies the chosen delta and
 * converts the result back to a color int.
 */
package com.zenvitec.buzzad.benefit.extauth.presentation.util

import android.graphics.Color

import androidx.annotation.ColorInt
import androidx.annotation.VisibleForTesting
import androidx.core.graphics.ColorUtils

class ColorUtil(
    private val versionUtil: VersionUtil,
    private val deltaDarker: Float,
    private val deltaLighter: Float
) {
    constructor(deltaDarker: Float, deltaLighter: Float) : this(VersionUtil(), deltaDarker, deltaLighter)

    @VisibleForTesting
    fun getLightness(@ColorInt color: Int): Float {
        val hsl = FloatArray(3)
        ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), hsl)
        return hsl[2]
    }

    @VisibleForTesting
    fun shouldBeLighter(lightness: Float): Boolean {
        // Going lighter needs the version check and room below 1; failing that, it still goes
        // lighter when the darker delta would push below 0, e.g. lightness 0.1 with deltaDarker
        // -0.2 gives -0.1 < 0, so lighter wins.
        return (versionUtil.isElevationAnimationAvailable() && lightness + deltaLighter < 1)
                || lightness + deltaDarker < 0
    }

    @VisibleForTesting
    fun modifyLightness(@ColorInt color: Int, change: Float): Int {
        val hsl = FloatArray(3)
        ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), hsl)
        hsl[2] += change
        return ColorUtils.HSLToColor(hsl)
    }

    /**
     * @param color The base color.
     * @return A lighter or darker variant of [color] to show in the pressed state.
     */
    @ColorInt
    fun getPressedColor(@ColorInt color: Int): Int {
        return modifyLightness(
            color,
            if (shouldBeLighter(getLightness(color))) deltaLighter else deltaDarker
        )
    }
}
