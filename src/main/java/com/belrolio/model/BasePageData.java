/*
 * Base page model that carries a single flag; the flag is false by default and can be set only
 * from subclasses or this package.
 */
package com.belrolio.model;

public class BasePageData {

    private boolean isOfferData = false;

    public boolean getIsOfferData() {
        return isOfferData;
    }

    protected void setIsOfferData(boolean isOfferData) {
        this.isOfferData = isOfferData;
    }

}
