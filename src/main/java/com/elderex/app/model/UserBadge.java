package com.elderex.app.model;

import java.io.Serializable;

/**
 * A badge the user holds, from the legacy "userBadges" list (read with Gson).
 */
public class UserBadge implements Serializable {
    /**
     * Gson fills both fields by name from the stored list; pointsDisplayStr is already display
     * text.
     */
    private String badgeStrId;
    private String pointsDisplayStr;

    public String getBadgeStrId() {
        return badgeStrId;
    }

    public String getPointsDisplayStr() {
        return pointsDisplayStr;
    }
}
