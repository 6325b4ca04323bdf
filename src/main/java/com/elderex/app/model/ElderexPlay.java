/*
 * Mutable bean for one play entry, with thirteen fields. The no-argument constructor leaves every
 * field at its Java default, and the full constructor takes the fields in declaration order. Most
 * fields have a plain getter and setter. The two fields starting with a lone "o" keep that
 * lowercase letter in their accessor names (getoPoints, getoRev), and the boolean accessors use
 * get rather than is. The updated and created times are held as unparsed strings.
 */
package com.elderex.app.model;

/**
 * A legacy play-and-earn app entry, as the play server sends it and the appPlay table stores it.
 */
public class ElderexPlay {
    private int userId;
    private String title;
    private String pkgName;
    private int reward;
    private int totalDays;
    private int days;
    private String src;
    private int oPoints;
    private double oRev;
    private boolean active;
    private String updated;
    private String created;
    private boolean uninstalled;

    /**
     * Leaves the ints at 0, oRev at 0.0, the strings null and both flags false, for code that
     * fills the entry through setters.
     */
    public ElderexPlay() {
    }

    /**
     * Arguments follow the field order. reward, totalDays and days are adjacent ints, so a swapped
     * argument still compiles.
     */
    public ElderexPlay(int userId, String title, String pkgName, int reward, int totalDays, int days,
                       String src, int oPoints, double oRev, boolean active, String updated,
                       String created, boolean uninstalled) {
        this.userId = userId;
        this.title = title;
        this.pkgName = pkgName;
        this.reward = reward;
        this.totalDays = totalDays;
        this.days = days;
        this.src = src;
        this.oPoints = oPoints;
        this.oRev = oRev;
        this.active = active;
        this.updated = updated;
        this.created = created;
        this.uninstalled = uninstalled;
    }

    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getPkgName() { return pkgName; }
    public void setPkgName(String pkgName) { this.pkgName = pkgName; }

    public int getReward() { return reward; }
    public void setReward(int reward) { this.reward = reward; }

    public int getTotalDays() { return totalDays; }
    public void setTotalDays(int totalDays) { this.totalDays = totalDays; }

    public int getDays() { return days; }
    public void setDays(int days) { this.days = days; }

    public String getSrc() { return src; }
    public void setSrc(String src) { this.src = src; }

    public int getoPoints() { return oPoints; }
    public void setoPoints(int oPoints) { this.oPoints = oPoints; }

    public double getoRev() { return oRev; }
    public void setoRev(double oRev) { this.oRev = oRev; }

    public boolean getActive() { return active; }
    public void setActive(boolean active) { this.active = active; }

    public String getUpdated() { return updated; }
    public void setUpdated(String updated) { this.updated = updated; }

    public String getCreated() { return created; }
    public void setCreated(String created) { this.created = created; }

    /**
     * This getter is the only accessor for uninstalled; among the shown members, only the full
     * constructor sets it.
     */
    public boolean getUninstalled() { return uninstalled; }
}
