/*
 * Model for one in-progress offer entry, parsed from single JSON objects or from arrays of them.
 * parseJsonObject does the work for each object: it reads every field through ParseJsonUtil,
 * SingleGoalData and ScratcherData, and returns null if any step throws. parseDataList,
 * parseJsonDataList and parseSingleData are entry points that feed it, and the two list forms drop
 * the null results. getTitle picks the displayed title at call time, preferring an installed app's
 * label over the JSON title. goalList is the only state changed after construction:
 * setGoalIsUnderReview replaces one goal with a copy that has true as its fifth constructor
 * argument.
 */
package com.belrolio.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class OfferInProgressData {
    public final OfferModel.RewardType rewardTypeNum;
    /**
     * Private because callers reach it only through getTitle, which falls back to it.
     */
    private final String defaultTitle;
    public final String desc;
    public final String dateStr;
    public final String bonusPointsMsg;
    public final String pointsStr;
    public final String multiRewardUpToStr;
    public final String trackingLink;
    public final String iconUrl;
    public final ArrayList<String> tagDispList;
    /**
     * Read from the app_store_id key, not from appstore_id as OfferCoreData does.
     */
    public final String packageName;

    public final ScratcherData.LavelTypeEnum scratcherLevelTypeEnum;
    public final String scratcherQtyStr;

    //# Popup Data
    public final String popupTopTitle;
    public final String popupPointsStr;
    public final String popupScratcherDetail;
    public final String popupScratchCountStr;
    public final String popupScratchCardStr;
    public final String popupUpToStr;
    public final String popupDisclaimer;

    //# Goal data
    public final ArrayList<SingleGoalData> goalList;
    public final String popupDisclaimerMultiReward;
    public final String ptsNumeratorStr;
    public final String ptsDenominatorStr;
    /**
     * Read with 0.0 as the fallback given to extractDouble.
     */
    public final double progressBarScaleVal;

    public final String clickJsonDataStr;

    /**
     * With a non-null appInfo, returns the label that packageManager gives for its
     * applicationInfo. With a null appInfo it returns the JSON title and never touches
     * packageManager, so packageManager may be null in that case.
     */
    public String getTitle(PackageManager packageManager, PackageInfo appInfo) {
        if (appInfo != null) {
            return packageManager.getApplicationLabel(appInfo.applicationInfo).toString();
        } else {
            return defaultTitle;
        }
    }

    /**
     * Private, so instances come only from the static parsers; the title parameter is stored as
     * defaultTitle.
     */
    private OfferInProgressData(OfferModel.RewardType rewardTypeNum,
                                String title,
                                String desc,
                                String dateStr,
                                String bonusPointsMsg,
                                String pointsStr,
                                String multiRewardUpToStr,
                                String trackingLink,
                                String iconUrl,
                                ArrayList<String> tagDispList,
                                String packageName,
                                ScratcherData.LavelTypeEnum scratcherLevelTypeEnum,
                                String scratcherQtyStr,
                                String popupTopTitle,
                                String popupPointsStr,
                                String popupScratcherDetail,
                                String popupScratchCountStr,
                                String popupScratchCardStr,
                                String popupUpToStr,
                                String popupDisclaimer,

                                ArrayList<SingleGoalData> goalList,
                                String popupDisclaimerMultireward,
                                String ptsNumeratorStr,
                                String ptsDenominatorStr,
                                double progressBarScaleVal,
                                String clickJsonDataStr) {
        this.rewardTypeNum = rewardTypeNum;
        this.defaultTitle = title;
        this.desc = desc;
        this.dateStr = dateStr;
        this.bonusPointsMsg = bonusPointsMsg;
        this.pointsStr = pointsStr;
        this.multiRewardUpToStr = multiRewardUpToStr;
        this.trackingLink = trackingLink;
        this.iconUrl = iconUrl;
        this.tagDispList = tagDispList;
        this.packageName = packageName;

        this.scratcherLevelTypeEnum = scratcherLevelTypeEnum;
        this.scratcherQtyStr = scratcherQtyStr;
        this.popupTopTitle = popupTopTitle;
        this.popupPointsStr = popupPointsStr;
        this.popupScratcherDetail = popupScratcherDetail;
        this.popupScratchCountStr = popupScratchCountStr;
        this.popupScratchCardStr = popupScratchCardStr;
        this.popupUpToStr = popupUpToStr;
        this.popupDisclaimer = popupDisclaimer;

        this.goalList = goalList;
        this.popupDisclaimerMultiReward = popupDisclaimerMultireward;

        this.ptsNumeratorStr = ptsNumeratorStr;
        this.ptsDenominatorStr = ptsDenominatorStr;
        this.progressBarScaleVal = progressBarScaleVal;
        this.clickJsonDataStr = clickJsonDataStr;
    }


    /**
     * Returns null, and never a partial object, when any read below throws.
     */
    private static OfferInProgressData parseJsonObject(JSONObject simpleJsonObject) {
        OfferInProgressData result = null;
        try {
            OfferModel.RewardType rewardTypeNum =
                    OfferModel.findEnumType(ParseJsonUtil.extractString("offer_reward_type_str", simpleJsonObject));
            String title = ParseJsonUtil.extractString("title", simpleJsonObject);
            String desc = ParseJsonUtil.extractString("desc", simpleJsonObject);
            String dateStr = ParseJsonUtil.extractString("date_str", simpleJsonObject);
            String bonusPointsMsg = ParseJsonUtil.extractString("bonus_msg", simpleJsonObject);
            String pointsStr = ParseJsonUtil.extractString("points_str", simpleJsonObject);
            String multiRewardUpToStr = ParseJsonUtil.extractString("multi_reward_up_to_str", simpleJsonObject);
            String trackingLink = ParseJsonUtil.extractString("tracking_link_url", simpleJsonObject);
            String iconUrl = ParseJsonUtil.extractString("icon_url", simpleJsonObject);

            ArrayList<String> tagDispList = ParseJsonUtil.extractStringArray("tag_disp_array", simpleJsonObject);
            String packageName = ParseJsonUtil.extractString("app_store_id", simpleJsonObject);

            //# Popup Data
            ScratcherData.LavelTypeEnum scratcherLevelTypeEnum =
                    ScratcherData.findLevelTypeEnum(ParseJsonUtil.extractString("scratcher_level_str", simpleJsonObject));
            String scratcherQtyStr = ParseJsonUtil.extractString("scratcher_qty_str", null, simpleJsonObject);

            String popupTopTitle = ParseJsonUtil.extractString("popup_top_title", null,simpleJsonObject);
            String popupPointsStr = ParseJsonUtil.extractString("popup_points_str", null,simpleJsonObject);
            String popupScratcherDetail = ParseJsonUtil.extractString("popup_scratcher_detail", null, simpleJsonObject);
            String popupScratchCountStr = ParseJsonUtil.extractString("popup_scratch_count_str", null, simpleJsonObject);
            String popupScratchCardStr = ParseJsonUtil.extractString("popup_scratch_card_str", null, simpleJsonObject);

            String popupUpToStr = ParseJsonUtil.extractString("popup_up_to_str", simpleJsonObject);
            String popupDisclaimer = ParseJsonUtil.extractString("popup_disclaimer",null, simpleJsonObject);


            // Parsed from goal_info_array. setGoalIsUnderReview later indexes into this list and
            // replaces entries in it.
            ArrayList<SingleGoalData> goalList = SingleGoalData.parseList("goal_info_array", simpleJsonObject);

            //# Popup Multi-Reward Goal Data
            String popupDisclaimerMultiReward = ParseJsonUtil.extractString("popup_disclaimer_multi_reward",null, simpleJsonObject);

            String ptsNumeratorStr = ParseJsonUtil.extractString("pts_numerator_str",null,  simpleJsonObject);
            String ptsDenominatorStr = ParseJsonUtil.extractString("pts_denominator_str",null, simpleJsonObject);
            double progressBarScaleVal = ParseJsonUtil.extractDouble("progress_bar_scale_val",0.0,  simpleJsonObject);

            String clickJsonDataStr = ParseJsonUtil.extractString("click_json_data_str", simpleJsonObject);

            // The order must match the private constructor exactly, because most arguments are
            // Strings and a swap would compile unnoticed.
            result = new OfferInProgressData(rewardTypeNum,
                    title,
                    desc,
                    dateStr,
                    bonusPointsMsg,
                    pointsStr,
                    multiRewardUpToStr,
                    trackingLink,
                    iconUrl,
                    tagDispList,
                    packageName,

                    scratcherLevelTypeEnum,
                    scratcherQtyStr,
                    popupTopTitle,
                    popupPointsStr,
                    popupScratcherDetail,
                    popupScratchCountStr,
                    popupScratchCardStr,
                    popupUpToStr,
                    popupDisclaimer,

                    goalList,
                    popupDisclaimerMultiReward,
                    ptsNumeratorStr,
                    ptsDenominatorStr,
                    progressBarScaleVal,
                    clickJsonDataStr);
        } catch (Exception e) {
        }
        return result;
    }


    //# Static parsers - create(parse) this model
    public static ArrayList<OfferInProgressData> parseDataList(String jsonKeyStr, JSONObject parentObj) {
        ArrayList<OfferInProgressData> offerList = new ArrayList();
        JSONArray jsonArray = (JSONArray) parentObj.get(jsonKeyStr);
        // Objects that fail to parse are skipped and order is kept. For example, with three
        // elements where the second fails, the result holds elements one and three.
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject simpleJsonObject = (JSONObject) jsonArray.get(i);
            OfferInProgressData singleOffer = OfferInProgressData.parseJsonObject(simpleJsonObject);
            if (singleOffer != null) {
                offerList.add(singleOffer);
            }
        }
        return offerList;
    }

    /**
     * Same loop as parseDataList but over an array the caller supplies. A null array throws
     * NullPointerException.
     */
    public static ArrayList<OfferInProgressData> parseJsonDataList(JSONArray jsonArray) {
        ArrayList<OfferInProgressData> offerList = new ArrayList();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject simpleJsonObject = (JSONObject) jsonArray.get(i);
            OfferInProgressData singleOffer = OfferInProgressData.parseJsonObject(simpleJsonObject);
            if (singleOffer != null) {
                offerList.add(singleOffer);
            }
        }

        return offerList;
    }


    /**
     * A null jsonObject throws here, outside parseJsonObject's try; a parse failure returns null.
     */
    public static OfferInProgressData parseSingleData(MyJson.MyJsonObject jsonObject) {
        OfferInProgressData result = parseJsonObject(jsonObject.simpleJsonObject);
        return result;
    }


    /**
     * With two or more goals it searches for goalId, and if nothing matches, goalIndex stays -1
     * and nothing changes. For example, with ids "a" and "b" and goalId "b", index 1 is replaced.
     * With zero or one goal it uses index 0 whatever goalId is, so an empty goalList makes get(0)
     * throw IndexOutOfBoundsException.
     */
    public void setGoalIsUnderReview(String goalId) {
        int goalIndex = -1;
        if (goalList.size() >= 2) {
            //# there are multiple goals for this offer: find the one with the matching id

            for (int i = 0; i < goalList.size(); i++) {
                String curGoalId = goalList.get(i).goalId;
                // The reference test lets two null ids match. The null guard keeps equals from
                // being called on a null curGoalId.
                if (curGoalId == goalId || (curGoalId != null && curGoalId.equals(goalId))) {
                    goalIndex = i;
                    break;
                }
            }

        } else {
            //# this is (probably) a single-goal offer
            goalIndex = 0;
        }

        if (goalIndex >= 0) {
            SingleGoalData singleCurGoal = goalList.get(goalIndex);

            // Builds a new SingleGoalData that copies every field of the current goal except the
            // fifth argument, which is fixed to true.
            SingleGoalData singleRevisedGoal = new SingleGoalData(singleCurGoal.isGoalAchieved, singleCurGoal.goalId, singleCurGoal.goalTitle, singleCurGoal.goalPointsStr,
                    true, singleCurGoal.scratcherAnimalTypeEnum,
                    singleCurGoal.scratcherQtyStr, singleCurGoal.scratcherDetail);

            // Changes the list in place, so anyone else holding the same goalList reference sees
            // the replaced goal.
            goalList.set(goalIndex, singleRevisedGoal);
        }


    }

}
