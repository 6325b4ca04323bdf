/*
 * Immutable holder for one feed row: nine public final fields set once by the constructor and read
 * directly, with no getters.
 */
package com.elderex.app.model;

/**
 * One line of the global feed: a user, the user's points and what the user earned.
 */
public class GlobalFeedObject {
    public final int curUserId;
    public final String curUsername;
    public final String userIconUrl;
    public final String userPtsTxt;
    public final String country;
    public final String titleTxt;
    public final String valueTxt;
    public final String subtitleTxt;
    public final String dateTxt;

    /**
     * Only curUserId is numeric. The points, value, subtitle and date arrive as ready text, and
     * nothing here formats them.
     */
    public GlobalFeedObject(int curUserId, String curUsername, String userIconUrl, String userPtsTxt,
                            String country, String titleTxt, String valueTxt, String subtitleTxt,
                            String dateTxt) {
        this.curUserId = curUserId;
        this.curUsername = curUsername;
        this.userIconUrl = userIconUrl;
        this.userPtsTxt = userPtsTxt;
        this.country = country;
        this.titleTxt = titleTxt;
        this.valueTxt = valueTxt;
        this.subtitleTxt = subtitleTxt;
        this.dateTxt = dateTxt;
    }
}
