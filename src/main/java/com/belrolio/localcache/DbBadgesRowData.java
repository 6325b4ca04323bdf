/*
 * Holds badge rows in a static in-memory list that lasts only as long as the process, and answers
 * whether a given badge id is marked achieved. saveEntries swaps in the caller's list and
 * getAllRows hands it back by reference, so every caller shares one list.
 */
package com.belrolio.localcache;

import com.belrolio.model.BadgeData;
import com.belrolio.model.BadgesRowData;

import java.util.ArrayList;

public class DbBadgesRowData {
    private static ArrayList cachedRows = null;

    private DbBadgesRowData() { }

    /**
     * Creates an empty list on first use or after a null save, so callers never receive null.
     */
    public static ArrayList<BadgesRowData> getAllRows() {
        if (cachedRows == null) {
            cachedRows = new ArrayList();
        }
        return cachedRows;
    }


    public static void saveEntries(ArrayList<BadgesRowData> saveRows) {

        // The list is kept, not copied, so later changes by the caller show up in the cache.
        cachedRows = saveRows;
    }

    /**
     * True when a stored row holds the badge with this id and it is achieved.
     */
    public static boolean checkHasBadgeAchived(String badgeId) {
        // The first cell with a matching id decides the answer, and later duplicates are never
        // checked.
        for (BadgesRowData row : getAllRows()) {
            for (int colIdx = 0; colIdx < BadgesRowData.MAX_BADGES_PER_ROW; colIdx++) {
                BadgeData badgeData = row.getBadgeData(colIdx);
                if (badgeData != null && badgeId.equals(badgeData.badgeId)) {
                    return badgeData.achievedDateMsg != null;
                }
            }
        }
        return false;
    }
}
