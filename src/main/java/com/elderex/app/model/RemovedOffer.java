/*
 * Immutable record of one removed offer: five strings set by the constructor and read through
 * getters. The date stays text, and nothing here parses or compares it.
 */
package com.elderex.app.model;

/**
 * An offer the user removed from the home list, and when.
 */
public class RemovedOffer {
    private final String offerId;
    private final String source;
    private final String title;
    private final String pkg;
    private final String date;

    public RemovedOffer(String offerId, String source, String title, String pkg, String date) {
        this.offerId = offerId;
        this.source = source;
        this.title = title;
        this.pkg = pkg;
        this.date = date;
    }

    public String getOfferId() { return offerId; }

    public String getSource() { return source; }

    public String getTitle() { return title; }

    public String getPkg() { return pkg; }

    public String getDate() { return date; }
}
