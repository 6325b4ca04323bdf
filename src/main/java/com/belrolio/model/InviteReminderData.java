package com.belrolio.model;

/**
 * Bonus page entry asking the user to invite friends.
 */
public class InviteReminderData {
    public final String title;
    public final String ctaStr;

    /**
     * Both strings are stored as given, with no null check.
     */
    public InviteReminderData(String title, String ctaStr) {
        this.title = title;
        this.ctaStr = ctaStr;
    }
}
