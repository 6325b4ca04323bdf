/*
 * Shows text inside a pill outline whose stroke takes the current text color. Padding and the text
 * style are fixed to library values in init through the same guarded setPadding and
 * setTextAppearance overrides that reject any other values. The outline is rebuilt on each size
 * change and each text color change, so the corner radius follows the size and the stroke follows
 * the color. setBackground applies only the stored outline instance and logs anything else.
 */
package com.zenvitec.buzzresource

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.zenvitec.lib.BuzzLog

import kotlin.math.min

/**
 * A text label outlined by a rounded stroke drawn in the current text color.
 *
 * Background, padding and text appearance are managed by this view; other values are logged and ignored.
 */
class ZenvitecLabel @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "ZenvitecLabel"
    }

    /**
     * The outline currently in use; setBackground applies only this instance.
     */
    private var backgroundDrawable: Drawable? = null

    private val paddingHorizontal = resources.getDimensionPixelSize(R.dimen.zenvitec_label_padding_horizontal)
    private val paddingVertical = resources.getDimensionPixelSize(R.dimen.zenvitec_label_padding_vertical)

    /**
     * The one style resource both setTextAppearance overrides let through.
     */
    private val textStyleRes = R.style.bzv_h9

    init {
        warnIgnoredAttributes(attrs)

        // These calls pass the guards because they use exactly the managed values.
        applyPadding()
        applyTextAppearance()
    }

    private fun applyPadding() {
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
    }

    private fun applyTextAppearance() {
        setTextAppearance(context, textStyleRes)
    }

    /**
     * Before layout width and height are 0, so the radius is 0 until onSizeChanged rebuilds the
     * outline.
     */
    private fun updateBackground() {
        backgroundDrawable = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, android.R.color.transparent))
            // Half the shorter side gives rounded ends; a 120 by 40 label gets radius 20.
            cornerRadius = min(width, height).toFloat() * 0.5f
            // currentTextColor is the text color for the view's current state, so a ColorStateList
            // outline matches the state at rebuild time.
            setStroke(resources.getDimensionPixelSize(R.dimen.zenvitec_label_stroke_width), currentTextColor)
        }

        // The new drawable is stored before it is installed, so a later setBackground call with
        // this same instance is accepted.
        backgroundDrawable?.let {
            setBackgroundDrawable(it)
        }
    }

    /**
     * An else-if chain, so at most one warning is logged: background first, then any padding
     * attribute, then textAppearance.
     */
    private fun warnIgnoredAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val WARING_BACKGROUND = "Do not set the background; ZenvitecLabel manages its own background drawable."
            val WARING_PADDING = "Do not set padding; ZenvitecLabel manages its own padding."
            val WARING_TEXTSTYLE = "Do not set textAppearance; ZenvitecLabel manages its own textAppearance"

            if (attrs.getAttributeValue(ANDROID_RES_SCHEMA, "background") != null) {
                BuzzLog.w(TAG, WARING_BACKGROUND)
            } else if (attrs.getAttributeValue(ANDROID_RES_SCHEMA, "padding") != null ||
                    attrs.getAttributeValue(ANDROID_RES_SCHEMA, "paddingLeft") != null ||
                    attrs.getAttributeValue(ANDROID_RES_SCHEMA, "paddingTop") != null ||
                    attrs.getAttributeValue(ANDROID_RES_SCHEMA, "paddingRight") != null ||
                    attrs.getAttributeValue(ANDROID_RES_SCHEMA, "paddingBottom") != null ||
                    attrs.getAttributeValue(ANDROID_RES_SCHEMA, "paddingHorizontal") != null ||
                    attrs.getAttributeValue(ANDROID_RES_SCHEMA, "paddingVertical") != null
            ) {
                BuzzLog.w(TAG, WARING_PADDING)
            } else if (attrs.getAttributeValue(ANDROID_RES_SCHEMA, "textAppearance") != null) {
                BuzzLog.w(TAG, WARING_TEXTSTYLE)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebuilds the outline so the corner radius matches the new size.
        updateBackground()
    }

    override fun setBackground(background: Drawable?) {
        if (background != backgroundDrawable) {
            BuzzLog.w(TAG, "Do not set the background; ZenvitecLabel manages its own background drawable.")
        } else {
            super.setBackground(background)
        }
    }

    /**
     * Routed through setTextColor so the outline is redrawn in the new color.
     */
    fun setColor(@ColorInt color: Int) {
        setTextColor(color)
    }

    fun setColor(colors: ColorStateList?) {
        setTextColor(colors)
    }

    fun setColorRes(@ColorRes resId: Int) {
        setTextColor(ContextCompat.getColor(context, resId))
    }

    /**
     * Any values other than the managed dimensions on all four sides are logged and dropped.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        if (left == paddingHorizontal &&
                top == paddingVertical &&
                right == paddingHorizontal &&
                bottom == paddingVertical
        ) {
            super.setPadding(left, top, right, bottom)
        } else {
            BuzzLog.w(TAG, "Do not set padding; ZenvitecLabel manages its own padding")
        }
    }

    /**
     * Any style except textStyleRes is logged and not applied; the two-argument override below
     * follows the same rule.
     */
    override fun setTextAppearance(resId: Int) {
        if (resId != textStyleRes) {
            BuzzLog.w(TAG, "Do not set textAppearance; ZenvitecLabel manages its own textAppearance")
        } else {
            super.setTextAppearance(resId)
        }
    }

    /**
     * Both color overrides rebuild the outline so the stroke follows the text color.
     */
    override fun setTextColor(@ColorInt color: Int) {
        super.setTextColor(color)
        updateBackground()
    }

    override fun setTextColor(colors: ColorStateList?) {
        super.setTextColor(colors)
        updateBackground()
    }

    override fun setTextAppearance(context: Context?, resId: Int) {
        if (resId != textStyleRes) {
            BuzzLog.w(TAG, "Do not set textAppearance; ZenvitecLabel manages its own textAppearance")
        } else {
            super.setTextAppearance(context, resId)
        }
    }
}
