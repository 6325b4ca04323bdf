package com.belrolio.model;

import com.elderex.app.model.BadgeGeneralInfo;

/**
 * One badge as shown in the badge rows; achievedDateMsg is null while the badge is not achieved.
 */
public class BadgeData {
    public final String badgeId;
    public final String achievedDateMsg;
    public final String titleStr;
    public final String descStr;
    public final String pointsDisplay;
    public final String iconURL;
    public final String clientShortcutLinkType;
    public final String clientShortcutLinkText;
    public final String linkUrl;
    public final String linkAppUrl;
    public final String rewardLevelTextStr;
    public final String rewardPercentStr;
    /**
     * Progress towards the badge from 0 to 1; negative when there is no progress to show.
     */
    public final double progressBarScaleVal;

    /**
     * Thirteen parameters, nearly all Strings, so swapping two of them still compiles; keep
     * callers in this order.
     */
    public BadgeData(String badgeId, String achievedDateMsg, String titleStr, String descStr,
                     String pointsDisplay, String iconURL, String clientShortcutLinkType,
                     String clientShortcutLinkText, String linkUrl, String linkAppUrl,
                     String rewardLevelTextStr, String rewardPercentStr, double progressBarScaleVal) {
        this.badgeId = badgeId;
        this.achievedDateMsg = achievedDateMsg;
        this.titleStr = titleStr;
        this.descStr = descStr;
        this.pointsDisplay = pointsDisplay;
        this.iconURL = iconURL;
        this.clientShortcutLinkType = clientShortcutLinkType;
        this.clientShortcutLinkText = clientShortcutLinkText;
        this.linkUrl = linkUrl;
        this.linkAppUrl = linkAppUrl;
        this.rewardLevelTextStr = rewardLevelTextStr;
        this.rewardPercentStr = rewardPercentStr;
        this.progressBarScaleVal = progressBarScaleVal;
    }

    /**
     * The badge as the server describes it in generalBadgesInfos; that list carries no progress.
     */
    public static BadgeData fromGeneralInfo(BadgeGeneralInfo info) {
        // Passes -1 for progress, the negative value that means none to show. achieveDateStr is
        // kept, so an achieved badge still shows as achieved.
        return new BadgeData(info.badgeStrId, info.achieveDateStr, info.titleStr, info.descStr,
                info.plusPointsDisplay, info.iconURL, info.clientShortcutLinkType,
                info.clientShortcutLinkText, info.linkUrl, info.linkAppUrl,
                info.rewardLevelTextStr, info.rewardPercentStr, -1);
    }
}
