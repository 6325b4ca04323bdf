package com.belrolio.util;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

public class MenuNavUtil {

    private MenuNavUtil() {}

    /**
     * A menu without this item stays as it is, and nothing is thrown.
     */
    public static void setMenuItemVisibility(Menu menu, int itemId, boolean visible) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * The options menu is built again, so its icons show the current state.
     */
    public static void handleInvalidateOptionsForIcons(Activity activity) {
        // Call after the state behind the icons has changed.
        activity.invalidateOptionsMenu();
    }
}
