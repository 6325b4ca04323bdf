package com.belrolio.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Looks up the app's resources by name at runtime (Resources.getIdentifier on the app's package)
 * and finds views by id name. A name that is not found gives the id 0.
 */
public class ResourceUtil {

    private ResourceUtil() {}

    /**
     * getIdentifier gives 0 when the package has no resource of that name and type, so every
     * lookup here reports a missing name as 0 and does not throw.
     */
    private static int getIdFromString(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutIdFromString(String name, Context context) {
        return getIdFromString(name, "layout", context);
    }

    public static int getViewIdFromString(String name, Context context) {
        return getIdFromString(name, "id", context);
    }

    public static int getDrawableIdFromString(String name, Context context) {
        return getIdFromString(name, "drawable", context);
    }

    public static int getStringIdFromString(String name, Context context) {
        return getIdFromString(name, "string", context);
    }

    public static int getColorIdFromString(String name, Context context) {
        return getIdFromString(name, "color", context);
    }

    public static int getDimenIdFromString(String name, Context context) {
        return getIdFromString(name, "dimen", context);
    }

    public static int getRawIdFromString(String name, Context context) {
        return getIdFromString(name, "raw", context);
    }

    /**
     * Finds the view with the id named viewName inside parent; null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewByString(String viewName, View parent, Context context) {
        // The cast is unchecked, so a view of another class fails with ClassCastException where
        // the caller assigns the result.
        return (T) parent.findViewById(getViewIdFromString(viewName, context));
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewByInt(int viewId, View parent, Context context) {
        return (T) parent.findViewById(viewId);
    }

    public static View inflateLayoutByString(String layoutName, Context context) {
        // With a null root, the layout_ attributes on the layout's top view are not applied until
        // the caller adds the view to a parent.
        return LayoutInflater.from(context).inflate(getLayoutIdFromString(layoutName, context), null);
    }

    public static int getColor1(int colorId, Context context) {
        // Gives the resolved ARGB int, not the resource id.
        return ContextCompat.getColor(context, colorId);
    }

    public static int getColor2(String colorName, Context context) {
        return getColor1(getColorIdFromString(colorName, context), context);
    }

    public static Drawable getDrawable(int drawableId, Context context) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * A mutable copy, so tinting it leaves other users of the same drawable unchanged.
     */
    public static Drawable getDrawable1(int drawableId, Context context) {
        return getDrawable(drawableId, context).mutate();
    }

    public static int getDimenFromId(int dimenId, Context context) {
        // Rounds to whole pixels, e.g. 16dp at density 2.0 gives 32.
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
