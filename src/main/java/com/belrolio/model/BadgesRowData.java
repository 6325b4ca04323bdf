package com.belrolio.model;

import com.elderex.app.model.BadgeGeneralInfo;
import com.elderex.app.model.BadgeRowDisplayInfo;

import java.util.ArrayList;

/**
 * One titled row of up to four badges.
 */
public class BadgesRowData {
    /**
     * Also the number of slots createRowsList fills, so every built row has exactly this many
     * entries.
     */
    public static final int MAX_BADGES_PER_ROW = 4;

    public final String titleMsg;
    public final String subtitleMsg;
    private final ArrayList<BadgeData> badgeDataList;

    public BadgesRowData(String titleMsg, String subtitleMsg, ArrayList<BadgeData> badgeDataList) {
        this.titleMsg = titleMsg;
        this.subtitleMsg = subtitleMsg;
        this.badgeDataList = badgeDataList;
    }

    /**
     * Null for a column the row has no badge for.
     */
    public BadgeData getBadgeData(int colIdx) {
        // Out-of-range indexes, negatives included, give null instead of throwing.
        if (colIdx < 0 || colIdx >= badgeDataList.size()) {
            return null;
        }
        return badgeDataList.get(colIdx);
    }

    /**
     * Builds the rows of displayBadgeGroups from the badges of generalBadgesInfos; a badge id with
     * no badge info leaves its column empty (null).
     */
    public static ArrayList<BadgesRowData> createRowsList(ArrayList<BadgeRowDisplayInfo> rowInfos,
                                                          ArrayList<BadgeGeneralInfo> badgeInfos) {
        ArrayList<BadgesRowData> rows = new ArrayList<BadgesRowData>();
        for (BadgeRowDisplayInfo rowInfo : rowInfos) {
            ArrayList<BadgeData> badges = new ArrayList<BadgeData>();
            // Always four slots, null where nothing matches, so a badge keeps its column position.
            for (int colIdx = 0; colIdx < MAX_BADGES_PER_ROW; colIdx++) {
                String badgeStrId = rowInfo.getBadgeStrId(colIdx);
                BadgeData badgeData = null;
                // Linear search for each slot. For example, 5 rows with 40 infos take up to 5 × 4
                // × 40 = 800 comparisons. The first matching info wins.
                for (BadgeGeneralInfo info : badgeInfos) {
                    // An info with a null id never matches, and a null id from the row matches
                    // nothing.
                    if (info.badgeStrId != null && info.badgeStrId.equals(badgeStrId)) {
                        badgeData = BadgeData.fromGeneralInfo(info);
                        break;
                    }
                }
                badges.add(badgeData);
            }
            rows.add(new BadgesRowData(rowInfo.titleMsg, rowInfo.subtitleMsg, badges));
        }
        return rows;
    }
}
