package com.belrolio.model;

/**
 * Home entry asking the user to update the app; linkUrl opens the store page.
 */
public class AppUpdateReminderData {
    public final String title;
    public final String desc;
    public final String linkUrl;

    /**
     * Values are stored as passed, and none is checked for null.
     */
    public AppUpdateReminderData(String title, String desc, String linkUrl) {
        this.title = title;
        this.desc = desc;
        this.linkUrl = linkUrl;
    }
}
