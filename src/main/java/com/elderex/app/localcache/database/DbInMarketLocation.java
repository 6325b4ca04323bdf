/*
 * Holds the in-market location list as a static field for the process; the getter lazily creates
 * an empty list, and saveEntries replaces the stored reference with the caller's list.
 */
package com.elderex.app.localcache.database;

import com.belrolio.model.InMarketLocationData;

import java.util.ArrayList;

public class DbInMarketLocation {

    private static ArrayList inMarketLocations;

    private DbInMarketLocation() {

    }

    public static ArrayList<InMarketLocationData> getAllInMarketLocations() {
        if (inMarketLocations == null) {
            inMarketLocations = new ArrayList<InMarketLocationData>();
        }
        return inMarketLocations;
    }

    public static void saveEntries(ArrayList<InMarketLocationData> allLocations) {
        inMarketLocations = allLocations;
    }
}
