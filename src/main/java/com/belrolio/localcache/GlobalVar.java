package com.belrolio.localcache;

import com.belrolio.model.GiftCardProgressData;
import com.belrolio.model.ProfileRewardLevelStatData;

/**
 * Values kept in memory for the running process only; they start empty on each launch.
 */
public class GlobalVar {
    /**
     * Public and unsynchronized, so any thread may read or write these; each is null until
     * something sets it.
     */
    public static String sPhotoUrl;
    public static String sPayPalEmail;
    public static String sUserEmail;
    public static String sSelectedOfferTagId;
    public static GiftCardProgressData sGiftCardProgressData;
    public static ProfileRewardLevelStatData sProfileRewardLevelStatData;

    private GlobalVar() {
    }
}
