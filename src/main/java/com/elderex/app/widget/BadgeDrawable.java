/*
 * Draws a small filled circle as a badge in the LayerDrawable layer identified by R.id.ic_badge.
 * setBadgeCount gets the existing badge or a new one, sets the count and puts it back into that
 * layer. draw paints the circle only while the last count set was above zero.
 */
package com.elderex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.elderex.app.R;

public class BadgeDrawable extends Drawable {

    private Paint paint;
    private int color;
    private Rect textBounds = new Rect();
    private String countText = "";
    private boolean overflow = false;
    private boolean showBadge = false;

    public BadgeDrawable(Context context, int color) {
        super();
        this.color = color;
        paint = new Paint();
        paint.setColor(this.color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    private int getColor() {
        return this.color;
    }

    /**
     * An existing badge is reused only if it has the same color; a different color or a non-badge
     * layer yields a new BadgeDrawable.
     */
    private static BadgeDrawable getOrCreateBadge(Context context, LayerDrawable layerDrawable, int color) {
        BadgeDrawable badgeDrawable = null;
        Drawable item = layerDrawable.findDrawableByLayerId(R.id.ic_badge);
        if (item instanceof BadgeDrawable) {
            badgeDrawable = ((BadgeDrawable) item);
            // Change background if necessary.
            if (badgeDrawable.getColor() != color) {
                badgeDrawable = new BadgeDrawable(context, color);
            }
        } else {
            badgeDrawable = new BadgeDrawable(context, color);
        }
        return badgeDrawable;
    }

    public static void setBadgeCount(Context context, LayerDrawable layerDrawable, int count, int color) {
        BadgeDrawable badgeDrawable = getOrCreateBadge(context, layerDrawable, color);
        badgeDrawable.setCount(count);
        // mutate is called before the layer swap so the change does not spread to other drawables
        // sharing the same state.
        layerDrawable.mutate();
        layerDrawable.setDrawableByLayerId(R.id.ic_badge, badgeDrawable);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!showBadge) {
            return;
        }
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        // The centre sits at x equal to the width and y 0, with a radius of 0.19 of the smaller
        // side; for example, 48 by 40 bounds give a radius of 7.6.
        canvas.drawCircle(width, 0, Math.min(width, bounds.bottom - bounds.top) * 0.19f, paint);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    /**
     * For example, 7 gives "5+" and overflow true, and 3 gives "3"; 0 or a negative count hides
     * the badge, and invalidateSelf requests a redraw.
     */
    public void setCount(int count) {
        if (count > 5) {
            overflow = true;
            countText = "5+";
        } else {
            overflow = false;
            countText = Integer.toString(count);
        }
        showBadge = (count > 0);
        invalidateSelf();
    }
}
