/*
 * Turns a Uri into a file path: a file uri gives its own path, and any other uri is queried
 * through the content resolver for the MediaStore DATA column of the first row.
 */
package com.belrolio.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriFilePathUtil {

    private UriFilePathUtil() {}

    /**
     * The file path behind a file or media uri; null when the provider gives none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // A result without the DATA column, or with no rows, gives null; the finally block
            // closes the cursor on every path.
            return (column >= 0 && cursor.moveToFirst()) ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }
}
