package com.belrolio.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewLibUtil {

    private ViewLibUtil() {}

    /**
     * Replaces the view's whole background with drawable.
     */
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
