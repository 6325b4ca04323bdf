/*
 * Recolours drawables in place. Fill and stroke colours are set directly on GradientDrawable or
 * ShapeDrawable, and other drawables get a colour filter or a tint. Only tintDrawableColor mutates
 * the drawable first; the other methods change the instance passed in.
 */
package com.belrolio.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

/**
 * Colours shape drawables and tints icons.
 */
public class DrawableUtil {

    private DrawableUtil() {}

    /**
     * Sets the fill colour of a shape drawable; other drawables get the colour as a filter.
     */
    public static void setDrawableColor(int color, Drawable drawable) {
        // The shape types are checked before the general case. A null drawable is ignored.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(color);
        } else if (drawable != null) {
            // SRC_ATOP paints the colour over the drawable's non-transparent pixels, so the
            // outline stays and its colours are replaced.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * A colour given as hex text, e.g. "#FF9900".
     */
    public static void setDrawableColor(String colorHex, Drawable drawable) {
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
        // text it cannot parse.
        setDrawableColor(Color.parseColor(colorHex), drawable);
    }

    public static void setDrawableStrokeColor(int strokeWidth, int color, Drawable drawable) {
        // Drawables of other types are left unchanged; strokeWidth is in pixels.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setStroke(strokeWidth, color);
        }
    }

    public static void setGradientDrawableColor(int startColor, int endColor, GradientDrawable drawable) {
        // The gradient runs from startColor to endColor along the drawable's own orientation.
        drawable.setColors(new int[]{startColor, endColor});
    }

    public static void tintDrawableColor(int color, Drawable drawable) {
        if (drawable != null) {
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            drawable.mutate().setTint(color);
        }
    }
}
