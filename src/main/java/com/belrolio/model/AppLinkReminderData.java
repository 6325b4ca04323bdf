/*
 * Holds one link entry's title, description, icon, button text and target; the constructor only
 * assigns, so each field is exactly what the caller passed, null included.
 */
package com.belrolio.model;

/**
 * Bonus page entry that opens a link.
 */
public class AppLinkReminderData {
    public final String title;
    public final String desc;
    public final String iconUrl;
    public final String ctaStr;
    public final String linkUrl;

    public AppLinkReminderData(String title, String desc, String iconUrl, String ctaStr, String linkUrl) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.ctaStr = ctaStr;
        this.linkUrl = linkUrl;
    }
}
