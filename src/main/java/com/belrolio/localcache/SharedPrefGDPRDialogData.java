package com.belrolio.localcache;

import com.belrolio.localcache.preference.LibSharedPrefUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.belrolio.model.GDPRDialogData;

/**
 * Keeps the last consent dialog texts from the server as Gson JSON, for the dialog shown later.
 */
public class SharedPrefGDPRDialogData {
    private static final String KEY_GDPR_DIALOG_DATA = "json_gdpr_dialog_data";

    private SharedPrefGDPRDialogData() {
    }

    /**
     * A null dialogData keeps what was stored before.
     */
    public static void saveDialogData(GDPRDialogData dialogData, Context context) {
        if (dialogData != null) {
            SharedPreferences.Editor editor = LibSharedPrefUtil.getSharedPrefSettings(context).edit();
            editor.putString(KEY_GDPR_DIALOG_DATA, new Gson().toJson(dialogData));
            // commit writes synchronously, so the value is on disk before this returns, and the
            // calling thread blocks until then.
            editor.commit();
        }
    }

    /**
     * Null when nothing has been stored yet.
     */
    public static GDPRDialogData getDialogData(Context context) {
        String json = LibSharedPrefUtil.getSharedPrefSettings(context).getString(KEY_GDPR_DIALOG_DATA, null);
        if (json == null) {
            return null;
        }
        // A stored string that Gson cannot read as GDPRDialogData makes it throw, and the
        // exception reaches the caller.
        return new Gson().fromJson(json, GDPRDialogData.class);
    }
}
