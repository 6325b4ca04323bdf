package com.belrolio.util;

import com.belrolio.core.LibDefines;

/**
 * The app's hooks the library screens call back into; MainActivity sets them in onCreate.
 */
public class LibResponseUtil {
    /**
     * Both are null until set, so callers check before calling.
     */
    public static LibDefines.IResponseTabPage sResponseTabPage;
    public static LibDefines.IResponseMainActivity sResponseMainActivity;

    private LibResponseUtil() {
    }
}
