package com.belrolio.model;

/**
 * The user's points against the preferred gift card.
 */
public class GiftCardProgressData {
    public final boolean hasPreferredGiftCard;
    /**
     * Zero when the server omits current_points, as parsed in ProfileRewardLevelStatData.
     */
    public final int currentPoints;

    public GiftCardProgressData(boolean hasPreferredGiftCard, int currentPoints) {
        this.hasPreferredGiftCard = hasPreferredGiftCard;
        this.currentPoints = currentPoints;
    }
}
