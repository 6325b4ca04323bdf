// Stand-in for the Privonor play-time offerwall SDK's DateParser (the SDK is served by no registry): the server's
// UTC timestamps, with or without milliseconds.
package io.privonor.sdk.internal;

import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateParser {
    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"};

    private DateParser() {
    }

    /**
     * Gives null for null or text in neither form.
     */
    @Nullable
    public static Date parse(@Nullable String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                return newFormat(pattern).parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    public static String format(Date date) {
        return newFormat(PATTERNS[1]).format(date);
    }

    private static SimpleDateFormat newFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }
}
