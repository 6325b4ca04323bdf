/*
 * Opens the app's private preference file under a fixed name and deletes single entries from it.
 * LibSharedPrefTimeStamp1 reads and writes its time stamps through this same file.
 */
package com.belrolio.localcache.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class LibSharedPrefUtil {
    private LibSharedPrefUtil() {}

    public static void deleteEntry(String prefKey, Context context){
        SharedPreferences settings = getSharedPrefSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(prefKey);
        editor.commit();
    }

    public static SharedPreferences getSharedPrefSettings(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "belrolio_shared_prefs",
                Context.MODE_PRIVATE);
        return prefs;
    }
}
