/*
 * A ViewPager whose height is forced to a value set in code, while its width is measured as usual.
 */
package com.elderex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose height is set from code (setDefaultHeight) rather than by its pages.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Height in pixels; 0 or less leaves height measurement to ViewPager.
     */
    private int defaultHeight;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultHeight(int height) {
        defaultHeight = height;
        // Requests a new layout so the new height takes effect at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (defaultHeight > 0) {
            // EXACTLY replaces the parent's height spec, so setting 300 measures the pager at 300
            // whatever its layout params say.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(defaultHeight, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
