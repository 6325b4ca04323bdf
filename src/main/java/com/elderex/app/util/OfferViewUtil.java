/*
 * Has only a private constructor, so it cannot be instantiated.
 */
package com.elderex.app.util;

public class OfferViewUtil {

    private OfferViewUtil() {

    }
}
