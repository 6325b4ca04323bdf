package com.belrolio.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

public class UriUtil {

    private UriUtil() {}

    /**
     * The type the content provider reports, else the one the file extension implies.
     */
    public static String getMimeType(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            // Takes the extension from the uri text, e.g. "photo.png" gives "png", then
            // "image/png".
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            // Null when the extension is unknown.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
