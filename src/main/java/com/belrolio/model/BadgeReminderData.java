package com.belrolio.model;

/**
 * Bonus page entry pointing at a badge the user can still earn.
 */
public class BadgeReminderData {
    public final BadgeData badgeData;

    /**
     * The badge is wrapped as given; a null badgeData is not rejected.
     */
    public BadgeReminderData(BadgeData badgeData) {
        this.badgeData = badgeData;
    }
}
