/*
 * Holds a chosen country, its display text and the list of selectable countries, plus copies of
 * the first two under the names the selector uses.
 */
package com.elderex.app.model;

import java.util.ArrayList;

public class GiftCardCountrySelectData {
    public GiftCardCountrySelectData(String countryName, String countryTextDisp, ArrayList<String> countriesArray) {
        this.countryName = countryName;
        this.countryTextDisp = countryTextDisp;
        // Stores the list reference it is given, so later changes to that list show here.
        this.countriesArray = countriesArray;
        this.selectorCountryId = countryName;
        this.selectorTextDisp = countryTextDisp;
    }

    final public String countryName;
    final public String countryTextDisp;
    final public ArrayList<String> countriesArray;
    // The same country and text under the names the country selector uses.
    final public String selectorCountryId;
    final public String selectorTextDisp;
}
