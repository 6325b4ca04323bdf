/*
 * Serializable holder for a user's account figures, with nested flag, update-text and play-info
 * objects. Only balance has a setter; every other field is read-only here. The int getters round a
 * Double field and turn null into 0, while the other getters return the boxed value, which may be
 * null.
 */
package com.elderex.app.model;

import java.io.Serializable;

public class UserAccount implements Serializable {
    private int userId;
    private Double balance;
    private Double earnedCredits;
    private Double usedCredits;
    private Double tasks;
    private Double videos;
    private Double bonus;
    private UserAccountFlag flags;
    private UserAccountUpdate updates;
    private String update;
    private Long totalInvites;
    private Long totalQualified;
    private Long earnedInvite;
    private Double offerCompleted;
    private Double totalCheckin;
    private PlayInfo playInfo;

    /**
     * This is an inner, non-static class, so each instance refers to an enclosing UserAccount, and
     * serializing it also serializes that outer object; the same holds for UserAccountFlag and
     * PlayInfo.
     */
    public class UserAccountUpdate implements Serializable{
        private String task;
        private String bonus;
        private String invite;
        private String purchase;

        public String getTask() {
            return task;
        }

        public String getBonus() {
            return bonus;
        }

        public String getInvite() {
            return invite;
        }

        public String getPurchase() {
            return purchase;
        }
    }

    public class UserAccountFlag implements Serializable{
        private boolean task;
        private boolean bonus;
        private boolean invite;
        private boolean purchase;

        public boolean isTask() {
            return task;
        }

        public boolean isBonus() {
            return bonus;
        }

        public boolean isInvite() {
            return invite;
        }

        public boolean isPurchase() {
            return purchase;
        }
    }

    public class PlayInfo implements Serializable{
        public Double playAvail;
        public Double playAvailPts;
        public Double playCompleted;
        public Double playRewarded;
    }

    public int getUserId() {
        return userId;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    /**
     * Returns the raw boxed value, null when absent, unlike getEarnedCredits.
     */
    public Double getObjectEarnedCredits() {
        return earnedCredits;
    }

    /**
     * Math.round rounds half up and returns a long that is then cast: 12.5 gives 13, 12.4 gives
     * 12, and null gives 0.
     */
    public int getEarnedCredits() {
        if (null != earnedCredits) {
            return (int)Math.round(earnedCredits);
        } else {
            return 0;
        }
    }

    public Double getUsedCredits() {
        return usedCredits;
    }

    public Double getTasks() {
        return tasks;
    }

    public Double getVideos() {
        return videos;
    }

    public Double getBonus() {
        return bonus;
    }

    public UserAccountFlag getFlags() {
        return flags;
    }

    public UserAccountUpdate getUpdates() {
        return updates;
    }

    public String getUpdate() {
        return update;
    }

    public Long getTotalInvites() {
        return totalInvites;
    }

    public Long getTotalQualified() {
        return totalQualified;
    }

    /**
     * Reads the field earnedInvite even though the getter name is plural.
     */
    public Long getEarnedInvites() {
        return earnedInvite;
    }

    /**
     * Reads offerCompleted, with the same rounding and null rule as getEarnedCredits.
     */
    public int getAppsInstalled() {
        if (null != offerCompleted) {
            return (int)Math.round(offerCompleted);
        } else {
            return 0;
        }
    }

    public int getTotalCheckins() {
        if (null != totalCheckin) {
            return (int)Math.round(totalCheckin);
        } else {
            return 0;
        }
    }

    /**
     * A null playInfo, or a null playCompleted that fails on unboxing, throws and is caught,
     * yielding 0; a value of 3.6 gives 4.
     */
    public int getPlaysCompleted() {
        int completed = 0;
        try {
            completed = (int)Math.round(playInfo.playCompleted);
        }
        catch (Exception e) {}

        return completed;
    }
}
