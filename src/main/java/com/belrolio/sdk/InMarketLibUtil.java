package com.belrolio.sdk;

import com.elderex.app.sdk.InMarketUtil;

/**
 * The library's side of the InMarket location offer.
 */
public class InMarketLibUtil {

    private InMarketLibUtil() {}

    /**
     * An answer to the InMarket location request: the user is then offered one more step, allowing
     * location all the time.
     */
    public static boolean checkShowOneMoreStep(int requestCode) {
        // Only the InMarket location request code returns true; answers to any other request give
        // false.
        return requestCode == InMarketUtil.REQUEST_CODE_LOCATION;
    }
}
