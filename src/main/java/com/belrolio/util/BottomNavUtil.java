/*
 * Shows or hides a dot badge on the bonus item of a bottom navigation bar.
 */
package com.belrolio.util;

import android.content.Context;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.belrolio.core.LibDefines;

public class BottomNavUtil {
    private BottomNavUtil() {}

    public static void handleShowBadge(boolean showBadge, LibDefines.NavPageType navPageType, BottomNavigationView bottomNavigationView, Context context){


        // Only BONUS resolves a real menu item id; every other page type has no badge.
        if (navPageType != LibDefines.NavPageType.BONUS) return;
        // getOrCreateBadge creates the badge if none exists, so even a hide call leaves a badge
        // object attached, just invisible.
        BadgeDrawable badgeDrawable = bottomNavigationView.getOrCreateBadge(navPageType == LibDefines.NavPageType.BONUS ? ResourceUtil.getViewIdFromString("navigation_bonus", context) : 0);

        if(showBadge){

            badgeDrawable.setVisible(true);

            // The dot color is looked up by resource name each time the badge is shown.
            badgeDrawable.setBackgroundColor(ResourceUtil.getColor2("badge_dot_alert", context));


        }else {

            badgeDrawable.setVisible(false);

        }


    }
}
