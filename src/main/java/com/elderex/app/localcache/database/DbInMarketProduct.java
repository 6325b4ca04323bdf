/*
 * Keeps the in-market product list in a static field for the process life; the getter creates an
 * empty list when none is stored, and saveEntries stores the caller's list itself.
 */
package com.elderex.app.localcache.database;

import com.belrolio.model.InMarketProductData;

import java.util.ArrayList;

public class DbInMarketProduct {

    private static ArrayList inMarketProducts;

    private DbInMarketProduct() {

    }

    public static ArrayList<InMarketProductData> getAllInMarketProducts() {
        if (inMarketProducts == null) {
            inMarketProducts = new ArrayList<InMarketProductData>();
        }
        return inMarketProducts;
    }

    public static void saveEntries(ArrayList<InMarketProductData> allProducts) {
        inMarketProducts = allProducts;
    }
}
