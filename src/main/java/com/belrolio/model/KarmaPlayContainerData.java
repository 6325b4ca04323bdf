package com.belrolio.model;

import java.util.ArrayList;

/**
 * The play-and-earn apps of one bonus page entry; one app shows as a single card, several as a
 * horizontal row.
 */
public class KarmaPlayContainerData {
    private final ArrayList<KarmaPlayData> karmaPlayDataList;

    public KarmaPlayContainerData(ArrayList<KarmaPlayData> karmaPlayDataList) {
        this.karmaPlayDataList = karmaPlayDataList;
    }

    public KarmaPlayData getFirstEntry() {
        // Throws IndexOutOfBoundsException when the list is empty.
        return karmaPlayDataList.get(0);
    }

    public ArrayList<KarmaPlayData> getKarmaPlayDataList() {
        // Returns the held list itself, so changes to it show through this container.
        return karmaPlayDataList;
    }

    public boolean checkHasMultipleEntries() {
        return karmaPlayDataList.size() > 1;
    }
}
