/*
 * Builds a selectable grid cell by inflating a layout into this FrameLayout and holding its
 * backdrop image, title and icon views. Constructor attributes set title, icon, text color and
 * backdrop color, and the backdrop is an oval drawable placed in the background image view. A
 * click flips the selected state, and setSelected and setPressed keep the backdrop visible while
 * the item is pressed or selected. The title switches between plain and bold styles as selection
 * changes. Overrides of setBackground and setPadding accept only the managed values; anything else
 * is logged and dropped.
 */
package com.zenvitec.buzzresource

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.zenvitec.lib.BuzzLog

/**
 * A grid item with an icon and a title.
 *
 * Clicking this view triggers [performClick] and toggles [isSelected] property; a selected item uses a bold title.
 * The selected background is an oval [GradientDrawable] shown while the item is pressed or selected.
 *
 * Background, padding and text appearance are managed by this view.
 *
 * Icon or title can be set with XML attributes defined in [R.styleable.ZenvitecGridItem].
 */
class ZenvitecGridItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "ZenvitecGridItem"
    }

    /**
     * The only horizontal value setPadding accepts; all four sides must match these two
     * dimensions.
     */
    private val paddingHorizontal =
            resources.getDimensionPixelSize(
                    R.dimen.zenvitec_grid_item_padding_horizontal
            )
    private val paddingVertical = resources.getDimensionPixelSize(R.dimen.zenvitec_grid_item_padding_vertical)
    /**
     * Kept so setBackground can recognise this exact instance; it is rebuilt each time the
     * backdrop color changes.
     */
    private var selectedBackground: Drawable? = null
    private val backgroundView: ImageView
    @ColorInt private var textColor: Int = 0
    @ColorInt private var selectedBackgroundColor: Int = 0
    private val titleView: TextView
    private val iconView: ImageView

    init {
        // Attaches the layout's children to this view; the findViewById calls below depend on it.
        inflate(context, R.layout.zenvitec_view_grid_item, this)
        // Reads the raw XML attributes and only logs; nothing is changed.
        warnIgnoredAttributes(attrs)

        backgroundView = findViewById<ImageView>(R.id.zenvitecGridItemBackground)
        titleView = findViewById<TextView>(R.id.zenvitecGridItemTitle)
        iconView = findViewById<ImageView>(R.id.zenvitecGridItemIcon)

        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.ZenvitecGridItem, 0, 0)
        try {
            // The title is set only when the attribute is present; the icon always gets a
            // drawable, with a check icon as default.
            ta.getString(R.styleable.ZenvitecGridItem_zenvitec_grid_item_title)?.let { setText(it) }
            setIcon(ta.getResourceId(
                    R.styleable.ZenvitecGridItem_zenvitec_grid_item_icon_src,
                    R.drawable.bzv_ic_check,
            ))
            // The color attribute is read as a resource id and resolved through ContextCompat,
            // with a library color resource as the default.
            textColor = ContextCompat.getColor(
                    context,
                    ta.getResourceId(
                            R.styleable.ZenvitecGridItem_zenvitec_grid_item_text_color,
                            R.color.zenvitec_grid_item_text_color_default,
                    )
            )
            selectedBackgroundColor = ContextCompat.getColor(
                    context,
                    ta.getResourceId(
                            R.styleable.ZenvitecGridItem_zenvitec_grid_item_bg_color,
                            R.color.zenvitec_grid_item_bg_color_default,
                    )
            )
        } finally {
            // Runs in finally so the TypedArray is returned even if a lookup throws.
            ta.recycle()
        }

        titleView.setTextColor(textColor)

        // Without these flags taps would not reach performClick, so selection would never toggle.
        isClickable = true
        isFocusable = true

        // Must follow the attribute block, since the oval takes selectedBackgroundColor from it.
        applySelectedBackground()
    }

    /**
     * Makes a fresh oval in the current color and shows it in the backdrop image view; the view's
     * visibility is left unchanged.
     */
    private fun applySelectedBackground() {
        val gd = GradientDrawable()
        gd.shape = GradientDrawable.OVAL
        gd.setColor(selectedBackgroundColor)
        selectedBackground = gd
        backgroundView.setImageDrawable(gd)
    }

    private fun updateTextAppearance() {
        if (isSelected) {
            titleView.setTextAppearance(context, R.style.bzv_h8_bold)
        } else {
            titleView.setTextAppearance(context, R.style.bzv_h8)
        }
    }

    /**
     * The checks form an else-if chain, so one inflation logs at most one warning, with background
     * checked first, then any padding attribute, then textAppearance.
     */
    private fun warnIgnoredAttributes(attrs: AttributeSet?) {
        attrs?.let {

            val WARING_BACKGROUND =
                    "do not set the background; ZenvitecGridItem manages its own background drawable."
            val WARING_PADDING =
                    "Do not set padding; ZenvitecGridItem manages its own padding."
            val WARING_TEXTSTYLE =
                    "Do not set textAppearance; ZenvitecGridItem manages its own textAppearance"

            if (attrs.getAttributeValue(ANDROID_RES_SCHEMA, "background") != null) {
                BuzzLog.w(
                        TAG,
                        WARING_BACKGROUND,
                )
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

    /**
     * Selection flips before the super call, so click listeners already see the new state.
     */
    override fun performClick(): Boolean {
        isSelected = !isSelected
        return super.performClick()
    }

    /**
     * Any drawable other than the stored oval instance, null included, is logged and not applied.
     */
    override fun setBackground(background: Drawable?) {
        if (background != selectedBackground) {
            BuzzLog.w(TAG, "Do not set the background; ZenvitecGridItem manages its own background drawable.")
        } else {
            super.setBackground(background)
        }
    }

    fun setIcon(@DrawableRes resId: Int) {
        iconView.setImageDrawable(ContextCompat.getDrawable(context, resId))
    }

    fun setIcon(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
    }

    /**
     * Only the exact managed values pass; for example, setPadding(0, 0, 0, 0) is logged and leaves
     * the padding unchanged.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        if (left == paddingHorizontal &&
                top == paddingVertical &&
                right == paddingHorizontal &&
                bottom == paddingVertical
        ) {
            super.setPadding(left, top, right, bottom)
        } else {
            BuzzLog.w(TAG, "Do not set padding; ZenvitecGridItem manages its own padding")
        }
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // The backdrop stays visible after release while the item is selected.
        if (pressed || isSelected) {
            backgroundView.visibility = VISIBLE
        } else {
            backgroundView.visibility = INVISIBLE
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (isSelected != selected) {
            isSelected = selected
            refreshDrawableState()
        }
        // Runs on every call, so the title weight and backdrop visibility always follow the
        // current selected state.
        updateTextAppearance()
        backgroundView.visibility = if (isPressed || isSelected) VISIBLE else INVISIBLE
    }

    /**
     * Rebuilds the oval instead of recoloring the old one, which also replaces the instance
     * setBackground accepts.
     */
    fun setSelectedBackgroundColor(@ColorInt color: Int) {
        selectedBackgroundColor = color
        applySelectedBackground()
    }

    fun setSelectedBackgroundColorRes(@ColorRes resId: Int) {
        selectedBackgroundColor = ContextCompat.getColor(context, resId)
        applySelectedBackground()
    }

    fun setText(@StringRes resId: Int) {
        titleView.text = context.getString(resId)
    }

    fun setText(text: String) {
        titleView.text = text
    }

    fun setTextColor(@ColorInt color: Int) {
        textColor = color
        titleView.setTextColor(color)
    }

    fun setTextColorRes(@ColorRes resId: Int) {
        textColor = ContextCompat.getColor(context, resId)
        titleView.setTextColor(textColor)
    }
}
