/*
 * Puts plain text on the system clipboard, replacing whatever was there.
 */
package com.belrolio.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipBoardUtil {
    private ClipBoardUtil() {}

    public static void copyToClipboard(String textToCopy, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is a fixed string; only the text argument carries the content.
        ClipData clip = ClipData.newPlainText("label_val", textToCopy);
        clipboard.setPrimaryClip(clip);
    }
}
