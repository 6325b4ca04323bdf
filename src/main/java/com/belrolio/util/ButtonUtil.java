/*
 * Picks a background and a text colour resource from the style and the enabled flag. It applies
 * the background as a tint and the text colour directly to the button.
 */
package com.belrolio.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.belrolio.R;

/**
 * Colours a button for its enabled or disabled state.
 */
public class ButtonUtil {

    private ButtonUtil() {}

    /**
     * Only TYPE_LEGACY selects the legacy colours; any other value, including null, takes the
     * default set.
     */
    public enum ColorType {TYPE_DEFAULT, TYPE_LEGACY}

    public static void setButtonAppearance(ColorType colorType, Button button, boolean enabled, Context context) {
        int bgColorId;
        int textColorId;
        if (colorType == ColorType.TYPE_LEGACY) {
            bgColorId = enabled ? R.color.button_legacy_bg_enabled : R.color.button_legacy_bg_disabled;
            textColorId = enabled ? R.color.button_legacy_text_enabled : R.color.button_legacy_text_disabled;
        } else {
            bgColorId = enabled ? R.color.button_default_bg_enabled : R.color.button_default_bg_disabled;
            textColorId = enabled ? R.color.button_default_text_enabled : R.color.button_default_text_disabled;
        }
        // ColorStateList.valueOf gives one colour for every state, so pressed or focused states
        // show the same tint; tinting keeps the background's shape.
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(ContextCompat.getColor(context, bgColorId)));
        button.setTextColor(ContextCompat.getColor(context, textColorId));
    }
}
